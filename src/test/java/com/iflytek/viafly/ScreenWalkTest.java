package com.iflytek.viafly;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.iflytek.viafly.skin.customView.HomeMenuView;
import com.iflytek.viafly.skin.customView.HomeRootView;

/**
 * The walk from the start on a phone of 360 x 740 dp, by touch: Home, its typing panel, its menu,
 * each screen that the menu opens, and a row of the settings. Every control that a screen shows
 * must have a size, lie in the window and take a touch at its centre; each touch must lead on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.BoundServices.class, qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @BeforeClass
    public static void noOutsideServer() {
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    @Test
    public void screensWithinThreeTouchesOfTheStartAreUsable() throws InterruptedException {
        AppStart.host();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        pass(3);
        assertUsable("Home", home);

        // A swipe to the left over the speech bar brings the typing row; its first button goes back.
        swipe(home.findViewById(R.id.foot_speechview), -200);
        assertUsable("Home typing", home);
        assertOnScreen("Home typing", home.findViewById(R.id.main_speech_view_edit_text));
        touch(home.findViewById(R.id.main_speech_view_start_edit));
        assertOnScreen("Home", home.findViewById(R.id.main_button));

        String[] rows = {"设置", "消息中心", "提醒列表", "收件箱", "下载管理"};
        HomeRootView homeRoot = ScreenViews.find(home.getWindow().getDecorView(), HomeRootView.class);
        touch(home.findViewById(R.id.dialog_mode_title_bar_open_menu));
        for (String row : rows) {
            // The menu stays open behind the screen that it opened.
            assertTrue("the menu is open for " + row, homeRoot.isMenuShowing());
            assertUsable("Home menu", home);
            touch(withText(home.findViewById(R.id.menu_list), row));
            Activity screen = next(home, row);
            if (row.equals("设置")) {
                touch(withText(screen.getWindow().getDecorView(), "短信设置"));
                Activity sub = next(screen, "短信设置");
                touch(sub.findViewById(R.id.base_activity_title_left_layout));
                assertTrue("短信设置 closes by its back button", sub.isFinishing());
            } else if (row.equals("下载管理")) {
                touch(screen.findViewById(R.id.finish_tab));
                assertUsable("下载管理, its second tab", screen);
            }
            touch(screen.findViewById(R.id.base_activity_title_left_layout));
            assertTrue(row + " closes by its back button", screen.isFinishing());
        }
    }

    private static void pass(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The activity that the last touch started, brought up and checked. */
    private static Activity next(Activity from, String name) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(name + " starts a screen", intent);
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            pass(1);
            assertUsable(name, screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger down and up at the view's centre, dispatched from the window as Android does. */
    private static void touch(View view) throws InterruptedException {
        assertNotNull("a control to touch", view);
        // At a person's pace: Home takes no second click within half a second of the wall clock.
        Thread.sleep(500);
        assertOnScreen("touched", view);
        View root = view.getRootView();
        float[] centre = centre(view);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, centre[0], centre[1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        settle(root);
    }

    /** A finger drawn dx pixels sideways from the view's centre, in ten steps of 10 ms. */
    private static void swipe(View view, int dx) {
        View root = view.getRootView();
        float[] centre = centre(view);
        long start = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = centre[0] + dx * Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(start, start + step * 10, action, x, centre[1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        settle(root);
    }

    /** A second of frames: a panel that code slides by a scroller moves as the window draws. */
    private static void settle(View root) {
        pass(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 50; frame++) {
            root.draw(canvas);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every shown control of the window: a size, in the window, and the target of its touch. */
    private static void assertUsable(String screen, Activity activity) {
        View root = activity.getWindow().getDecorView();
        check(screen, root, root, slidOut(root));
    }

    private static void check(String screen, View root, View view, Set<View> slidOut) {
        if (!view.isShown() || slidOut.contains(view)) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if ((view.hasOnClickListeners() && hasContent(view)) || text) {
            if (!scrolls(view)) {
                assertOnScreen(screen, view);
                if (view.hasOnClickListeners()) {
                    float[] centre = centre(view);
                    View target = target(root, (int) centre[0], (int) centre[1]);
                    assertTrue(screen + ": " + name(view) + " is covered by " + name(target),
                            target != null && (target == view || isInside(target, view)));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, root, ((ViewGroup) view).getChildAt(i), slidOut);
            }
        }
    }

    /** The panels that Home has slid out of sight by code: its menu or main panel, its typing row or speech bar. */
    private static Set<View> slidOut(View root) {
        Set<View> out = new HashSet<>();
        HomeRootView home = ScreenViews.find(root, HomeRootView.class);
        if (home != null) {
            for (int i = 0; i < home.getChildCount(); i++) {
                if (home.getChildAt(i) instanceof HomeMenuView != home.isMenuShowing()) {
                    out.add(home.getChildAt(i));
                }
            }
            out.add(home.isEditMode() ? root.findViewById(R.id.speech_view_new_layout)
                    : (View) root.findViewById(R.id.main_speech_view_start_edit).getParent());
        }
        return out;
    }

    /** A control shows something: a background, a picture, a text, or a child with a size. */
    private static boolean hasContent(View view) {
        if (view.getBackground() != null || view instanceof TextView
                || view instanceof android.widget.ImageView
                        && ((android.widget.ImageView) view).getDrawable() != null) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.isShown() && child.getWidth() > 0 && child.getHeight() > 0 && hasContent(child)) {
                return true;
            }
        }
        return false;
    }

    /** Inside a list or scroll view: the user scrolls to it. */
    private static boolean scrolls(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof AbsListView || p instanceof ScrollView || p instanceof HorizontalScrollView) {
                return true;
            }
        }
        return false;
    }

    private static void assertOnScreen(String screen, View view) {
        Rect visible = new Rect();
        assertTrue(screen + ": " + name(view) + " is " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(screen + ": " + name(view) + " is off the screen",
                view.getGlobalVisibleRect(visible) && visible.width() * 2 >= view.getWidth()
                        && visible.height() * 2 >= view.getHeight());
    }

    /** The view that takes a touch at x, y: the topmost shown view there that handles touches. */
    private static View target(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
                || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = target(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        return view.isClickable() || view.isLongClickable() || view instanceof AbsListView ? view : null;
    }

    private static boolean isInside(View view, View ancestor) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id;
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = "";
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : "#" + id)
                + (text.length() == 0 ? "" : " \"" + text + "\"");
    }
}
