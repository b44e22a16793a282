/*
 * Drives the contact screens end to end under Robolectric. setUp registers a SQLite-backed fake
 * contacts provider holding three phone rows for two contacts, loads the app config, reloads the
 * contact cache, and pumps the main looper until the cache holds all three rows. Each test starts
 * a screen with a recognizer result whose XML names the first contact. It finds the expandable
 * list in the window and taps the second number. The intent that the tap starts is what the test
 * checks. runFor carries the waiting and findList the view search that the tests share.
 */
package com.iflytek.viafly.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.call.ui.AutoDialActivity;
import com.iflytek.viafly.call.ui.CallContactActivity;
import com.iflytek.viafly.contacts.ui.ContactsActivity;

import unnamed.ConfigFileManager;
import unnamed.ContactManager;

/**
 * A spoken contact request opens a contact screen that lists the contact's numbers from the
 * contacts provider; tapping a number calls it (the call screen through its auto-dial countdown).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * Robolectric's application, set anew in setUp for each test; screens and intents are built
     * against it, and its shadow records the activities they start.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts";
        // Creating the provider with this authority registers it with Robolectric's content
        // resolver, so contact queries from the app land in the fake's SQLite table.
        ContactsProviderFake contacts = Robolectric.buildContentProvider(ContactsProviderFake.class).create(info).get();
        // Contact 1 gets two phone rows and contact 2 gets one, three rows in all, which is the
        // count the wait loop below waits for.
        contacts.add(1, "张三", "13800001111");
        contacts.add(1, "张三", "13800002222");
        contacts.add(2, "李四", "13900003333");
        ConfigFileManager.getInstance().setLoadInfo(app, 1);
        ConfigFileManager.getInstance().load();
        ContactManager.getInstance(app).reloadContacts(); // the provider came after the app's first load
        // Polls up to 200 times, each a looper idle plus a 50 ms sleep (about 10 s at most), until
        // the contact cache holds exactly the three rows added above. The sleep gives background
        // loading time to finish. On timeout the loop ends quietly and the tests' own asserts
        // report the failure.
        for (int i = 0; i < 200 && !(ContactManager.getInstance(app).getContactItems() != null
                && ContactManager.getInstance(app).getContactItems().size() == 3); i++) {
            runFor(1);
        }
    }

    /**
     * Alternates draining the main looper with 50 ms real sleeps, so work posted back from other
     * threads gets run; runFor(10) waits about half a second.
     */
    private void runFor(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search from the given view for the first ExpandableListView; it returns null
     * when the tree holds none, and a caller then fails on the null list.
     */
    private static ExpandableListView findList(View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ExpandableListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the screen for the spoken request, checks Zhang San's two numbers and taps the second. */
    private Intent tapSecondNumber(Class<? extends Activity> screen, String focus, String text, String operation)
            throws Exception {
        // Builds the understood-result XML with the given operation and the contact name as its
        // object; the screen reads the name from here.
        String xml = "<nlp><rawtext>" + text + "</rawtext><status>0</status><result><action><operation>"
                + operation + "</operation></action><object><name>张三</name></object></result></nlp>";
        Intent intent = new Intent(app, screen);
        intent.putExtra("com.iflytek.viafly.EXTRA_DATA", new RecognizerResult("1", 80, 16, focus, text, xml));
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // About half a second of looper time for the screen to query the provider and fill its
        // list.
        runFor(10);

        ExpandableListView list = findList(activity.getWindow().getDecorView());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("张三", adapter.getGroup(0));
        // Group 0 is the matched contact and its two children are its numbers; the later checks
        // expect child 1 to be the second number added.
        assertEquals(2, adapter.getChildrenCount(0));
        // Builds the row view for child 1 so the click has a view to pass.
        View row = adapter.getChildView(0, 1, false, null, list);
        // The packed group/child position is turned into the flat list position that
        // performItemClick takes.
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        runFor(10);
        // The first activity started since the last call, or null if the tap started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void contactsScreenCallsTheTappedNumber() throws Exception {
        // On the contacts screen the tap places the call directly: ACTION_CALL with a tel: URI of
        // the tapped number.
        Intent call = tapSecondNumber(ContactsActivity.class, "contacts", "查找张三", "QUERY");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800002222", call.getData().toString());
    }

    /** The recent contacts under the matches list each caller of the call log once. */
    @Test
    public void recentContactsListEachCallerOnce() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = "call_log";
        // A second fake instance under the call_log authority; its calls table is separate from
        // the contacts instance's data table.
        ContactsProviderFake calls = Robolectric.buildContentProvider(ContactsProviderFake.class).create(info).get();
        // Three calls, two from the same contact on different numbers; the assertion expects that
        // contact listed once despite the two numbers.
        calls.addCall("张三", "13800001111", 3000);
        calls.addCall("张三", "13800002222", 2000);
        calls.addCall("李四", "13900003333", 1000);
        String xml = "<nlp><rawtext>查找张三</rawtext><status>0</status><result><action><operation>QUERY"
                + "</operation></action><object><name>张三</name></object></result></nlp>";
        Intent intent = new Intent(app, ContactsActivity.class);
        intent.putExtra("com.iflytek.viafly.EXTRA_DATA", new RecognizerResult("1", 80, 16, "contacts", "查找张三", xml));
        Activity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        runFor(10);

        ExpandableListAdapter adapter = findList(activity.getWindow().getDecorView()).getExpandableListAdapter();
        List<String> recent = new ArrayList<String>();
        // Group 0 is the match and group 1 the call log header, so recent callers start at index
        // 2.
        for (int i = 2; i < adapter.getGroupCount(); i++) { // after the match and the call log header
            recent.add((String) adapter.getGroup(i));
        }
        // Sorted so the check does not depend on the order the screen shows them in.
        Collections.sort(recent);
        assertEquals(Arrays.asList("张三", "李四"), recent);
    }

    @Test
    public void callScreenCountsDownToTheTappedNumber() throws Exception {
        // On the call screen the tap goes to the auto-dial countdown screen instead of calling,
        // with the number and name in its extras.
        Intent dial = tapSecondNumber(CallContactActivity.class, "telephone", "打电话给张三", "CALL");
        assertEquals(AutoDialActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals("13800002222", dial.getStringExtra("com.iflytek.viafly.call.AUTO_DIAL_NUMBER"));
        assertEquals("张三", dial.getStringExtra("com.iflytek.viafly.call.AUTO_DIAL_NAME"));
    }
}
