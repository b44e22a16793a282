package unnamed;

/**
 * Something shown under a name, as a contact record is under its contact's name.
 */
public interface Named
{
    String getName();
}
