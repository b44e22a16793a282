/*
 * Prompts users on one specific download channel to uninstall an older package after upgrading.
 * showUpgradeHint checks the channel id from the app config, then asks the package manager whether
 * the fixed package has a launcher activity, and only then shows a two-button dialog. Its positive
 * button calls uninstallOldApp, which sends the system delete request.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.iflytek.yd.business.operation.entity.AppConfig;

import java.util.List;

public class UpgradeDialogHelper {
    public static void showUpgradeHint(Activity activity) {
        // AppConfig is used without a null check, so the app environment must already provide it
        // when this is called.
        AppConfig appConfig = AppEnvironment.getInstance(activity).getAppConfig();

        // 非定制渠道不提示
        if (!"16015042".equals(appConfig.getDownloadFromId())) {
            Log.d("ViaFly_Home", "showYudianDeleteDialog not custom channel.");
            return;
        }

        PackageManager pm = activity.getPackageManager();

        Intent queryIntent = new Intent(Intent.ACTION_MAIN);
        queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        queryIntent.setPackage("com.iflytek.viafly");
        // The launcher query is limited to the fixed package. A null or empty list means the
        // package is not installed or has no launcher entry, and no dialog is shown.
        List<ResolveInfo> rList = pm.queryIntentActivities(queryIntent, PackageManager.GET_ACTIVITIES);

        // 是否安装了旧版应用
        boolean hasAppInstalled = (rList != null) && !rList.isEmpty();
        // 如果没有安装旧版应用直接返回
        if (!hasAppInstalled) {
            return;
        }

        showUninstallDialog(activity);
    }

    private static void showUninstallDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("恭喜您！您已经成功升级，为了更好的体验，建议您卸载云雀助手老版本。");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new UninstallClickListener(activity));
        // Cancel only dismisses the dialog. Nothing is recorded, so the hint appears again on
        // every later call while the package stays installed.
        builder.setNegativeButton("取消", new DismissClickListener());
        builder.create().show();
    }

    static void uninstallOldApp(Activity activity) {
        // 卸载旧版应用的intent
        Intent intent = new Intent(Intent.ACTION_DELETE);
        // ACTION_DELETE with a package: URI asks the system to uninstall that package, and the
        // user confirms on the system screen.
        intent.setData(Uri.parse("package:com.iflytek.viafly"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // If no activity handles the delete request, the exception is only printed and the caller
        // continues.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
