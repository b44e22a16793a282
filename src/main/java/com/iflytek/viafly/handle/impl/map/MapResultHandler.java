/*
 * Base for map handlers: after the shared success step, a result with a URL goes to the subclass's
 * showUI, and otherwise its tip is passed to showStatusError.
 */
package com.iflytek.viafly.handle.impl.map;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.MapFilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;

public abstract class MapResultHandler extends ResultHandler {
    @Override
    public void onSuccess(ViaAsrResult mViaAsrResult, FilterResult FilterResult) {
        super.onSuccess(mViaAsrResult, FilterResult);
        // Throws ClassCastException unless the filter produced a MapFilterResult.
        MapFilterResult mapFilterResult =(MapFilterResult) FilterResult;
        // Only a null URL routes to the error path; an empty URL still reaches showUI.
        if (mapFilterResult.getUrl() != null) {
            showUI(mapFilterResult);
        } else {
            showStatusError(FilterResult, mapFilterResult.getTip());
        }
    }

    protected abstract void showUI(MapFilterResult flightFilterResult);
}
