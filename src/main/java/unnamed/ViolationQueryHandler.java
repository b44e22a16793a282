/*
 * Runs one vehicle violation query and routes its outcome to the dialog UI. startViolationSearch
 * builds a BusinessManager with this object as listener and issues the search. onResult posts one
 * runnable to the dialog's normal handler (result delivery, no-result tip or network-error tip),
 * or none when a tip is suppressed. It then always sends a step code to ViolationUiHandler, which
 * passes the code to the page's JavaScript. The helper classes read the package-private fields
 * context, widgetContainer, resultHandler and handlerContext directly.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.impl.motor_Violation.MotorViolationResultHandler;
import com.iflytek.viafly.motor_violation.MotorViolationResultData;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

 public class ViolationQueryHandler implements OnOperationResultListener {
     Context context;
     WidgetContainerForMMP widgetContainer;
     MotorViolationResultHandler resultHandler;
     DialogModeHandlerContext handlerContext;
     private AppEnvironment appSession;
     private BusinessManager searchTask;
     /**
      * Both helpers receive this in field initializers, before the constructor body sets context
      * and handlerContext. They only read those fields later, when called.
      */
     private HttpContext httpContext = new ViolationHttpContext(this);
     /**
      * ViolationUiHandler uses Handler's no-argument constructor, which binds it to the current
      * thread's Looper. This object must therefore be created on a thread that has one, and step
      * updates run on that thread.
      */
     private Handler uiHandler = new ViolationUiHandler(this);

     public ViolationQueryHandler(HandlerContext context, MotorViolationResultHandler resultHandler) {
         this.context = context.getContext();
         // These casts require a DialogModeHandlerContext whose widget container is a
         // WidgetContainerForMMP; anything else throws ClassCastException here.
         this.handlerContext = (DialogModeHandlerContext) context;
         this.widgetContainer = (WidgetContainerForMMP) this.handlerContext.getWidgetContainer();
         this.resultHandler = resultHandler;
     }

     public boolean startViolationSearch(String username, String fileNumber, MotorViolationResultData result) {
         this.appSession = AppEnvironment.getInstance(this.context);
         // Each search creates a new BusinessManager that replaces searchTask, carrying the plate
         // type from the result data.
         String type = result.getPlateType();
         this.searchTask = new BusinessManager(this, this.httpContext, type);
         // With a non-empty city the query sends the result's city and frame number. Otherwise it
         // sends "0" as the city and a fixed unknown placeholder where the frame number goes.
         if (result.getCity() != null && result.getCity().length() > 0) {
             this.searchTask.vehicleViolationSearch(this.appSession.getAppConfig().getAid(), "",
                     this.appSession.getAppConfig().getVersion(),
                     this.appSession.getAppConfig().getApnType().toString(),
                     this.appSession.getAppConfig().getIMEI(), this.appSession.getAppConfig().getIMSI(),
                     CmccAuthManager.getInstance(this.context).getTokenId(), appSession.getAppConfig().getUid(),
                     result.getCity(), result.getFrameNumber(), username, fileNumber);
         } else {
             this.searchTask.vehicleViolationSearch(appSession.getAppConfig().getAid(), "",
                     appSession.getAppConfig().getVersion(),
                     appSession.getAppConfig().getApnType().toString(),
                     appSession.getAppConfig().getIMEI(), appSession.getAppConfig().getIMSI(),
                     CmccAuthManager.getInstance(context).getTokenId(), appSession.getAppConfig().getUid(), "0",
                     "未知", username, fileNumber);
         }
         // Always returns true; the outcome arrives later through onResult.
         return true;
     }

     @Override
     public void onResult(int status, OperationInfo result, long requestId, int operationType) {
         int step = 0;
         if (status == 0) {
             if (result != null) {
                 // On success the response text is wrapped in a ViaAsrResult for the
                 // motor_violation focus and handed to ResultRunnable on the dialog's normal
                 // handler.
                 String version = ActionAnalyser.getVersion();
                 String text = ((OperationResult) result).getText();
                 final ViaAsrResult rs = new ViaAsrResult(version, 0, 1, "motor_violation", "", text);
                 rs.setLongResultType((byte) 2);
                 MotorViolationResultHandler.setMotorViolationResult(2);
                 handlerContext.getNormalHandler().post(new ResultRunnable(this, rs));

                 // Step codes sent to the page: 5 for a delivered result, 2 for an empty result
                 // and 4 for a failed request.
                 step = 5;
             } else {
                 // Tips are skipped when the search came from a button click, but the step code
                 // below is still sent.
                 if (!HandleBlackboard.isfromSearchButtonClick()) {
                     handlerContext.getNormalHandler().post(new NoResultTipRunnable(this));
                 }
                 step = 2;
             }
         } else {
             if (!HandleBlackboard.isfromSearchButtonClick()){
                 handlerContext.getNormalHandler().post(new NetworkErrorTipRunnable(this));
             }
             step = 4; //网络或服务器错误
         }

         // Message code 1 carries the step as obj; ViolationUiHandler turns it into a JavaScript
         // call.
         uiHandler.sendMessage(this.uiHandler.obtainMessage(1, step));
     }
 }
