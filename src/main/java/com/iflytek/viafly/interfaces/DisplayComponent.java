package com.iflytek.viafly.interfaces;

import com.iflytek.mmp.core.componentsManager.Components;

import org.json.JSONObject;

public interface DisplayComponent {
    
    /**
     * get components
     * @return components
     */
    public Components getComponents();

    /**
     * get object data to show
     * @return display object data
     */
    public JSONObject toJSONObject();

    /**
     * judge delete button will include or not
     * @return true: need delete button, false: no need delete button
     */
    public boolean canDelete();

}
