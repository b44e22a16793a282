/*
 * Runs schedule service work on the thread of the given looper. Each message carries a Bundle in
 * obj whose handle_type string names a ServiceMessageType, and the handler dispatches on it to the
 * service's schedule cache, reading a schedule list, a single schedule or a trigger id from the
 * same bundle. After each message, including one without a bundle, it asks the service to check
 * whether it should exit.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.service.ScheduleService;

import java.util.ArrayList;

/** 业务处理Handler */
public final class ServiceHandler extends Handler {
    final ScheduleService service;
    
    public ServiceHandler(ScheduleService service,Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        AppLogger.logDebug("ServiceHandler", "handleMessage() start...");
        // The cast requires obj to be a Bundle or null; a null obj skips straight to the exit
        // check.
        Bundle bundle = (Bundle) msg.obj;
        
        if(null != bundle){   
            // valueOf throws for a missing or unknown handle_type, so such a message stops here
            // and never reaches the exit check.
            ServiceMessageType msgType =  ServiceMessageType.valueOf(bundle.getString("handle_type"));            
            AppLogger.logDebug("ServiceHandler", "------->> handle_type = " + msgType.toString());
            
            // The trigger cache is shown only when it is not empty, whereas clearing it runs
            // unconditionally.
            if(msgType == ServiceMessageType.show_trigger_cach){                
                // Shows the due schedules when the trigger cache holds any.
                if (!ScheduleService.getScheduleCache(service).isTriggerCachEmpty())
                    ScheduleService.getScheduleCache(service).showTriggerCach(); 
            } 
            else if(msgType == ServiceMessageType.clear_trigger_cach){
                ScheduleService.getScheduleCache(service).deleteAllTriggerCach();
            }
            else if(msgType == ServiceMessageType.dated){
                // Dated and register messages carry a schedule list under this extra key, while
                // alert carries a single schedule under it.
                ArrayList<Schedule> schedules = bundle.getParcelableArrayList("com.iflytek.viafly.schedule.EXTRA_SCHEDULE");
                ScheduleService.getScheduleCache(service).handleDated(schedules);
            }
            else if(msgType == ServiceMessageType.alert){
                Schedule schedule  = bundle.getParcelable("com.iflytek.viafly.schedule.EXTRA_SCHEDULE");                
                ScheduleService.getScheduleCache(service).handleAlert(schedule);
            }
            else if(msgType == ServiceMessageType.register_available){
                ArrayList<Schedule> schedules = bundle.getParcelableArrayList("com.iflytek.viafly.schedule.EXTRA_SCHEDULE");
                ScheduleService.getScheduleCache(service).registerSchedule(schedules);
            }
            else if(msgType == ServiceMessageType.show_delay_cach){                
                // -1 is the default for a missing id, so a message without one does nothing;
                // showing also needs a non-empty delay cache.
                int triggerId = bundle.getInt("id", -1);             
                if (-1 != triggerId && !ScheduleService.getScheduleCache(service).isDelayCachEmpty())   
                    ScheduleService.getScheduleCache(service).showDelayCach(triggerId);
            } 
            else if(msgType == ServiceMessageType.delete_delay_cach){
                int triggerId = bundle.getInt("id", -1);                
                if(-1 != triggerId)   
                    ScheduleService.getScheduleCache(service).deleteDelayCachById(triggerId);
            }
        }
        
        // Runs last for every message that got past the type lookup.
        ScheduleService.runCheckExitService(service);
        
        AppLogger.logDebug("ServiceHandler", "handleMessage() end!");
    }

}
