/*
 * Display component for the violation query form: it keeps the query's result data and creates a
 * MotorViolationMmpComponents sharing that data, which serves the page's calls. toJSONObject gives
 * the page the vehicleNumber and engineNumber strings, with null values replaced by "", and this
 * object's identity.
 */
package com.iflytek.viafly.dialogmode.ui.motor_violation;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.impl.motor_Violation.MotorViolationResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.motor_violation.MotorViolationResultData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机动车违章查询视图
 */
public class WidgetMotorViolationView implements DisplayComponent {
    private static final String TAG = "WidgetMotor_violationView";
    public Context mContext;
    private MotorViolationResultData mMotorViolationResultData;
    private MotorViolationMmpComponents motor_violationMmpComponents;
    

    /**
     * 构造函数
     * 
     * @param data
     *            机动车违章查询结果
     */
    public WidgetMotorViolationView(DialogModeHandlerContext handlerContext, MotorViolationResultData data,
            MotorViolationResultHandler trainResultHandler) {
        mContext = handlerContext.getContext();
        mMotorViolationResultData = data;
        // The components receive the same context and result handler, so queries started from this
        // form report to that handler.
        motor_violationMmpComponents = new MotorViolationMmpComponents(handlerContext, trainResultHandler);
        motor_violationMmpComponents.setMotorViolationResultData(data);
    }

    public boolean canDelete() {
        // Returns true, unlike the result view, which returns false.
        return true;
    }

    public Components getComponents() {
        return motor_violationMmpComponents;
    }

    public MotorViolationResultData getMotorViolationResultData() {
        return mMotorViolationResultData;
    }

    /**
     * Replaces only this view's field; the components keep the data set in the constructor.
     */
    public void setmMotorViolationResultData(MotorViolationResultData motor_violationSearchResultData) {
        this.mMotorViolationResultData = motor_violationSearchResultData;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject item = null;

        try {
            item = new JSONObject();

            String vehicleNumber = mMotorViolationResultData.getPlateNumber();
            String engineNumber = mMotorViolationResultData.getVehicleType();
            // Nulls become "" so both keys are always present as strings.
            if (vehicleNumber == null) {
                vehicleNumber = "";
            }
            if (engineNumber == null) {
                engineNumber = "";
            }
            item.put("vehicleNumber", vehicleNumber);
            item.put("engineNumber", engineNumber);
            // Object's default toString text identifying this instance.
            item.put("taskHandler", toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Any failure, including null result data, returns null.
            item = null;
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }

        return item;
    }

}
