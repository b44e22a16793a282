package unnamed;

import com.iflytek.viafly.filter.interfaces.FilterResult;

/**
 * Filter result carrying a contact name and a number, each with its own PhoneContactInfo. All four
 * fields start null and are set independently.
 */
public class ContactQueryResult extends FilterResult {
    private PhoneContactInfo nameInfo;
    private String name;
    private String number;
    private PhoneContactInfo numberInfo;

    public PhoneContactInfo getNumberInfo() {
        return numberInfo;
    }

    public void setName(String paramString) {
        name = paramString;
    }

    public void setNameInfo(PhoneContactInfo paramnameInfo) {
        nameInfo = paramnameInfo;
    }

    public String getName() {
        return name;
    }

    public void setNumber(String paramString) {
        number = paramString;
    }

    public void setNumberInfo(PhoneContactInfo paramnumberInfo) {
        numberInfo = paramnumberInfo;
    }

    public String getNumber() {
        return number;
    }

}
