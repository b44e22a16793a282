package unnamed;

/**
 * Text helpers for showing phone numbers.
 */
public class PhoneNumberFormatter
{
    public static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }

    /**
     * An 11-digit mobile number grouped as 3-4-4 ("138 0013 8000"); any other text is returned
     * as it is.
     */
    public static String format(String text)
    {
        if (text == null)
        {
            return null;
        }
        String number = PhoneNumberHelper.stripSpacesAndDashes(text);
        if (number.length() == 11 && number.startsWith("1") && StringUtils.isDigits(number))
        {
            return number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
        }
        return text;
    }
}
