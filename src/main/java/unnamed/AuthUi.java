/*
 * Display hooks for auth results: an alert dialog that keeps a callback, or a toast.
 */
package unnamed;

import android.view.View;

public interface AuthUi {
    void showAuthAlertDialog(View view, String str, AuthCallback authCallback);

    void showAuthToast(View view, String str);
}
