/*
 * Map handler for dialog mode; its showUI is empty, so successful map results show nothing here.
 */
package com.iflytek.viafly.handle.impl.map;

import com.iflytek.viafly.filter.result.impl.MapFilterResult;

public class MapDialogResultHandler extends MapResultHandler {
    @Override
    protected void showUI(MapFilterResult mapFilterResult) {

    }

}
