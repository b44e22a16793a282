/*
 * Picks and creates the result handler for a recognition result. It looks up the launcher mapping
 * for the result, chooses a handler class name by mode, and instantiates that class by reflection.
 * Creation needs the named class to have an accessible no-argument constructor.
 */
package com.iflytek.viafly.handle;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.handle.entities.HandlerType;
import com.iflytek.viafly.handle.impl.ResultHandler;

import unnamed.HandlerMapping;
import unnamed.LauncherManager;

public class ResultHandlerFactory {

    /**
     * Returns null when either argument is null, asrResult.focus is null or empty, no launcher
     * matches, or no class name can be chosen.
     */
    public static ResultHandler newInstance(HandlerType handler, ViaAsrResult asrResult) {
        ResultHandler resultHandler = null;

        if (handler == null || asrResult == null) {
            return null;
        }
        String sr = asrResult.focus;
        if (sr == null || sr.length() <= 0) {
            return null;
        }
        // The mapping is looked up from the whole result through the application's
        // LauncherManager.
        HandlerMapping launcher = LauncherManager.getInstance(ViaFlyApp.getInstance()).queryLauncher(asrResult);
        if (launcher == null) {
            return null;
        }
        String className = null;
        String defaultName = launcher.getHandler();
        String listName = launcher.getFunctionHandler();
        String dialogName = launcher.getDialogHandler();

        // The mode-specific class is only used when both grid and dialog classes exist
        switch (handler) {
            case GridMode:
                // Suppose listName is "L" and defaultName is "D". With dialogName null, GridMode
                // uses "D"; once a dialog name is also set, GridMode uses "L".
                if (listName != null && dialogName != null) {
                    className = listName;
                } else if (defaultName != null) {
                    className = defaultName;
                }
                break;

            case dialogMode:
                if (listName != null && dialogName != null) {
                    className = dialogName;
                } else if (defaultName != null) {
                    className = defaultName;
                }
                break;
        }
        // If the switch set nothing, className is still null. Class.forName(null) then throws
        // NullPointerException, and the last catch turns that into a null return.
        try {
            // A class that is not a ResultHandler throws ClassCastException. That exception is not
            // caught here and reaches the caller.
            resultHandler = (ResultHandler) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return resultHandler;
    }
}
