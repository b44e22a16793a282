/*
 * Plain mutable holder for one phone contact: a name, the phone number as given, a separately
 * stored normalized form, an int type and free extra text. Nothing here derives one field from
 * another, so callers set the normalized number themselves. Each field stays null or zero until
 * set.
 */
package unnamed;

public class PhoneContactInfo implements AuthInfoBase {

    private String name;
    private String phoneNumber;
    private String normalizedNumber;
    private int type;
    private String extraInfo;

    public String getName() {
        return name;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
