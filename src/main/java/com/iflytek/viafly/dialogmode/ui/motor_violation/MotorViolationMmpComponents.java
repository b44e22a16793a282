/*
 * Bridges calls from a web page into native code: exec takes a method name and a JSON array string
 * of arguments, and dispatches on the name. The calls start a violation query, store the remind
 * switch, hand a new vehicle or driver-point request to the dialog-mode launcher, or open a list
 * screen. The result data is not passed in the constructor; owning views must call
 * setMotorViolationResultData before "showMore" is called, because that branch reads it. When the
 * network is down, the query branch posts a message to the handler, which calls back into the page
 * through the widget container taken at construction.
 */
package com.iflytek.viafly.dialogmode.ui.motor_violation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.handle.RecognizerResultFactory;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerType;
import com.iflytek.viafly.handle.impl.motor_Violation.MotorViolationResultHandler;
import com.iflytek.viafly.motor_violation.MotorViolationItem;
import com.iflytek.viafly.motor_violation.MotorViolationResultData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppEnvironment;
import unnamed.LauncherManager;
import unnamed.MotorViolationManager;
import unnamed.ViolationQueryHandler;

public class MotorViolationMmpComponents implements Components {
    /**
     * Message code read by handler; its msg.obj is pasted as the argument of a JavaScript call.
     */
    private static final int MSG_IS_VIOLATION_SEARCH_SUCCESS = 1;

    private Context mContext;
    private ViolationQueryHandler mMotorViolationSendRequest;
    private DialogModeHandlerContext mHandlerContext;
    private MotorViolationResultData mMotorViolationResultData;
    WidgetContainerForMMP widgetContainerForMMP;
    private MotorViolationResultHandler mMotor_ViolationResultHandler;

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so
     * loadJavaScript runs on that thread, not on the caller of exec.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IS_VIOLATION_SEARCH_SUCCESS:
                    // msg.obj is joined by string conversion, so an obj of 3 yields the script
                    // text vehicleQueryView.refreshViolationSearchShow(3).
                    widgetContainerForMMP.loadJavaScript("vehicleQueryView.refreshViolationSearchShow(" + msg.obj
                            + ")");
                    break;

                default:
                    break;
            }

        }
    };

    public MotorViolationMmpComponents(DialogModeHandlerContext handlerContext,
            MotorViolationResultHandler Motor_ViolationResultHandler) {
        mMotor_ViolationResultHandler = Motor_ViolationResultHandler;
        this.mHandlerContext = handlerContext;
        mContext = handlerContext.getContext();
        // The query sender gets the same context and result handler, so query results go to the
        // handler passed here.
        mMotorViolationSendRequest = new ViolationQueryHandler(handlerContext, Motor_ViolationResultHandler);
        // The cast requires the context's widget container to be a WidgetContainerForMMP, since
        // handler runs scripts through it.
        widgetContainerForMMP = (WidgetContainerForMMP) handlerContext.getWidgetContainer();
    }

    /**
     * 进行机动车违章查询及相关操作
     */
    @Override
    public ComponentsResult exec(String method, String params) {
        // Expects params like ["plate","engine","true"]: plate number, engine number, then the
        // saved flag as text.
        if ("isQueryMotorSuccess".equals(method)) {
            String number;
            String engineNumber;
            boolean tempsaved;
            try {
                // The array is parsed again for each element; a malformed array or a missing index
                // throws JSONException, which skips the network check and the query entirely.
                number = new JSONArray(params).getString(0);
                engineNumber = new JSONArray(params).getString(1);
                // parseBoolean returns true only for "true" in any letter case; any other text
                // gives false.
                tempsaved = Boolean.parseBoolean(new JSONArray(params).getString(2));
                // The static setters below only run when the network is available; offline,
                // nothing is stored and only the message is posted.
                if (AppEnvironment.getInstance(mContext).isNetworkAvailable()) {
                    MotorViolationResultHandler.setTempsaveViolationInfor(tempsaved);
                    mMotorViolationSendRequest.startViolationSearch(number, engineNumber, mMotorViolationResultData);
                    MotorViolationResultHandler.setVehicleNumber(number);
                    MotorViolationResultHandler.setEngineNumber(engineNumber);
                    HandleBlackboard.setFromSearchButtonClick(true);
                } else {
                    // Offline path: posts code 1 with the Integer 3, which handler turns into
                    // refreshViolationSearchShow(3).
                    handler.sendMessage(handler.obtainMessage(MSG_IS_VIOLATION_SEARCH_SUCCESS, 3));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("openVehicleNotice".equals(method)) {
            try {
                // Only element 0 is read; text other than "true" turns the reminder off.
                boolean open = Boolean.parseBoolean(new JSONArray(params).getString(0));
                MotorViolationManager.setViolationRemindOpen(open);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("searchOtherMotor".equals(method)) {
            try {
                // Clears the driver-point flag before building a "vehicle_query" result from the
                // tip, url and data source held by MotorViolationResultHandler.
                MotorViolationResultHandler.setFromDriverPointView(false);
                ViaAsrResult viaAsrResult = RecognizerResultFactory.newInstance("vehicle_query",
                        MotorViolationResultHandler.getTip(), MotorViolationResultHandler.getUrl(),
                        MotorViolationResultHandler.getDataSrcId(), MotorViolationResultHandler.getDataSrcName());
                LauncherManager.dispatchHandler(mHandlerContext, HandlerType.dialogMode, viaAsrResult);
            }
            
            catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("searchDriverPoint".equals(method)) {
            // Same dispatch for "driver_point" but with a fixed prompt and no try block, so an
            // exception reaches the caller of exec.
            ViaAsrResult viaAsrResult = RecognizerResultFactory.newInstance("driver_point", "请输入要查询的驾驶员信息",
                    MotorViolationResultHandler.getUrl(), MotorViolationResultHandler.getDataSrcId(),
                    MotorViolationResultHandler.getDataSrcName());
            LauncherManager.dispatchHandler(mHandlerContext, HandlerType.dialogMode, viaAsrResult);
        } else if ("showMore".equals(method)) {
            // putParcelableArrayListExtra needs an ArrayList, hence the cast.
            ArrayList<MotorViolationItem> data = (ArrayList<MotorViolationItem>) getMotorViolationResultData()
                    .getViolations();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("motor_violation_history_list", data);
            // The violations travel in the intent under "motor_violation_history_list".
            intent.setClass(mContext, MotorViolationMoreActivity.class);
            mContext.startActivity(intent);
        }
        // Each branch, and any unknown method name, returns an empty ComponentsResult.
        return new ComponentsResult();

    }

    public MotorViolationResultData getMotorViolationResultData() {
        return mMotorViolationResultData;
    }

    public void setMotorViolationResultData(MotorViolationResultData motor_violationSearchResultData) {
        this.mMotorViolationResultData = motor_violationSearchResultData;
    }

    /**
     * No setup is done here; all state comes from the constructor and the setter.
     */
    @Override
    public void init(Context context, Object param) {

    }

    @Override
    public void onDestroy() {

    }

}
