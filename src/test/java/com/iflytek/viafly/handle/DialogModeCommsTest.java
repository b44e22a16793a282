/*
 * Runs call and SMS requests through Home in dialog mode. setUp registers fake contacts and SMS
 * providers, gives the default SmsManager a subscription id by reflection, and starts the app and
 * Home. It then advances the looper in 250 ms steps until the launcher table knows the telephone
 * focus and the contact cache holds both contacts. Each test hands Home a result built by
 * understood and waits five seconds of looper time. It then checks the started call intent, the
 * handler state, or the last multipart SMS sent. smsCard and send reach the active message
 * handler's card and press its send.
 */
package com.iflytek.viafly.handle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONArray;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.AppStart;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.ContactsProviderFake;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.sms.WidgetSmsInputView;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.message.MessageDialogResultHandler;
import com.iflytek.viafly.sms.SmsProviderFake;

import unnamed.ContactManager;
import unnamed.LauncherManager;

/**
 * Understood call and SMS requests on Home (dialog mode) go through the dispatcher to the
 * telephone and message handlers: the contact is found in the contacts provider, the call is
 * placed after the countdown, and the SMS goes out when the SMS card's send is tapped; a request
 * that was not understood gets the no-result answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.BoundServices.class)
public class DialogModeCommsTest {

    /**
     * Set fresh in setUp; home is the activity every request goes to.
     */
    private Application app;
    private Home home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProviderInfo contactsInfo = new ProviderInfo();
        contactsInfo.authority = "com.android.contacts";
        ContactsProviderFake contacts = Robolectric.buildContentProvider(ContactsProviderFake.class)
                .create(contactsInfo).get();
        contacts.add(1, "张三", "13800001111");
        contacts.add(2, "李四", "13900003333");
        ProviderInfo smsInfo = new ProviderInfo();
        smsInfo.authority = "sms;mms-sms";
        // The semicolon separates two authorities that this one instance serves; it is only
        // created, with nothing added.
        Robolectric.buildContentProvider(SmsProviderFake.class).create(smsInfo);
        // a phone with a SIM: the default SmsManager has a subscription (Robolectric has no SMS service)
        Field subId = SmsManager.class.getDeclaredField("mSubId");
        subId.setAccessible(true);
        subId.setInt(SmsManager.getDefault(), 1);

        AppStart.host();
        home = Robolectric.buildActivity(Home.class).setup().get();
        ContactManager.getInstance(app).reloadContacts();
        runFor(6000); // the app loads its handler table 4 s after start (on its worker thread)
        // A probe with only the telephone focus: queryLauncher returns non-null once the handler
        // table is loaded.
        ViaAsrResult call = new ViaAsrResult("1", 80, 16, "telephone", "", "");
        // Up to 200 rounds of 250 ms of looper time until the telephone handler is known and both
        // contacts are cached; on timeout the tests fail at their own asserts.
        for (int i = 0; i < 200 && (LauncherManager.getInstance(app).queryLauncher(call) == null
                || ContactManager.getInstance(app).getContactItems() == null
                || ContactManager.getInstance(app).getContactItems().size() < 2); i++) {
            runFor(250);
        }
    }

    /**
     * Advances the main looper's clock in 250 ms steps with 20 ms real sleeps between, so worker
     * threads can post back; millis rounds up to whole steps, e.g. 5000 gives 20 steps and 100
     * gives 1.
     */
    private void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    private void understood(String focus, String text, String operation, String content) throws Exception {
        // Defaults the status to success.
        understood("success", focus, text, operation, content);
    }

    private void understood(String status, String focus, String text, String operation, String content)
            throws Exception {
        // The object is always the first contact; content goes inside result after it, e.g. a
        // content element with the SMS text.
        String xml = "<nlp><rawtext>" + text + "</rawtext><status>" + status + "</status><result><action><operation>"
                + operation + "</operation></action><object><name>张三</name></object>" + content
                + "</result></nlp>";
        // Handed to Home's static entry point; the 5000 ms wait after it covers the countdown
        // before a call is placed.
        Home.handleAsrResult(home, new ViaAsrResult("1", 80, 16, focus, text, xml));
        runFor(5000);
    }

    @Test
    public void callRequestCallsTheContact() throws Exception {
        understood("telephone", "打电话给张三", "CALL", "");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The first contact's only number, from the fake provider.
        assertEquals("tel:13800001111", call.getData().toString());
    }

    @Test
    public void failedCallRequestIsAnsweredWithoutCalling() throws Exception {
        understood("fail", "telephone", "打电话给张三", "CALL", ""); // threw on the main thread before
        // A fail status places no call but still records the telephone focus on the blackboard.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals("telephone", HandleBlackboard.getFocus());
    }

    @Test
    public void smsRequestSendsTheContentOnSend() throws Exception {
        understood("message", "发短信给张三说明天见", "SEND", "<content>明天见</content>");
        // The destination comes from the contact lookup, not from the spoken text.
        ShadowSmsManager.TextMultipartParams sent = send(smsCard());
        assertEquals("13800001111", sent.getDestinationAddress());
        assertEquals("明天见", sent.getParts().get(0));
    }

    @Test
    public void smsContentEditedOnTheCardIsSentAsTyped() throws Exception {
        understood("message", "发短信给张三说明天见", "SEND", "<content>明天见</content>");
        WidgetSmsInputView smsView = smsCard();
        // the card's "修改内容": the container's edit dialog, a line break typed, confirmed
        FocusDispatchTest.dialog(home.getWindow().getDecorView()).exec(WidgetContainerForMMP.CONTAINER_COMPONENTS, "inputEdit",
                new JSONArray().put("message").put(smsView.toString()).put("明天见").put("text").put("请输入短信内容")
                        .toString());
        // The edit dialog is the latest one shown; its text is replaced and its confirm button
        // pressed.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dlg_result_edit)).setText("明天见\n不见不散");
        edit.findViewById(R.id.dlg_result_edit_right_btn).performClick();
        // The parts are joined because the message may be split; the typed line break must
        // survive.
        assertEquals("明天见\n不见不散", String.join("", send(smsView).getParts()));
    }

    /** The SMS card of the active message handler. */
    private static WidgetSmsInputView smsCard() throws Exception {
        // Reads the private card field of the handler the blackboard marks as active; the field
        // read fails if that handler is not a message handler.
        Field card = MessageDialogResultHandler.class.getDeclaredField("mSmsInputView");
        card.setAccessible(true);
        return (WidgetSmsInputView) card.get(HandleBlackboard.getActivitedHandler());
    }

    /** Taps the card's send and waits for the message to reach the radio. */
    private ShadowSmsManager.TextMultipartParams send(WidgetSmsInputView smsView) throws Exception {
        // Cleared first so the loop below waits for this send and not an earlier one.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        smsView.exec("smsSend", null);
        // Polls for up to 200 rounds of 250 ms; send returns null if nothing goes out in that
        // time.
        for (int i = 0; i < 200 && shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() == null; i++) {
            runFor(250);
        }
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }
}
