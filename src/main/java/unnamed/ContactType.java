package unnamed;

/**
 * What a contact list is shown for; the list adapter offers the matching action for a number.
 */
public class ContactType
{
    /** Choosing a number calls it. */
    public static final int CONTACT_CALL = 1;

    /** Choosing a number writes a message to it. */
    public static final int CONTACT_SMS = 2;

    /** Choosing a number offers calling, messaging and opening the contact. */
    public static final int CONTACT_ALL = 3;
}
