/*
 * Holds one authentication token with its random code, IMSI, invalid time and valid-day count, all
 * as strings. It is Serializable so AuthBroadcaster can put it in an intent extra and
 * AuthResultReceiver can read it back.
 */
package unnamed;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

import java.io.Serializable;

public class AuthTokenInfo implements AuthInfoBase, OperationInfo, Serializable {
    private String mImsi;
    private String mInvalidTime;
    private String mRandomCode;
    private String mTokenId;
    private String mValidDays;

    public String getTokenId() {
        return this.mTokenId;
    }

    public void setTokenId(String tid) {
        this.mTokenId = tid;
    }

    public String getRandomCode() {
        return this.mRandomCode;
    }

    public void setRandomCode(String code) {
        this.mRandomCode = code;
    }

    public String getImsi() {
        return this.mImsi;
    }

    public void setImsi(String imsi) {
        this.mImsi = imsi;
    }

    public String getInvalidTime() {
        return this.mInvalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.mInvalidTime = invalidTime;
    }

    public String getValidDays() {
        return this.mValidDays;
    }

    public void setValidDays(String validDays) {
        this.mValidDays = validDays;
    }

    /**
     * Lists every field, including the random code and the IMSI, so anything that logs this object
     * logs those values too.
     */
    @Override
    public String toString() {
        return "AuthenticationInfo [mTokenId=" + this.mTokenId + ", mRandomCode=" + this.mRandomCode + ", mImsi=" + this.mImsi + ", mInValidTime=" + this.mInvalidTime + ", mValidDays=" + this.mValidDays + "]";
    }
}
