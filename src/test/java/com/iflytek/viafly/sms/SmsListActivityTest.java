/*
 * Drives the inbox and message screens end to end against SmsProviderFake, which setUp registers
 * along with three seeded messages and a default SmsManager given a subscription id. Each test
 * goes through openNewest, which waits for the list to fill, taps the first row and checks the
 * started intent; the test then builds the message screen from that intent. The screens load and
 * act on worker threads, so every check is preceded by runFor or runUntil, which alternate idling
 * the main looper with real sleeps. Outcomes are read back from the provider with count or from
 * the shadow SmsManager.
 */
package com.iflytek.viafly.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.sms.ui.SmsListActivity;
import com.iflytek.viafly.sms.ui.SmsShowActivity;
import com.iflytek.viafly.sms.util.MessageItemParcelable;

/**
 * The inbox screen lists the received messages of the SMS provider, newest first; a tap opens the
 * message, where reply sends the typed text to the sender and delete removes the message.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsListActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms;mms-sms";
        Robolectric.buildContentProvider(SmsProviderFake.class).create(info);
        // mSubId is private, so it is set by reflection on the instance SmsManager.getDefault
        // returns; the reply test reads its sends from the shadow of that same call.
        Field subId = SmsManager.class.getDeclaredField("mSubId");
        subId.setAccessible(true);
        subId.setInt(SmsManager.getDefault(), 1); // a phone with a SIM
        // The sent message has the latest date but type 2, so the inbox should show only the other
        // two, with "second" (date 2000) above "first" (date 1000).
        add("inbox", "13800001111", "first", 1000);
        add("inbox", "13900002222", "second", 2000);
        add("sent", "13900002222", "mine", 3000);
    }

    /**
     * Inserts one read message into the given box; the fake derives the type from the box segment,
     * so "inbox" gives type 1 and "sent" type 2.
     */
    private void add(String box, String address, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", date);
        sms.put("read", 1);
        app.getContentResolver().insert(Uri.parse("content://sms/" + box), sms);
    }

    /**
     * Each step idles the main looper and then sleeps 50 ms so worker threads get wall-clock time;
     * idling the looper alone would not advance them.
     */
    private void runFor(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the screen's worker threads have done what is awaited (at most 10 s). */
    private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            runFor(1);
        }
    }

    private int count(String where) {
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://sms"), null, where, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** Opens the inbox and taps its first row; returns the intent of the message screen. */
    private Intent openNewest() throws Exception {
        SmsListActivity list = Robolectric.buildActivity(SmsListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.sms_receive_list);
        // The adapter fills asynchronously, so an immediate count could still be 0.
        runUntil(() -> rows.getAdapter().getCount() > 0);
        assertEquals(2, rows.getAdapter().getCount()); // the sent message is not listed
        shadowOf(rows).performItemClick(0);
        runFor(5);
        // Reads the intent the tap started; the newest inbox message must come first in its
        // gallery extra, which checks the ordering by date.
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(SmsShowActivity.class.getName(), show.getComponent().getClassName());
        MessageItemParcelable item = (MessageItemParcelable) show
                .getParcelableArrayListExtra("com.iflytek.viafly.EXTRA_SMS_GALLERY").get(0);
        assertEquals("second", item.getMessageItem().getBody());
        return show;
    }

    @Test
    public void replySendsTheTypedTextToTheSender() throws Exception {
        SmsShowActivity show = Robolectric.buildActivity(SmsShowActivity.class, openNewest()).setup().get();
        runFor(5);
        ((EditText) show.findViewById(R.id.reply_edit)).setText("ok thanks");
        // Cleared first so that a send left from earlier cannot satisfy the wait below.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        show.onClick(show.findViewById(R.id.sms_reply_btn));
        runUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        assertEquals("13900002222", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams()
                .getDestinationAddress());
        // Type 4 is what the fake gives the outbox, so this checks that the reply was also stored
        // as an outgoing message.
        assertEquals(1, count("type = 4 AND body = 'ok thanks'"));
    }

    @Test
    public void confirmedDeleteRemovesTheMessage() throws Exception {
        SmsShowActivity show = Robolectric.buildActivity(SmsShowActivity.class, openNewest()).setup().get();
        runFor(5);
        show.onClick(show.findViewById(R.id.btn_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming through the dialog's positive button starts the delete; runFor gives it time
        // to reach the provider.
        runFor(5);
        assertEquals(0, count("body = 'second'"));
        // Of the three seeded rows only the deleted one is gone: "first" and the sent "mine"
        // remain.
        assertEquals(2, count(null));
    }
}
