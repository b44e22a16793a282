/*
 * Installs what downloads produce: APK files through the system installer, skin packages and
 * speech resources on a shared thread pool, and language resource zips by unzipping them into the
 * app's data directory. One instance exists per process, and the Context is kept in a static field
 * that SkinInstallTask also reads. For resources, unzipAndInstallResource unzips the zip named by
 * getResourceZipPath, then installResource checks the unpacked files and switches the language
 * setting and speech engines. When either step fails for types 3 or 8, the matching zips in the
 * download folder are deleted. The check methods test for files on disk and return booleans.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.system.FileManager;
import com.iflytek.yd.util.system.SDCardHelper;

import java.io.File;

public class InstallManager {
    private static InstallManager instance = null;
    /**
     * Static so that tasks running on the thread pool can reach it without holding an instance.
     */
    static Context context;

    private InstallManager(Context context) {
        InstallManager.context = context;
    }

    /**
     * Only the first call's Context is stored; later calls return the existing instance and ignore
     * their argument.
     */
    public static InstallManager getInstance(Context context) {
        if (InstallManager.instance != null) {
            return InstallManager.instance;
        }
        InstallManager.context = context;
        InstallManager.instance = new InstallManager(InstallManager.context);
        return InstallManager.instance;
    }

    private void launchInstaller(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The path is wrapped as a file: URI and tagged with the APK MIME type so the system
            // package installer handles it.
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public String getAppDataDir() {
        return "/data/data/" + "com.iflytek.viafly" + "/";
    }

    public void installSkinAsync(DownloadInfo downloadInfo, String filePath, DownloadResultListener listener) {
        // The task reads the file path from downloadInfo, and the listener is called on a pool
        // thread, not the caller's thread.
        ThreadPool.executor.execute(new SkinInstallTask(this, downloadInfo, listener));
    }

    public void installApk(String filePath) {
        if (filePath == null) {
            Logging.d("ViaFly_InstallManager", "installDownloadApp | file path is null");
            return;
        }
        launchInstaller(InstallManager.context, filePath);
    }

    public boolean unzipAndInstallResource(int type) {
        boolean unzipSuccess = false;
        boolean notifySuccess = false;
        final String zipFilePath = this.getResourceZipPath(type);
        final String outputDir = String.valueOf(this.getAppDataDir());
        // The install step runs only after a successful unzip, so notifySuccess stays false when
        // unzipping fails and the method returns false.
        unzipSuccess = this.unzipFile(zipFilePath, outputDir);
        if (unzipSuccess) {
            notifySuccess = this.installResource(type);
        }
        if (!unzipSuccess || !notifySuccess) {
            Logging.d("ViaFly_InstallManager", "unzipAndInstallResouce | unzip failure, delete zip file");
            if (type == 3 || type == 8) {
                String downloadPath = new StringBuilder(String.valueOf(SDCardHelper.getExternalStorageDirectory())).append("/download/").toString();
                final File file = new File(downloadPath);
                if (file.exists() && file.isDirectory()) {
                    File[] listFiles;
                    for (int length = (listFiles = file.listFiles()).length, i = 0; i < length; ++i) {
                        final File item = listFiles[i];
                        if (item != null) {
                            final String fileName = item.getName();
                            // Names without an extension are compared as a whole
                            final int dotIndex = fileName.lastIndexOf(46);
                            final String zipName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
                            // For example, "Resource_yueyu_1155.zip" becomes
                            // "Resource_yueyu_1155", which matches for type 3 and is deleted.
                            if (type == 3 && zipName.contains("Resource_yueyu_1155")) {
                                FileManager.deleteFileFromPath(item.getAbsolutePath());
                            }
                            else if (type == 8 && zipName.contains("libaitalk5_res_cnsms_1155")) {
                                FileManager.deleteFileFromPath(item.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        return notifySuccess;
    }

    public boolean unzipFile(String zipFilePath, String outputDir) {
        boolean unzipSuccess = false;
        // Returns false without trying when either path is null or the zip is missing; any
        // exception from unZip is logged and also gives false.
        if (zipFilePath == null || outputDir == null) {
            AppLogger.logEvent("ViaFly_InstallManager", "file path is null | return");
        }
        else if (!FileManager.checkFileExist(zipFilePath)) {
            AppLogger.logEvent("ViaFly_InstallManager", "zip file not exist | return");
        }
        else {
            try {
                unzipSuccess = FileManager.unZip(zipFilePath, outputDir);
            }
            catch (Exception e) {
                AppLogger.logEvent("ViaFly_InstallManager", "unzip file exception");
                e.printStackTrace();
            }
        }
        return unzipSuccess;
    }

    public void installResourceAsync(DownloadInfo downloadInfo, String zipFilePath, DownloadResultListener listener) {
        if (zipFilePath == null || downloadInfo == null) {
            Logging.d("ViaFly_InstallManager", "installDownloadRes | res path or downloadInfo is null");
            return;
        }
        // The null check above is the only one; when it fails the listener is never called.
        ThreadPool.executor.execute(new DownloadCallbackTask(this, downloadInfo, listener));
    }

    /**
     * Checks the resource of the given type and switches the language choice accordingly.
     *
     * @return false if the resource check fails, true otherwise
     */
    public boolean installResource(int sizeInBytes) {
        // The argument is compared with 3 and 8 like a resource type. Both branches require two
        // checks: the synthesizer must report the resource ready, and the recognizer check on the
        // .so file beside the files directory must return 0.
        if (sizeInBytes == 3) {
            if (!SpeechSynthesizer.getInstance(context).isResourceReady(sizeInBytes)) {
                Logging.d("ViaFly_InstallManager", "installResource | check resource not correct");
                return false;
            }
            
            String resourcePath = context.getFilesDir().getParent() + "/libaitalk5_res_cant.so";
            if (SpeechRecognizer.getInstance().checkResource(resourcePath, 1155) != 0) {
                Logging.d("ViaFly_InstallManager", "installResource | check resource not correct");
                return false;
            }
            
            // The language setting is written only after both checks pass, so a failed check
            // leaves the previous choice untouched.
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 1);
            SpeechSynthesizer.getInstance(context).reset();
            AitalkManager.getInstance().initEngine(null);
            // Only this branch uploads contacts after the engine is reinitialized.
            MscManager.getInstance().uploadContact(UploadEntry.LANGUAGE_CHANGE);
            return true;
            
        } else if (sizeInBytes == 8) {
            if (!SpeechSynthesizer.getInstance(context).isResourceReady(sizeInBytes)) {
                Logging.d("ViaFly_InstallManager", "installResource | check resource not correct");
                return false;
            }
            
            String resourcePath = context.getFilesDir().getParent() + "/libaitalk5_res_cnsms.so";
            if (SpeechRecognizer.getInstance().checkResource(resourcePath, 1155) != 0) {
                Logging.d("ViaFly_InstallManager", "installResource | check resource not correct");
                return false;
            }
            
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 2);
            SpeechSynthesizer.getInstance(context).reset();
            // Only this branch and the fallback clear the flag; type 3 leaves it as it was.
            MscManager.getInstance().setCanconeseFlag(0);
            AitalkManager.getInstance().initEngine(null);
            return true;
            
        } else {
            // Any other type resets the language choice to 0
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0);
            MscManager.getInstance().setCanconeseFlag(0);
            SpeechSynthesizer.getInstance(context).reset();
            AitalkManager.getInstance().initEngine(null);
            return true;
        }
    }

    public boolean checkResourceExists(String ttsResPath) {
        boolean isExist = false;
        if (ttsResPath == null) {
            AppLogger.logEvent("ViaFly_InstallManager", "resPath is null");
        }
        else if (FileManager.checkFileExist(ttsResPath)) {
            AppLogger.logDebug("ViaFly_InstallManager", "tts res is exist");
            isExist = true;
        }
        return isExist;
    }

    public boolean checkResourceInstalled(int resourceType) {
        if (resourceType == 3) {
            // Type 3 needs both files to exist, type 8 needs one, and any other type returns
            // false.
            return this.checkResourceExists(String.valueOf(this.getAppDataDir()) + "/libaitalk5_res_cant.so") && this.checkResourceExists(String.valueOf(this.getAppDataDir()) + "Resource_yueyu.mp3");
        }
        return resourceType == 8 && this.checkResourceExists(String.valueOf(this.getAppDataDir()) + "/libaitalk5_res_cnsms.so");
    }

    public String getResourceZipPath(int resourceType) {
        // Types 3 and 8 give the full path of a zip file, for example the storage root followed by
        // "/download/Resource_yueyu_1155.zip" for type 3; types 1 and 7 give the download folder,
        // and 5 and 6 give the music folder.
        final StringBuilder pathBuilder = new StringBuilder(SDCardHelper.getExternalStorageDirectory());
        switch (resourceType) {
            case 1: {
                pathBuilder.append("/download");
                break;
            }
            case 3: {
                pathBuilder.append("/download");
                pathBuilder.append("/");
                pathBuilder.append("Resource_yueyu_1155.zip");
                break;
            }
            case 5:
            case 6: {
                pathBuilder.append("/ViaFly/Music");
                break;
            }
            case 8: {
                pathBuilder.append("/download");
                pathBuilder.append("/");
                pathBuilder.append("libaitalk5_res_cnsms_1155.zip");
                break;
            }
            case 2: {
                pathBuilder.append("/download");
                pathBuilder.append("/");
                pathBuilder.append("");
                break;
            }
            case 7: {
                pathBuilder.append("/download");
                break;
            }
        }
        return pathBuilder.toString();
    }
}
