/*
 * Robolectric tests of the app's SMS paths against SmsProviderFake, which stands in for the
 * phone's SMS provider. setUp registers that provider and gives the default SmsManager a
 * subscription. The app does work on its own threads, so tests pump the main looper with real
 * sleeps through runFor and runUntil. Message folders are read as the Android SMS type column: 1
 * inbox, 2 sent, 4 outbox, 5 failed. sendFromEditScreen sends one message from the edit screen,
 * and the send-result tests fire its sent PendingIntent with a success or failure code.
 */
package com.iflytek.viafly.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.AppStart;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.ContactsProviderFake;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.sms.factory.SmsSenderFactory;
import com.iflytek.viafly.sms.send.impl.SmsSenderXT928;
import com.iflytek.viafly.sms.transaction.IflyMessageNotification;
import com.iflytek.viafly.sms.transaction.SmsReceiverService;
import com.iflytek.viafly.sms.transaction.SmsSendReceiver;
import com.iflytek.viafly.sms.ui.OneKeyStartSmsActivity;
import com.iflytek.viafly.sms.ui.SmsAddContactsActivity;
import com.iflytek.viafly.sms.ui.SmsContactActivity;
import com.iflytek.viafly.sms.ui.SmsEditActivity;
import com.iflytek.viafly.sms.ui.SmsShowActivity;
import com.iflytek.viafly.sms.ui.SmsSpeechActivity;
import com.iflytek.viafly.sms.util.IflySmsManager;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import unnamed.AppSettings;
import unnamed.ConfigFileManager;

/**
 * SMS jobs on the phone's SMS provider: a new message reaches the receiving service, its
 * notification and the show screen; the edit screen sends through SmsManager, and the send result
 * moves the message from the outbox to the sent or failed folder. Another app's "send to" opens
 * the edit screen for its number.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        // A semicolon-separated authority registers the one provider under both "sms" and
        // "mms-sms".
        info.authority = "sms;mms-sms";
        Robolectric.buildContentProvider(SmsProviderFake.class).create(info);
        // a phone with a SIM: the default SmsManager has a subscription (Robolectric has no SMS service)
        Field subId = SmsManager.class.getDeclaredField("mSubId");
        subId.setAccessible(true);
        // Writes the private field by reflection on the instance getDefault returns.
        subId.setInt(SmsManager.getDefault(), 1);
    }

    @After
    public void tearDown() {
        // Clears the static active handler so a Home test does not leak it into the next case.
        HandleBlackboard.setActivitedHandler(null); // Home's greeting would stay active in the next case
    }

    /**
     * Each step runs pending main-looper work, then sleeps 50 ms of real time; runFor(5) is about
     * 250 ms.
     */
    private void runFor(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the service's worker threads have done what is awaited (at most 10 s). */
    private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 steps of 50 ms, 10 s; on timeout it returns quietly and the assertions that
        // follow fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            runFor(1);
        }
    }

    private int typeOfOnlyMessage() {
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://sms"), new String[] {"type"},
                null, null, null);
        try {
            // The provider must hold exactly one message.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void newMessageIsNotifiedAndShown() throws Exception {
        // Auto-receive is switched on before the observer starts.
        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE", true);
        IflySmsManager.getInstance(app).startSmsObserver(app); // as ViaFlyApp does at start
        ContentValues sms = new ContentValues();
        sms.put("address", "13800001111");
        sms.put("body", "see you at five");
        // The observer started above is expected to see this inbox insert and start the receiving
        // service.
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        Intent[] started = new Intent[1];
        // getNextStartedService removes the intent, so the lambda stores it in a one-element array
        // for the lines below.
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);

        Intent serviceIntent = started[0];
        assertEquals("com.iflytek.viafly.ACTION_SMS_OBSERVER_CHANGED", serviceIntent.getAction());
        // Robolectric does not run the started service itself; it is built from the captured
        // intent and given a start command with startId 1.
        Robolectric.buildService(SmsReceiverService.class, serviceIntent).create().startCommand(0, 1);
        Intent[] shownBox = new Intent[1];
        runUntil(() -> (shownBox[0] = shadowOf(app).getNextStartedActivity()) != null);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(IflyMessageNotification.UPDATE_NOTIFICATION_ID));
        Intent shown = shownBox[0];
        assertEquals(SmsShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(1, shown.getParcelableArrayListExtra("com.iflytek.viafly.EXTRA_SMS_GALLERY").size());
        // Type 1 means the message stayed in the inbox.
        assertEquals(1, typeOfOnlyMessage()); // still in the inbox, now read
    }

    /** The system restarts the sticky service, after killing its process, with no intent. */
    @Test
    public void serviceRestartedWithoutIntentKeepsRunning() throws Exception {
        SmsReceiverService service = Robolectric.buildService(SmsReceiverService.class).create().get();
        // With a null intent the service must still return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
    }

    /** On a dual-SIM phone, a message sent on the second SIM is stored with that SIM's subscription. */
    @Test
    public void dualSimSendRecordsTheSubscriptionOfItsSim() throws Exception {
        // The model constant selects the dual-SIM sender.
        ShadowBuild.setModel(IflyTelMgrConstant.MOTOXT928);
        // Two subscriptions: id 3 in slot 0 and id 7 in slot 1.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo());
        assertTrue(new SmsSenderXT928(app).sendMessage(app, "13800001111", "see you at five", 0, true, 2));
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://sms"), new String[] {"sub_id"},
                null, null, null);
        try {
            assertTrue(cursor.moveToFirst());
            // The stored row must carry 7, the id in slot 1, rather than 3.
            assertEquals(7, cursor.getInt(0));
        } finally {
            cursor.close();
        }
    }

    /** On the dual-SIM model with only the first SIM ready, a message sent over GSM goes out on that SIM. */
    @Test
    public void dualSimModelWithOneSimReadySendsOverGsm() throws Exception {
        ShadowBuild.setModel(IflyTelMgrConstant.MOTOXT928);
        // The telephony manager for this model is made before sending.
        IflyTelMgrFactory.createTelephonyManager(app, IflyTelMgrConstant.MOTOXT928);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        new SmsSenderXT928(app).sendMessageByGSM("13800001111", "see you at five", 0, true);
        // Only checks that a multipart send reached SmsManager.
        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    /**
     * Builds the edit screen with a text and one contact, sends, and waits for the send. It
     * asserts that the screen is finishing, the address and first part are right, and the message
     * sits in the outbox (type 4). It returns the send parameters so the caller can fire the sent
     * PendingIntent.
     */
    private ShadowSmsManager.TextMultipartParams sendFromEditScreen() throws Exception {
        Intent intent = new Intent(app, SmsEditActivity.class);
        intent.putExtra("com.iflytek.viafly.EXTRA_SMS_CONTENT", "see you at five");
        ContactItem contact = new ContactItem();
        contact.setName("Zhang San");
        contact.setNumber("13800001111");
        ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
        contacts.add(contact);
        intent.putParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT", contacts);
        SmsEditActivity activity = Robolectric.buildActivity(SmsEditActivity.class, intent).setup().get();
        // Cleared after setup so an earlier send does not satisfy the wait below.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        activity.findViewById(R.id.sms_edit_footer_send).performClick();
        runUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        assertTrue(activity.isFinishing());
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault())
                .getLastSentMultipartTextMessageParams();
        assertEquals("13800001111", sent.getDestinationAddress());
        assertEquals("see you at five", sent.getParts().get(0));
        assertEquals(4, typeOfOnlyMessage()); // outbox
        return sent;
    }

    /** A chip inflated from its layout into the edit screen's recipients row is measured and laid out there. */
    @Test
    public void chipInflatedIntoTheRecipientsRowIsLaidOut() throws Exception {
        SmsEditActivity activity = Robolectric.buildActivity(SmsEditActivity.class).setup().get();
        ViewGroup row = activity.findViewById(R.id.sms_edit_title_edit);
        // The row is passed for layout params but not attached; addView attaches the chip.
        View chip = LayoutInflater.from(activity).inflate(R.layout.sms_write_title_contact_item, row, false);
        row.addView(chip);
        // An exact width of 320 and an unspecified height, so the row picks its own height.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        assertTrue(chip.getHeight() > 0);
    }

    /** A recipients row with padding measures to the width it is given and holds its padding around the chips. */
    @Test
    public void paddedRecipientsRowKeepsItsPadding() throws Exception {
        SmsEditActivity activity = Robolectric.buildActivity(SmsEditActivity.class).setup().get();
        ViewGroup row = activity.findViewById(R.id.sms_edit_title_edit);
        row.setPadding(8, 8, 8, 8);
        View chip = LayoutInflater.from(activity).inflate(R.layout.sms_write_title_contact_item, row, false);
        row.addView(chip);
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(320, row.getMeasuredWidth());
        // The row's height must be top padding plus the chip plus 1 plus bottom padding; a chip
        // measured 40 high gives 57.
        assertEquals(8 + chip.getMeasuredHeight() + 1 + 8, row.getMeasuredHeight());
    }

    /** With Home up (its greeting is the active handler), "send to" opens the edit screen, which sends and closes. */
    @Test
    @Config(shadows = AppStart.BoundServices.class)
    public void sendToFromAnotherAppOpensTheEditScreenForTheNumber() throws Exception {
        AppStart.host();
        Robolectric.buildActivity(Home.class).setup();
        // Home must have made its greeting the active handler before the send-to intent arrives.
        assertNotNull(HandleBlackboard.getActivitedHandler());
        Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800001111"));
        sendTo.setClass(app, OneKeyStartSmsActivity.class);
        // Clears earlier starts so the next one read comes from OneKeyStartSmsActivity.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(OneKeyStartSmsActivity.class, sendTo).setup();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(SmsEditActivity.class.getName(), edit.getComponent().getClassName());
        SmsEditActivity activity = Robolectric.buildActivity(SmsEditActivity.class, edit).setup().get();
        ((EditText) activity.findViewById(R.id.sms_edit_bottom_panel_edit)).setText("see you at five");
        activity.findViewById(R.id.sms_edit_footer_send).performClick();
        // The screen closes on the click, before the send is seen; the wait comes after.
        assertTrue(activity.isFinishing());
        runUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        assertEquals("13800001111", shadowOf(SmsManager.getDefault())
                .getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    /** A spoken "send a message" to a number with no contact name goes on to the SMS contact screen. */
    @Test
    public void spokenSendToANumberOnlyOpensTheSmsContactScreen() throws Exception {
        ConfigFileManager.getInstance().setLoadInfo(app, 1);
        // The result filter for each focus is loaded before the speech screen handles a result.
        ConfigFileManager.getInstance().load(); // each focus's result filter
        SmsSpeechActivity speech = Robolectric.buildActivity(SmsSpeechActivity.class).setup().get();
        // The parsed result holds only a number code, with no contact name.
        String xml = "<nlp><rawtext>给13800001111发短信</rawtext><status>0</status><result><action><operation>send"
                + "</operation></action><object><code>13800001111</code></object></result></nlp>";
        ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
        results.add(new RecognizerResult("1", 80, 16, "message", "给13800001111发短信", xml));
        // Clears earlier starts so the next one read comes from handleLastResult.
        shadowOf(app).clearNextStartedActivities();
        speech.handleLastResult(results);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SmsContactActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A contact made while the picker shows none can be ticked and returned once the picker is back. */
    @Test
    public void contactPickerReturnsAContactMadeAfterItOpenedEmpty() throws Exception {
        // A contacts provider fake is registered, starting with no contacts.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts";
        ContactsProviderFake contacts = Robolectric.buildContentProvider(ContactsProviderFake.class).create(info).get();
        ActivityController<SmsAddContactsActivity> controller = Robolectric.buildActivity(SmsAddContactsActivity.class)
                .setup();
        SmsAddContactsActivity picker = controller.get();
        View confirm = picker.findViewById(R.id.sms_add_contacts_confirm_btn);
        // The confirm button is hidden once the empty list has loaded.
        runUntil(() -> confirm.getVisibility() == View.GONE);
        assertEquals(View.GONE, confirm.getVisibility()); // no contacts yet

        contacts.add(1, "Zhang San", "13800001111");
        // Takes the picker through the full lifecycle back to resume, as when the user returns to
        // it.
        controller.pause().stop().restart().start().resume();
        ListView rows = picker.findViewById(R.id.sms_add_contacts_list);
        runUntil(() -> rows.getAdapter().getCount() > 0);
        // Two more steps let the list settle before a row is tapped.
        runFor(2);
        shadowOf(rows).performItemClick(0);
        // Ticking a row shows the confirm button.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<ContactItem> picked = shadowOf(picker).getResultIntent()
                .getParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT");
        assertEquals(1, picked.size());
        assertEquals("13800001111", picked.get(0).getNumber());
    }

    @Test
    public void sentMessageMovesToTheSentFolder() throws Exception {
        // Fires the sent PendingIntent with RESULT_OK, as the radio would after a send; the
        // message must then move to type 2, sent.
        sendFromEditScreen().getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        runFor(5);
        assertEquals(2, typeOfOnlyMessage());
    }

    @Test
    public void failedMessageMovesToTheFailedFolderAndIsNotified() throws Exception {
        // A generic failure code must move the message to type 5, failed, and post the failure
        // notification.
        sendFromEditScreen().getSentIntents().get(0).send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        runFor(5);
        assertEquals(5, typeOfOnlyMessage());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(IflyMessageNotification.MESSAGE_FAILED_NOTIFICATION_ID));
    }

    /** A message that was sent is not counted when a later message fails. */
    @Test
    public void sentMessageIsNotCountedAsFailedWhenTheNextOneFails() throws Exception {
        // The static failure count is reset first so failures from earlier cases do not add to it.
        SmsSendReceiver.resetFailedCount(); // as tapping an earlier failure notification does
        sendFromEditScreen().getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        runFor(5);
        // A second message goes out through the factory's sender and then fails.
        assertTrue(SmsSenderFactory.getSmsSender(app).sendMessage(app, "13800002222", "and at six", 0, true, 1));
        shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0)
                .send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        // Cleared so the next case waits for its own send and not this one.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams(); // the next case waits for its own send
        runFor(5);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent failed = shadowOf(shadowOf(notifications).getNotification(
                IflyMessageNotification.MESSAGE_FAILED_NOTIFICATION_ID).contentIntent).getSavedIntent();
        // The count is 1: only the failed message, not the earlier one that was sent.
        assertEquals(1, failed.getIntExtra("com.iflytek.viafly.SMS_SEND_FAILED_COUNT", 0));
    }
}
