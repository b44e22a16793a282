/*
 * Unzips and installs the dialog's downloaded resource off the UI thread. onPreExecute shows the
 * unzip view first, and doInBackground returns 0 on install success and -1 otherwise.
 * onPostExecute reports the result through handleResult with code 7, which ResUpdateHandler treats
 * as an unzip result with arg1 0 meaning success.
 */
package unnamed;

import android.os.AsyncTask;

import com.iflytek.viafly.download.ui.ResUpdateDialog;

/**
 * As an AsyncTask it must be created and executed on the UI thread.
 */
public class ResUpdateTask extends AsyncTask<Void, Void, Integer> {

    final ResUpdateDialog dialog;

    public ResUpdateTask(ResUpdateDialog dialog) {
        this.dialog = dialog;
    }

    protected Integer runInstall(final Void... params) {
        InstallManager installerManager =
                InstallManager.getInstance(dialog.getApplicationContext());
        if (installerManager
                .unzipAndInstallResource(ResUpdateDialog.getDownloadType(dialog))) {
            return 0;
        } else {
            return -1;
        }
    }

    protected void onInstallFinished(final Integer result) {
        super.onPostExecute(result);
        dialog.handleResult(7, result.intValue(), 0, null);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return runInstall(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Integer result) {
        onInstallFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ResUpdateDialog.showUnzipViewFor(dialog);
    }

}
