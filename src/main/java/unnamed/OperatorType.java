/*
 * Carrier kinds; CmccAuthManager clears stored auth for two of them.
 */
package unnamed;

public enum OperatorType {
    CHINA_MOBILE,
    CHINA_UNICOM,
    CHINA_TELECOM,
    UNKOWN
}
