/*
 * Supplies the suggestion screen's HTTP settings to the HTTP layer, fetching each value again on
 * every call. The context is the application context of the screen's host context, and the host
 * and credentials come from the screen's network utility.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.settings.ui.SubSettingActivitySuggestion;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public class SuggestionHttpContext implements HttpContext {

    final SubSettingActivitySuggestion suggestion;

    public SuggestionHttpContext(SubSettingActivitySuggestion subsettingactivitysuggestion) {
        suggestion = subsettingactivitysuggestion;
    }

    public Context getContext() {
        return SubSettingActivitySuggestion.getHostContext(suggestion).getApplicationContext();
    }

    public HttpHost getHttpHost() {
        return SubSettingActivitySuggestion.getNetworkUtil(suggestion).getHttpHost();
    }

    public UsernamePasswordCredentials getUserPasswordCred() {
        return SubSettingActivitySuggestion.getNetworkUtil(suggestion).getUserPasswordCred();
    }
}
