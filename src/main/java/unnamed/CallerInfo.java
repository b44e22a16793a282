/*
 * Plain holder for a caller's package, app name, id and version fields, which toString joins with
 * single spaces.
 */
package unnamed;

public class CallerInfo {
    public String packageName;
    public String appName;
    public String appId;
    public String versionCode;
    public String versionName;

    @Override
    public String toString() {
        return packageName + " " + appName + " " + appId + " " + versionCode + " " + versionName;
    }
}
