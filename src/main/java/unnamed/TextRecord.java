package unnamed;

public class TextRecord {
    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public String fifthText;

    @Override
    public String toString() {
        // Fields are joined by single spaces; a null field prints as "null".
        return firstText + " " + secondText + " " + thirdText + " " + fourthText + " " + fifthText;
    }
}
