/*
 * Robolectric tests of the chat record screen that cover its entry from the chat-evidence web
 * call, the screenshot pick and finish flow, and the refusal of one's own chat. Members are
 * swapped through the static sInstance field of MemberInterface, by HermesSignedInMember around
 * each test and by hand inside the own-chat test. Network calls go to a LocalGateway opened in
 * try-with-resources, which can answer a named API and records the calls in gw.calls.
 * LocalGateway.await waits for a condition and returns whether it held. Main-looper idles after
 * each start let posted work run before the asserts.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.hybird.container.ChatEvidenceModulePlugin;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.member.MemberInterfaceImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.Collections;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The chat-evidence page (chat record) opens from the web page's "startChatEvidence" call on a member, shows its title and capture bar, and refuses one's own chat or reports a conversation it cannot make. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChattingRecordActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("220001");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    @Test
    public void theChatEvidenceCallOpensTheRecordOfThatMember() throws Exception {
        // Only the im.getId API is given an answer, which maps login id cn220002 to aliId 220002.
        try (LocalGateway gw = new LocalGateway().answer("mtop.alibaba.intl.im.getId",
                "{\"object\":[{\"aliId\":\"220002\",\"loginId\":\"cn220002\"}]}")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            JSONObject params = new JSONObject();
            // key carries the member's login id, which must reappear as the _member_id extra.
            params.put("key", "cn220002");
            params.put("leftFileNums", 3);
            // The plugin starts the page for a result from the host activity, so the intent is
            // read with getNextStartedActivityForResult.
            new ChatEvidenceModulePlugin().startChatEvidence(from, params, null);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = Shadows.shadowOf(from).getNextStartedActivityForResult();
            Intent intent = started.intent;
            assertEquals(ChattingRecordActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("cn220002", intent.getStringExtra("_member_id"));

            ChattingRecordActivity page = Robolectric.buildActivity(ChattingRecordActivity.class, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Chat History", String.valueOf(page.getSupportActionBar().getTitle()));
            assertEquals("cn220002", page.getTargetLoginId());
            // Before any screenshot is accepted, the capture bar shows and the finish button stays
            // hidden.
            assertEquals(View.VISIBLE, page.findViewById(R.id.id_chat_record_capture).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.id_chat_record_finish).getVisibility());

            // the member's ali id is looked up; the IM link is not signed in here, so the
            // conversation cannot be made: the page says so and shows no record
            String failed = page.getString(R.string.common_failed);
            // The failure arrives asynchronously, so the toast is waited for rather than read
            // straight away.
            assertTrue(LocalGateway.await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(gw.calls.get(0).startsWith("mtop.alibaba.intl.im.getId"));
            assertTrue(gw.calls.get(0).contains("cn220002"));
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            // No chat_record fragment means no record was shown, and the page stays open instead
            // of finishing.
            assertNull(page.getSupportFragmentManager().findFragmentByTag("chat_record"));
            assertFalse(page.isFinishing());
        }
    }

    @Test
    public void anAcceptedScreenshotIsCountedGuardsBackAndIsHandedBackOnFinish() throws Exception {
        // A gateway with no answers stays open for the whole flow, so the member lookup never gets
        // a reply.
        try (LocalGateway gw = new LocalGateway()) {
            pickAScreenshotAndFinish();
        }
    }

    private static void pickAScreenshotAndFinish() throws Exception {
        // the intent ReportGuaranteeActivity sends for "from chat history": pictures only, 3 free slots
        Bundle extras = new Bundle();
        extras.putString("_member_id", "cn220004");
        extras.putBoolean("_need_file", false);
        extras.putInt("_allow_selected", 3);
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), ChattingRecordActivity.class).putExtras(extras);
        // setup drives the page to resumed, and the controller also gives the page instance used
        // below.
        ActivityController<ChattingRecordActivity> controller = Robolectric.buildActivity(ChattingRecordActivity.class, intent).setup();
        ChattingRecordActivity page = controller.get();
        // the member lookup gets no answer here; wait until its loading dialog is gone
        assertTrue(LocalGateway.await(() -> !ShadowDialog.getLatestDialog().isShowing()));

        // The result is fed in directly, with request code 9931 and a single image path, and it
        // must count as one accepted screenshot.
        page.onActivityResult(9931, Activity.RESULT_OK, new Intent().putExtra("image_path", "/sdcard/shot1.png"));
        Button finish = page.findViewById(R.id.id_chat_record_finish);
        assertEquals(View.VISIBLE, finish.getVisibility());
        // The label is the finish string followed by the count in parentheses, so one shot gives
        // the string plus "(1)".
        assertEquals(page.getString(R.string.chat_record_finish) + "(1)", finish.getText().toString());

        // While a shot is held, back must show a confirmation MaterialDialog instead of finishing.
        page.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the dialog keeps the page open for the finish click.
        ShadowDialog.getLatestDialog().dismiss();

        // Finishing returns RESULT_OK with the accepted paths as a string list under
        // _name_image_picked, here just the one path.
        finish.performClick();
        assertTrue(page.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Collections.singletonList("/sdcard/shot1.png"),
                shadow.getResultIntent().getStringArrayListExtra("_name_image_picked"));
    }

    @Test
    public void theRecordOfOnesOwnChatIsRefusedAndClosed() throws Exception {
        // This test needs the current account's login id as well, which HermesSignedInMember does
        // not stub, so the static field is swapped by hand. The value saved here is the stub that
        // the @Before method set.
        Field instance = MemberInterface.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        Object before = instance.get(null);
        instance.set(null, new MemberInterfaceImpl() {
            @Override
            public boolean hasAccountLogin() {
                return true;
            }

            @Override
            public String getCurrentAccountAlid() {
                return "220001";
            }

            @Override
            public String getCurrentAccountLoginId() {
                return "cn220001";
            }
        });
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            JSONObject params = new JSONObject();
            // The key is the signed-in member's own login id, so the target is oneself.
            params.put("key", "cn220001");
            new ChatEvidenceModulePlugin().startChatEvidence(from, params, null);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent intent = Shadows.shadowOf(from).getNextStartedActivityForResult().intent;

            ChattingRecordActivity page = Robolectric.buildActivity(ChattingRecordActivity.class, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The page finishes itself at once and shows a toast saying that one cannot chat with
            // oneself.
            assertTrue(page.isFinishing());
            assertEquals(page.getString(R.string.messenger_inquiry_cannotchatme), ShadowToast.getTextOfLatestToast());
        } finally {
            // The stub is restored in finally, so that even after a failed assert the @After
            // method still replaces the @Before stub with the original member.
            instance.set(null, before);
        }
    }
}
