/*
 * Fixed paths under an app folder at the external storage root, computed once when the class
 * loads.
 */
package unnamed;

import android.os.Environment;

public class StoragePaths {
    
    public static final String viaflyDir = Environment
            .getExternalStorageDirectory() + "/ViaFly/";

    public static final String hotwordsFile = viaflyDir + "hotwords.txt";

}
