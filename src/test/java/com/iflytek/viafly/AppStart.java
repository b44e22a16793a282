package com.iflytek.viafly;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            // By name, so that this compiles while Home is still left out of the build.
            Class<? extends Activity> launcher =
                    Class.forName("com.iflytek.viafly.Home").asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(launcher).setup().get();
            ShadowLooper.idleMainLooper();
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
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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
