/*
 * A FilterResult subclass that holds a contact's name and number, each beside its own
 * PhoneContactInfo. All four fields are set independently through setters and stay null until set.
 */
package unnamed;

import com.iflytek.viafly.filter.interfaces.FilterResult;

public class ContactQueryResult extends FilterResult {
    private PhoneContactInfo nameInfo;
    private String name;
    private String number;
    private PhoneContactInfo numberInfo;

    public PhoneContactInfo getNumberInfo() {
        return numberInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameInfo(PhoneContactInfo nameInfo) {
        this.nameInfo = nameInfo;
    }

    public String getName() {
        return name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumberInfo(PhoneContactInfo numberInfo) {
        this.numberInfo = numberInfo;
    }

    public String getNumber() {
        return number;
    }

}
