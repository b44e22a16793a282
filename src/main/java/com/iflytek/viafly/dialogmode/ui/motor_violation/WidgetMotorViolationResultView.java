/*
 * Display component for a finished violation query: it keeps the result data and a separate
 * reference to its violation list. It builds a MotorViolationMmpComponents that shares the same
 * data, so page calls such as "showMore" read this result. toJSONObject turns the plate number,
 * the violations, the remind switch and this object's identity into the JSON the page receives.
 */
package com.iflytek.viafly.dialogmode.ui.motor_violation;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.impl.motor_Violation.MotorViolationResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.motor_violation.MotorViolationItem;
import com.iflytek.viafly.motor_violation.MotorViolationResultData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MotorViolationManager;

public class WidgetMotorViolationResultView implements DisplayComponent {
    private static final String TAG = "WidgetMotorViolationResultView";
    public Context mContext;
    /**
     * Starts as the data's violation list; setViolationItems may replace it, and toJSONObject
     * reads this field, not the data's list.
     */
    private ArrayList mViolationItems;
    private MotorViolationResultData mMotorViolationResultData;
    private MotorViolationMmpComponents motor_violationMmpComponents;

    public WidgetMotorViolationResultView(DialogModeHandlerContext handlerContext,
            MotorViolationResultData data,MotorViolationResultHandler mMotor_ViolationResultHandler) {
        mContext = handlerContext.getContext();
        mMotorViolationResultData = data;
        // data must be non-null here, or construction throws.
        mViolationItems = (ArrayList) mMotorViolationResultData
                .getViolations();
        motor_violationMmpComponents = new MotorViolationMmpComponents(handlerContext,mMotor_ViolationResultHandler);
        // Passes the same data so the components' "showMore" has a list to show.
        motor_violationMmpComponents.setMotorViolationResultData(data);
    }
    
    private MotorViolationResultData getMotorViolationResultData() {
        return mMotorViolationResultData;
    }

    private void setmMotorViolationResultData(MotorViolationResultData motor_violationSearchResultData) {
        this.mMotorViolationResultData = motor_violationSearchResultData;
    }

    /**
     * Returns false, unlike the query-form view, which returns true.
     */
    public boolean canDelete() {
        return false;
    }

    public Components getComponents() {
        return motor_violationMmpComponents;
    }

    /**
     * A null argument is ignored, so the previous list stays.
     */
    public void setViolationItems(ArrayList violationItems) {
        if (violationItems!=null) {
            mViolationItems = violationItems;
        }
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject item = null;

        try {
            item = new JSONObject();
            JSONArray violationarry = new JSONArray();
            
            // num stays 0 when the list is null or empty; then no "violationItems" key is written,
            // but "violationListLength" is still 0.
            int num = 0;
            String vehicleNumber = mMotorViolationResultData.getPlateNumber();
            // Read from MotorViolationManager, the class whose setter the "openVehicleNotice" call
            // uses.
            Boolean isRemindOpen = MotorViolationManager.getViolationRemindOpen();

            if (vehicleNumber == null) {
                vehicleNumber = "";
            }
            if (mViolationItems!=null) {
                num = mViolationItems.size();
                
                if (num>0) {
                    // Example: two items give a two-element array and violationListLength 2.
                    for(int i= 0 ; i < num ; i++){
                        MotorViolationItem motorViolationItem = (MotorViolationItem) mViolationItems.get(i);
                        JSONObject violationitem = new JSONObject();
                        violationitem.put("violationTime", motorViolationItem.getViolationTime());//违章时间
                        violationitem.put("violationPlace", motorViolationItem.getViolationPlace());//违章地点
                        violationitem.put("violationCause", motorViolationItem.getViolationCause());//违章事由
                        violationarry.put(violationitem);
                    }
                    item.put("violationItems",violationarry);
                }
            }
            item.put("violationListLength",num);
            item.put("vehicleNumber", vehicleNumber);
            item.put("isRemindOpen", isRemindOpen);
            // toString is not overridden here, so this is Object's class-name@hash text for this
            // instance.
            item.put("taskHandler", toString());
        } catch (JSONException e) {
            // Any failure returns null, never a partly filled object.
            e.printStackTrace();
            item = null;
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }

        return item;
    }

}
