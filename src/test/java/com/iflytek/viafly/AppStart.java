package com.iflytek.viafly;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, no test: Robolectric plays the host. It makes the manifest's Application, brings the
 * launcher activity (Home) to resumed, writes target/start.png of its window and prints the texts
 * that the screen shows. Run by: mvn -q test-compile exec:exec@start
 */
public final class AppStart {

    public static void main(String[] args) {
        try {
            Class.forName("com.iflytek.viafly.ViaFlyApp", false, AppStart.class.getClassLoader());
            Class.forName("com.iflytek.viafly.Home", false, AppStart.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            System.out.println("Home (or ViaFlyApp) is still left out of the build: " + e.getMessage()
                    + " does not compile yet, so the app cannot start.");
            System.exit(1);
        }
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The host's part of bindService, which Robolectric leaves out: the bound service is created
     * (once, as Android does) and its onBind binder is handed to the connection on the main looper.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class BoundServices extends ShadowContextImpl {
        private static final Map<ComponentName, Service> running = new HashMap<>();

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication()
                        .getPackageManager().resolveService(intent, 0);
                if (info == null) {
                    return false;
                }
                component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            Service service = running.get(component);
            try {
                if (service == null) {
                    Class<? extends Service> cls = Class.forName(component.getClassName())
                            .asSubclass(Service.class);
                    service = Robolectric.buildService(cls, intent).create().get();
                    running.put(component, service);
                }
            } catch (ClassNotFoundException e) {
                return false;
            }
            final IBinder binder = service.onBind(intent);
            final ComponentName name = component;
            new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
            return true;
        }
    }

    /**
     * The rest of the host's part: media sources (the app's tones and sounds) play as one-second
     * clips, since Robolectric's MediaPlayer knows no media by itself.
     */
    public static void host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = BoundServices.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            host();
            // By name, so that this compiles while Home is still left out of the build.
            Class<? extends Activity> launcher =
                    Class.forName("com.iflytek.viafly.Home").asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(launcher).setup().get();
            ShadowLooper.idleMainLooper();
            // Home covers itself with its start layer and hides it after 2.5 s: let the app's clock
            // run past that, so that the PNG and the texts are Home's screen.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            View root = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                    Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home is resumed; window " + root.getWidth() + "x" + root.getHeight()
                    + " written to target/start.png; texts shown:");
            printTexts(root);
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0
                    && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
