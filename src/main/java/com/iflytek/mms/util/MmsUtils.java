package com.iflytek.mms.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for multimedia message addresses.
 */
public class MmsUtils
{
    private MmsUtils()
    {
    }

    /**
     * The numbers of a recipient list separated by ',' or ';', empty entries left out.
     *
     * @param stripSeparators whether to take spaces, dashes and brackets out of each number
     */
    public static String[] getNumbers(String recipients, boolean stripSeparators)
    {
        List<String> numbers = new ArrayList<String>();
        if (recipients != null)
        {
            for (String number : recipients.split("[,;]"))
            {
                number = number.trim();
                if (stripSeparators)
                {
                    number = PhoneNumberUtils.stripSeparators(number);
                }
                if (!TextUtils.isEmpty(number))
                {
                    numbers.add(number);
                }
            }
        }
        return numbers.toArray(new String[numbers.size()]);
    }
}
