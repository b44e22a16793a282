/*
 * Shows a progress dialog while the device location is obtained, then runs a text search for the
 * stored ASR result. show() either registers for a location callback or starts the search at once;
 * onLocatFinish posts message 0 when the address changed, and LocatProgressHandler turns that into
 * a search. SearchResultListener writes the first result back into asrResult and posts message 1
 * or 2, which dismisses the dialog. dismiss() cancels and releases the speech proxy, and losing
 * window focus clears asrResult and dismisses.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

public class LocatProgressDialog extends ProgressDialog implements LocatListener {

    /**
     * Values 0 to 2 match the message codes LocatProgressHandler switches on: 0 starts the search,
     * 1 and 2 dismiss.
     */
    private final int stateInit = 0;
    private final int stateSearching = 1;
    private final int stateDone = 2;

    Context context;
    /**
     * Created during construction, so its messages run on the looper of the thread that built the
     * dialog, whatever thread the location and search callbacks arrive on.
     */
    Handler handler = new LocatProgressHandler(this);
    private LocationHelper locator;
    private SynthesisListener searchCallback;
    private SpeechServiceProxy textSearcher;
    ViaAsrResult asrResult;

    public LocatProgressDialog(Context context, ViaAsrResult result) {
        super(context);
        this.asrResult = result;
        this.context = context;
        this.locator = LocationHelper.getInstance(this.context);
    }

    /**
     * Creates the proxy lazily and reuses it; dismiss() sets it back to null, so a search after
     * dismissal builds a new one. Each call replaces searchCallback, which dismiss() later uses to
     * cancel the session.
     */
    final void startTextSearch() {
        if (textSearcher == null) {
            textSearcher = new SpeechServiceProxy(context);
        }
        Intent textReqIntent = new Intent();
        textReqIntent.putExtra("engine_type", 16);
        textReqIntent.putExtra("web_scene", "all");
        textReqIntent.putExtra("is_reupload", true);
        
        searchCallback = new SearchResultListener(this);
        textSearcher.startRequest(textReqIntent, searchCallback);
    }

    @Override
    public void onLocatFinish() {
        AppLogger.d("ViaFly_LBS_LocatProgressDialog", "onLocatFinish");
        // A location result that arrives after the dialog has closed is ignored.
        if (!isShowing()) {
            return;
        }

        if (locator.isAddressChanged()) {
            handler.sendEmptyMessage(stateInit);
        } else {
            AppLogger.d("ViaFly_LBS_LocatProgressDialog", "onLocatFinish will dismiss");
            dismiss();
        }
    }

    /**
     * Returns true only when a filter yields either a loaded restaurant result or a valid browser
     * result whose ASR focus is "map" or "lbs", and the locator also needs a location or reports a
     * changed address. For example, a browser result with focus "music" returns false at the
     * second check.
     */
    public boolean isNeedShowLocating() {
        boolean result = false;
        RecognizeFilter mFilter = RecognizeFilterFactory.createFilterInstance(asrResult);
        if (mFilter != null && asrResult != null) {
            FilterResult filterResult = mFilter.filterRecognizeResult(asrResult);
            if (filterResult == null) {
                AppLogger.d("ViaFly_LBS_LocatProgressDialog", "isNeedShowLocating false (null filterResult)");
                return false;
            }
            if(filterResult instanceof RestaurantFilterResult
                    &&!((RestaurantFilterResult)filterResult).isLoaded()
                    ){
                AppLogger.d("ViaFly_LBS_LocatProgressDialog", "isNeedShowLocating RestaurantFilterResult not client pos");
                return false;
            } else if(!(filterResult instanceof RestaurantFilterResult)
                    &&!(
                        (    filterResult instanceof BrowserFilterResult)             
                            && (("map".equals(asrResult.focus)||"lbs".equals(asrResult.focus))))  
                            ){
                 AppLogger.d("ViaFly_LBS_LocatProgressDialog", "isNeedShowLocating not map or Restaurant");
                 return false;
            } else if(
                    (filterResult instanceof BrowserFilterResult)
                    && !((BrowserFilterResult)filterResult).isValid()
                    ){
                AppLogger.d("ViaFly_LBS_LocatProgressDialog", "isNeedShowLocating SurfInternetFilterResult not client pos");
                return false;
            } else if(locator.isLocationNeeded()){
                result = true;
                AppLogger.d("ViaFly_LBS_LocatProgressDialog", "isNeedShowLocating true");
            } else if (locator.isAddressChanged()) {
                result = true;
                AppLogger.d("ViaFly_LBS_LocatProgressDialog", "isAddressChanged true");
            }
        } else {
            AppLogger.d("ViaFly_LBS_LocatProgressDialog", "isNeedShowLocating false (null result)");
            return false;
        }
        
        return result;
    }

    public ViaAsrResult getAsrResult() {
        return asrResult;
    }

    @Override
    public void dismiss() {
        if (textSearcher != null) {
            textSearcher.cancelSession(searchCallback);
            textSearcher.release();
            textSearcher = null;
        }
        super.dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLogger.d("ViaFly_LBS_LocatProgressDialog","onWindowFocusChanged hasFocus=" + hasFocus + " is show=" + isShowing());
        if (!hasFocus && isShowing()) {
            // Because the result is cleared, getAsrResult returns null after the dialog closes
            // this way.
            asrResult = null;
            dismiss();
            AppLogger.d("ViaFly_LBS_LocatProgressDialog", "onDetachedFromWindow but is showing");
        }
    }

    @Override
    public void show() {
        if (locator.isLocationNeeded()) {
            setMessage(context.getString(R.string.location_runing_title));
            // In this branch the text search waits for onLocatFinish.
            locator.registerListener(this);
        } else {
            setMessage(context.getString(R.string.location_research_title));
            startTextSearch();
        }
        AppLogger.d("ViaFly_LBS_LocatProgressDialog", "show ");
        super.show();
    }
}
