/*
 * Builds usage statistics for recognition requests from recognizer callbacks. It times each
 * request from its start through its end to its result or error. The fields hold the open
 * request's id, caller package and timestamps between callbacks.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;


/**
 * Writes one stat record per request. onRecognizeStart with a non-empty skill or param opens the request.
 * The next onResult or onError writes the record and clears requestId.
 */
public class RecognizeResultReporter implements AsrListener {
	
	private long requestStartTime = 0;
	
	/**
	 * Not cleared when a record is written, so it keeps the last end time seen while a request was
	 * open.
	 */
	private long recognizeEndTime = 0;
	private long lastEventTime = 0;
	
	private String requestId;
	
	private String packageName;
	private Context context;
	
	private CpaLogControl logControl;
	
	public RecognizeResultReporter(Context context) {
		this.context = context;
		logControl = new CpaLogControl(context);
	}

	@Override
	public void onEnd() {
		
		if(requestId != null) {
			recognizeEndTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onResult(ViaAsrResult result) {
		lastEventTime = System.currentTimeMillis();
		
		String pkId = result.focus;
		
		String recognizeResult = null;
		RecognizeFilter filter = RecognizeFilterFactory.createFilterInstance(result);
		// With no filter for this result, the text ends up empty.
		if(filter != null) {
			FilterResult filterResult = filter.filterRecognizeResult(result);
			recognizeResult = filterResult != null ? filterResult.getOperation() : null;
			// For contact queries the contact name replaces the operation text.
			if(filterResult instanceof ContactQueryResult) {
				recognizeResult = ((ContactQueryResult)filterResult).getName();
			}
		}
		recognizeResult = recognizeResult == null ? "" : recognizeResult;
		
		if(requestId != null) {
			CommonLogHelper.getInstance(context).appendStatRecord(packageName, 
					requestId, result.engine, pkId, recognizeResult, 
					requestStartTime, recognizeEndTime, lastEventTime);
			logControl.recordFocusAction(pkId, recognizeResult);
			requestId = null;
		}
	}

	@Override
	public void onBegin() {
		
	}
	
	private String getErrorText(int error) {
		String error_text = "";
		int[] error_mess =SpeechErrorMapper.getErrorResources(error);
		// Only arrays of three or more entries are read, and index 1 is used as a string resource;
		// otherwise, or when the lookup throws, the text stays empty.
		if (error_mess != null && error_mess.length >2  ) {
			try {
				error_text = context.getString(error_mess [1]);
			} catch (Resources.NotFoundException nf) {
				nf.printStackTrace();
			} catch (NullPointerException nn) {
				nn.printStackTrace();
			}
		}
        return error_text;
	}

	@Override
	public void onRecognizeStart(int engineType, String skill, String param, CallerInfo textRecord) {
		// Example: skill null and param "weather" gives requestId "weather"; if both are null or
		// empty, no request is opened.
		skill = skill == null ? param : skill;
		// The package is reset to the default on every call, even when no request is opened.
		packageName = "com.iflytek.viafly";
		if(skill != null && skill.length() > 0) {
			requestId = skill;
			// A caller's package replaces the default only when one is present.
			if(textRecord != null && textRecord.packageName != null) {
				packageName = textRecord.packageName;
			}
			requestStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onError(int errorCode) {
		lastEventTime = System.currentTimeMillis();
		
		if(requestId != null) {
			CommonLogHelper.getInstance(context).appendActionRecord(packageName, 
					requestId, lastEventTime, errorCode, getErrorText(errorCode));
			requestId = null;
		}
	}
}
