/*
 * Runs each protocol by name with a JSON biz string for USER through ProtocolUris, then waits for
 * one of three outcomes: a started page, an answer to the caller, or a failure text. It then
 * checks that outcome's extras or JSON. The helpers split by where the page starts: openedBy
 * watches the caller activity, opened watches starts through the app context, and reply waits on
 * the caller's answer. Tests needing an account call signIn, and signOut logs it out after every
 * test. Preference values and database rows written here are undone in finally blocks.
 */
package com.taobao.daldafen.biz.protocol.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.ui.filecenter.FileCenterGuideActivity;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginFeedbackActivity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.hybrid.PostPluginSourceFromProtocolActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.taobao.daldafen.ui.common.ChangePriceMainActivity;
import com.taobao.daldafen.ui.common.GetShopQRCodeActivity;
import com.taobao.daldafen.ui.coupon.CouponComponentActivity;
import com.taobao.daldafen.ui.goods.GoodsComponentActivity;
import com.taobao.daldafen.ui.protocol.AddressBookMultiPickerActivity;
import com.taobao.daldafen.ui.protocol.MultiImageModifyActivity;
import com.taobao.daldafen.ui.protocol.TextEditActivity;
import com.taobao.daldafen.ui.qtask.QTaskDetailActivity;
import com.taobao.daldafen.ui.qtask.QTaskListActivity;
import com.taobao.daldafen.ui.qtask.QTaskNewActivity;
import com.taobao.daldafen.ui.setting.MyWorkbenchActivity;
import com.taobao.daldafen.ui.sharemsg.ShareMainActivityNew;

import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.daldafen.mc.bussiness.message.MCMessageListActivity;
import com.daldafen.mc.bussiness.setting.MCCategorySettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The protocols that ProtocolRegister joins: each protocol uri reaches its processor, which does its job. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProtocolRegisterTest {

    /**
     * Passed to every run and compared against the key_user_id extras. It is also the id of the
     * account that signIn adds.
     */
    private static final long USER = 4200L;
    /**
     * signIn adds the account under this long nick and signOut logs out by it. Account preferences
     * and message categories set up here are keyed by it too.
     */
    private static final String LONG_NICK = "cntaobaoregbob";

    /**
     * JUnit wraps every test method in this public rule, so all ProtocolUris calls below run
     * inside it.
     */
    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    /**
     * Runs after every test, including the ones that never signed in.
     */
    @After
    public void signOut() {
        AccountManager.getInstance().logout(LONG_NICK);
    }

    /**
     * Only tests whose pages carry the long nick, or whose processors read account-scoped data,
     * call this first.
     */
    private static void signIn() {
        Account account = new Account();
        account.setUserId(USER);
        account.setNick("regbob");
        account.setLongNick(LONG_NICK);
        AccountManager.getInstance().addAccount(account);
    }

    /**
     * A fresh, fully set-up activity each time, so its shadow's queue of started activities holds
     * only this run's starts.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the protocol from a caller and returns what the caller opened of the page. */
    private static Intent openedBy(String api, String biz, Class<?> page) throws Exception {
        Activity caller = caller();
        ProtocolUris.run(api, biz, caller, USER);
        // Waits on this caller's own starts. It suits processors that start the page from the
        // activity they were given.
        Intent sent = ProtocolUris.awaitStartedBy(caller, page);
        // The message names both protocol and page, so a failure inside this shared helper still
        // points at its test.
        assertNotNull(api + " opens " + page.getSimpleName(), sent);
        return sent;
    }

    /** Runs the protocol and returns the page it opened through the app's context. */
    private static Intent opened(String api, String biz, Class<?> page) throws Exception {
        ProtocolUris.run(api, biz, caller(), USER);
        // Waits for a start anywhere, not only on the caller. It suits processors that open pages
        // through another context.
        Intent sent = ProtocolUris.awaitStarted(page);
        assertNotNull(api + " opens " + page.getSimpleName(), sent);
        return sent;
    }

    /** Runs the file-center protocol and checks the file center the caller opened, in its mode. */
    private static void fileCenter(String api, int mode) throws Exception {
        // Every file-center protocol gets the same fileId argument, so the tests below differ only
        // in the expected mode.
        Intent sent = openedBy(api, "{\"fileId\":\"f9\"}", FileCenterGuideActivity.class);
        // The api name serves as the assertion message, so a wrong mode names its protocol. The -1
        // default keeps a missing KEY_OPT from matching.
        assertEquals(api, mode, sent.getIntExtra(FileCenterGuideActivity.KEY_OPT, -1));
        assertEquals(USER, sent.getLongExtra("key_user_id", 0));
        assertEquals("f9", sent.getStringExtra("fileId"));
    }

    @Test
    public void uploadFilesToCDNOpensTheFileCenterToUploadToTheCdn() throws Exception {
        // Modes 4 to 11, 13, 14 and 100 are checked in this class. 0, 3 and 12 belong to
        // previewFile, selectFiles and saveFile, which have test classes of their own.
        fileCenter("uploadFilesToCDN", 4);
    }

    @Test
    public void getFileDataOpensTheFileCenterToReadAFile() throws Exception {
        fileCenter("getFileData", 5);
    }

    @Test
    public void getFileInfoOpensTheFileCenterToDescribeAFile() throws Exception {
        fileCenter("getFileInfo", 6);
    }

    @Test
    public void uploadFilesToPersonOpensTheFileCenterToUploadToThePersonalStore() throws Exception {
        fileCenter("uploadFilesToPerson", 7);
    }

    @Test
    public void shareFileOpensTheFileCenterToShare() throws Exception {
        fileCenter("shareFile", 8);
    }

    @Test
    public void transferShareFileOpensTheFileCenterToPassAShareOn() throws Exception {
        fileCenter("transferShareFile", 9);
    }

    @Test
    public void getFileDownloadURLOpensTheFileCenterForADownloadLink() throws Exception {
        fileCenter("getFileDownloadURL", 10);
    }

    @Test
    public void addFolderOpensTheFileCenterToMakeAFolder() throws Exception {
        fileCenter("addFolder", 11);
    }

    @Test
    public void jdySelectFilesOpensTheFileCenterToPickFiles() throws Exception {
        fileCenter("jdySelectFiles", 13);
    }

    @Test
    public void takeShortVideoOpensTheFileCenterToRecord() throws Exception {
        fileCenter("takeShortVideo", 14);
    }

    @Test
    public void uploadFilesToAliyunOSSOpensTheFileCenterToUploadToOss() throws Exception {
        fileCenter("uploadFilesToAliyunOSS", 100);
    }

    @Test
    public void changePriceOpensThePriceChangeForTheOrder() throws Exception {
        Intent sent = openedBy("changePrice", "{\"tid\":\"T77\"}", ChangePriceMainActivity.class);
        // The whole biz JSON travels as one string under KEY_PARAM, so the test parses it back to
        // read tid.
        assertEquals("T77", new JSONObject(sent.getStringExtra(ChangePriceMainActivity.KEY_PARAM)).getString("tid"));
        // The getBooleanExtra default is false, so this passes only when the processor sets the
        // flag explicitly.
        assertTrue(sent.getBooleanExtra(ChangePriceMainActivity.KEY_FOR_PROTOCOL, false));
        assertEquals(USER, sent.getLongExtra("key_user_id", 0));
    }

    @Test
    public void couponListOpensTheCouponPickerWithTheArguments() throws Exception {
        // buyer is copied under its own name, with USER alongside as key_user_id.
        Intent sent = openedBy("couponList", "{\"buyer\":\"b1\"}", CouponComponentActivity.class);
        assertEquals("b1", sent.getStringExtra("buyer"));
        assertEquals(USER, sent.getLongExtra("key_user_id", 0));
    }

    @Test
    public void contactPickOpensTheAddressBookPickerForManyOrOne() throws Exception {
        // The string "true" in the arguments must become the boolean extra isMultiple.
        Intent sent = openedBy("contactPick", "{\"multiple\":\"true\"}", AddressBookMultiPickerActivity.class);
        assertTrue(sent.getBooleanExtra("isMultiple", false));
    }

    @Test
    public void postPluginResourcePackageOpensTheResourcePageWithTheArguments() throws Exception {
        // resource passes through under the same name as a string extra.
        Intent sent = openedBy("postPluginResourcePackage", "{\"resource\":\"r1\"}", PostPluginSourceFromProtocolActivity.class);
        assertEquals("r1", sent.getStringExtra("resource"));
    }

    @Test
    public void openItemSelectModuleOpensTheGoodsPicker() throws Exception {
        // limit stays the string "3" rather than being parsed to a number.
        Intent sent = openedBy("openItemSelectModule", "{\"limit\":\"3\"}", GoodsComponentActivity.class);
        assertEquals("3", sent.getStringExtra("limit"));
        assertEquals(USER, sent.getLongExtra("key_user_id", 0));
    }

    @Test
    public void openShopCardOpensTheShopCodePage() throws Exception {
        // Empty arguments still open the page, carrying USER.
        Intent sent = openedBy("openShopCard", "{}", GetShopQRCodeActivity.class);
        assertEquals(USER, sent.getLongExtra("key_user_id", 0));
    }

    @Test
    public void openShareComponentOpensTheSharePageForTheAccount() throws Exception {
        // The share page carries the signed-in account's long nick, so the account has to exist
        // before the run.
        signIn();
        Intent sent = openedBy("openShareComponent", "{\"title\":\"t1\"}", ShareMainActivityNew.class);
        // The arguments arrive as one serializable Map under share_params, not as separate extras.
        assertEquals("t1", ((Map<?, ?>) sent.getSerializableExtra("share_params")).get("title"));
        assertEquals(LONG_NICK, sent.getStringExtra("key_long_nick"));
    }

    @Test
    public void openShareComponent4PromotionOpensTheSharePageForTheAccount() throws Exception {
        signIn();
        // The promotion variant is expected to open the same share page with the same two extras.
        Intent sent = openedBy("openShareComponent4Promotion", "{\"title\":\"p1\"}", ShareMainActivityNew.class);
        assertEquals("p1", ((Map<?, ?>) sent.getSerializableExtra("share_params")).get("title"));
        assertEquals(LONG_NICK, sent.getStringExtra("key_long_nick"));
    }

    @Test
    public void openPluginFeedbackDetailOpensTheFeedbackOfThePlugin() throws Exception {
        // appkey and id are sent with spaces around them. The extras must come out trimmed, as
        // 2301 and 88.
        Intent sent = openedBy("openPluginFeedbackDetail", "{\"appkey\":\" 2301 \",\"id\":\" 88 \"}", H5PluginFeedbackActivity.class);
        assertEquals("2301", sent.getStringExtra("appkey"));
        assertEquals("88", sent.getStringExtra("id"));
    }

    @Test
    public void textEditOpensTheEditorWithTheTexts() throws Exception {
        Intent sent = openedBy("textEdit", "{\"actionText\":\"Save\",\"title\":\"Note\"}", TextEditActivity.class);
        assertEquals("Save", sent.getStringExtra("actionText"));
        assertEquals("Note", sent.getStringExtra("title"));
    }

    @Test
    public void textEditWithoutItsActionTextFailsWithItsReason() throws Exception {
        // Only title is given. actionText is the argument whose absence is refused.
        Activity caller = caller();
        ProtocolUris.run("textEdit", "{\"title\":\"Note\"}", caller, USER);
        // The reason is taken from the app's resources, so awaitFailure is handed the exact text
        // it has to see.
        String reason = caller.getString(com.alibaba.icbu.app.seller.R.string.module_text_parameter_actiontext_needed_for_missing_text);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
        // A refused call must start nothing on the caller.
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void imageEditOpensTheEditorOnTheNonBlankPicturesAtTheIndex() throws Exception {
        // Of the comma-separated entries, the blank one between the commas and the empty one after
        // the trailing comma must be dropped. That leaves a.jpg and b.jpg, and index 1 selects the
        // second of them.
        Intent sent = openedBy("imageEdit", "{\"uris\":\"a.jpg, ,b.jpg,\",\"index\":\"1\"}", MultiImageModifyActivity.class);
        assertEquals(new ArrayList<>(Arrays.asList("a.jpg", "b.jpg")),
                sent.getStringArrayListExtra("item_workbench_widget_block_banner url list"));
        assertEquals(1, sent.getIntExtra("key int selected", -1));
    }

    @Test
    public void imageEditWithoutPicturesFailsWithItsReason() throws Exception {
        Activity caller = caller();
        // Every entry in " , " is blank, so nothing is left to edit and the call fails with this
        // plain message.
        ProtocolUris.run("imageEdit", "{\"uris\":\" , \"}", caller, USER);
        assertEquals("uris is empty or invalid", ProtocolUris.awaitFailure("uris is empty or invalid"));
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void openQtaskListOpensTheTaskListOnItsTab() throws Exception {
        Intent sent = opened("openQtaskList", "{\"index\":\"1\"}", QTaskListActivity.class);
        // Index 1 in the arguments is expected back as key_tab 2, so the tab extra is not the raw
        // index.
        assertEquals(2, sent.getIntExtra("key_tab", -1));
        assertEquals(USER, sent.getLongExtra("key_user_id", 0));
    }

    @Test
    public void openQtaskDetailOpensTheTask() throws Exception {
        Intent sent = opened("openQtaskDetail", "{\"meta_ids\":\"31\",\"sub_from\":\"push\"}", QTaskDetailActivity.class);
        // meta_ids arrives as the string "31" and must be stored as the int extra KEY_METAID.
        assertEquals(31, sent.getIntExtra(QTaskDetailActivity.KEY_METAID, -1));
        assertEquals("push", sent.getStringExtra("sub_from"));
    }

    @Test
    public void createQtaskOpensANewTaskAboutTheGivenBusiness() throws Exception {
        Intent sent = opened("createQtask", "{\"bizType\":\"trade\",\"bizId\":\"B5\",\"bizNick\":\"amy\"}", QTaskNewActivity.class);
        assertEquals(USER, sent.getLongExtra("key_user_id", 0));
        // bizType, bizId and bizNick are expected bundled into one serializable task object rather
        // than passed as separate extras.
        assertNotNull(sent.getSerializableExtra("extra_qtask"));
    }

    @Test
    public void openDomainSettingOpensTheWorkbenchChoice() throws Exception {
        Intent sent = opened("openDomainSetting", "{}", MyWorkbenchActivity.class);
        assertEquals(USER, sent.getLongExtra("key_user_id", 0));
    }

    @Test
    public void openSubuserSettingOpensTheSubAccounts() throws Exception {
        Intent sent = opened("openSubuserSetting", "{}", com.taobao.daldafen.ui.setting.SubAccountListActivity.class);
        assertEquals(USER, sent.getLongExtra("key_user_id", 0));
    }

    @Test
    public void setCategoryDefaultPluginOpensTheDefaultPluginSettingOfTheCategory() throws Exception {
        // Two runs cover the two keys. categoryCode sets the string anchor_code, while categoryId
        // "12" is parsed into the long extra anchor.
        Intent byCode = opened("setCategoryDefaultPlugin", "{\"categoryCode\":\"trade\"}", DefaultPluginSettingActivity.class);
        assertEquals("trade", byCode.getStringExtra("anchor_code"));
        Intent byId = opened("setCategoryDefaultPlugin", "{\"categoryId\":\"12\"}", DefaultPluginSettingActivity.class);
        assertEquals(12L, byId.getLongExtra("anchor", 0));
    }

    @Test
    public void openNiuBaOpensTheHeadlineTabAtItsIndex() throws Exception {
        // Index 2 passes through as key_niuba_index 2, unlike openQtaskList, where index 1 becomes
        // tab 2.
        Intent sent = opened("openNiuBa", "{\"index\":\"2\"}", MainActivity.class);
        assertEquals(2, sent.getIntExtra("key_niuba_index", -1));
    }

    @Test
    public void openTabOpensTheWorkspaceTabWithItsParameters() throws Exception {
        // params is itself a JSON string nested in the biz JSON with escaped quotes. Its pair k=v
        // must arrive as a Bundle under k_t_d.
        Intent sent = opened("openTab", "{\"tabCode\":\"root.message\",\"params\":\"{\\\"k\\\":\\\"v\\\"}\"}", MainActivity.class);
        assertEquals("root.message", sent.getStringExtra("backPlatformWhichTab"));
        assertEquals("v", ((Bundle) sent.getParcelableExtra("k_t_d")).getString("k"));
    }

    @Test
    public void openPluginsSettingOpensThePageThatCurNames() throws Exception {
        // cur set to number selects the number setting page. Without cur, location trade leads to
        // the default plugin page with anchor_code trade.
        Intent numbers = opened("openPluginsSetting", "{\"cur\":\"number\"}",
                com.daldafen.workbench.business.setting.PlatformNumberSettingActivity.class);
        assertEquals(USER, numbers.getLongExtra("key_user_id", 0));
        Intent plugins = opened("openPluginsSetting", "{\"location\":\"trade\"}", DefaultPluginSettingActivity.class);
        assertEquals("trade", plugins.getStringExtra("anchor_code"));
    }

    @Test
    public void openWebsiteForActivityOpensThePageInTheH5Container() throws Exception {
        Intent sent = opened("openWebsiteForActivity", "{\"url\":\"https://x.test/a\",\"page_name\":\"Promo\"}",
                com.alibaba.icbu.alisupplier.coreplugin.ui.h5.CustomH5PluginActivity.class);
        assertEquals("https://x.test/a", sent.getStringExtra("url"));
        assertEquals("Promo", sent.getStringExtra("k_page_name"));
        // The default of true means this passes only if the processor explicitly sets
        // extraShowActionBar to false.
        assertFalse(sent.getBooleanExtra("extraShowActionBar", true));
    }

    @Test
    public void openSearchWindowOpensTheGlobalSearchWithItsKind() throws Exception {
        Activity caller = caller();
        ProtocolUris.run("openSearchWindow", "{\"bizType\":\"question\"}", caller, USER);
        // A one-element array lets the polling lambda hand out the intent it found.
        Intent[] found = new Intent[1];
        // Each poll pops the next started intent from the caller's queue. The one that ends the
        // wait is kept in found, because it cannot be fetched again.
        ProtocolUris.await(() -> (found[0] = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()) != null);
        // The search page is reached by a uri, so only its path is checked, along with the two
        // extras.
        assertEquals("/global_search", found[0].getData().getPath());
        assertEquals("question", found[0].getStringExtra("kb"));
        assertTrue(found[0].getBooleanExtra("back", false));
    }

    /** Runs the protocol for a result and waits for the caller's reply. */
    private static ProtocolUris.Reply reply(String api, String biz, Activity caller) throws Exception {
        // received is asserted here, so every test using this helper also fails when the caller
        // got no answer at all.
        ProtocolUris.Reply reply = ProtocolUris.awaitReply(ProtocolUris.run(api, biz, caller, USER));
        assertTrue(api + " answers its caller", reply.received);
        return reply;
    }

    @Test
    public void setMessageNotificationStoresTheSwitchAndTellsTheCaller() throws Exception {
        // The current value is saved, with 1 as the default, so finally puts it back even though
        // the run overwrites it.
        int before = PriviVel.global().getInt("enable_notification", 1);
        try {
            // With disable "0", the stored enable_notification is expected to be 0, which differs
            // from the default 1 used when reading it.
            ProtocolUris.Reply reply = reply("setMessageNotification", "{\"disable\":\"0\"}", caller());
            assertTrue(reply.handled);
            assertEquals(0, PriviVel.global().getInt("enable_notification", 1));
        } finally {
            PriviVel.global().putInt("enable_notification", before);
        }
    }

    @Test
    public void loadUserTagsAnswersTheTagsOfTheAccount() throws Exception {
        signIn();
        // The tag is written into this account's preferences, and signIn just above makes it the
        // account the processor reads.
        PriviVel.account(LONG_NICK).putLong("key_qn_tags", 37L);
        try {
            ProtocolUris.Reply reply = reply("loadUserTags", "{}", caller());
            assertTrue(reply.handled);
            // The answer nests as success, then res, then qnTag, and must hold the stored long 37.
            assertEquals(37L, new JSONObject(reply.result).getJSONObject("success").getJSONObject("res").getLong("qnTag"));
        } finally {
            PriviVel.account(LONG_NICK).remove("key_qn_tags");
        }
    }

    @Test
    public void loadUserTagsAnswersTheUicTagsAsAList() throws Exception {
        signIn();
        PriviVel.account(LONG_NICK).putString("key_uic_tags", "[3,5]");
        try {
            ProtocolUris.Reply reply = reply("loadUserTags", "{}", caller());
            // The tags stored as the string "[3,5]" must come back as a JSON array, not as a
            // string.
            assertEquals("[3,5]", new JSONObject(reply.result).getJSONObject("success").getJSONObject("res")
                    .getJSONArray("uicTag").toString());
        } finally {
            PriviVel.account(LONG_NICK).remove("key_uic_tags");
        }
    }

    @Test
    public void appMonitorTrackCountsAndTellsTheCaller() throws Exception {
        // data is itself a JSON string inside the biz JSON, with value 2 and arg given as the
        // string {}. Hence the doubled escaping in the source.
        ProtocolUris.Reply reply = reply("appMonitorTrack", "{\"action\":\"counter\",\"module\":\"m\",\"monitorPoint\":\"p\","
                + "\"data\":\"{\\\"value\\\":2,\\\"arg\\\":\\\"{}\\\"}\"}", caller());
        assertTrue(reply.handled);
    }

    @Test
    public void appMonitorTrackRefusesACounterWithoutItsValue() throws Exception {
        ProtocolUris.Reply reply = reply("appMonitorTrack", "{\"action\":\"counter\",\"module\":\"m\",\"monitorPoint\":\"p\","
                + "\"data\":\"{}\"}", caller());
        // The same counter without value is refused, and the reason sits under fail.errorMsg.
        assertFalse(reply.handled);
        assertEquals("Parameter 'value' is required !",
                new JSONObject(reply.result).getJSONObject("fail").getString("errorMsg"));
    }

    @Test
    public void addCalendarOpensTheCalendarEditorAndTellsTheCaller() throws Exception {
        Activity caller = caller();
        ProtocolUris.Reply reply = reply("addCalendar", "{\"title\":\"Fair\",\"location\":\"Hall 2\"}", caller);
        assertTrue(reply.handled);
        // reply has already waited for the answer, so the editor intent is on the caller's queue
        // when it is read here.
        Intent sent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, sent.getAction());
        assertEquals("Fair", sent.getStringExtra("title"));
        assertEquals("Hall 2", sent.getStringExtra("eventLocation"));
    }

    @Test
    public void addCalendarSilentlyInsertsAWeeklyEventFromNoonWithItsLength() throws Exception {
        Activity caller = caller();
        // silent true inserts the event directly instead of opening the editor. A start and an end
        // one hour apart give the duration P3600S, that is 3600 seconds.
        reply("addCalendar", "{\"silent\":\"true\",\"title\":\"Fair\",\"frequency\":\"week\","
                + "\"startDate\":\"2026-12-18 12:30:00\",\"endDate\":\"2026-12-18 13:30:00\"}", caller);
        android.content.ContentValues event = null;
        // Scans every recorded insert and keeps the last one made into the calendar events table.
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement insert
                : Shadows.shadowOf(caller.getContentResolver()).getInsertStatements()) {
            if ("content://com.android.calendar/events".equals(insert.getUri().toString())) {
                event = insert.getContentValues();
            }
        }
        assertNotNull(event);
        // GregorianCalendar months count from 0, so 11 is the twelfth month named in startDate. It
        // uses the default time zone, the same zone the event is stamped with.
        assertEquals(new java.util.GregorianCalendar(2026, 11, 18, 12, 30).getTimeInMillis(), (long) event.getAsLong("dtstart"));
        assertEquals("P3600S", event.getAsString("duration"));
        assertEquals(java.util.TimeZone.getDefault().getID(), event.getAsString("eventTimezone"));
    }

    @Test
    public void addCalendarOpensTheEditorAtANoonStart() throws Exception {
        Activity caller = caller();
        reply("addCalendar", "{\"title\":\"Fair\",\"startDate\":\"2026-12-18 12:30:00\"}", caller);
        Intent sent = Shadows.shadowOf(caller).getNextStartedActivity();
        // Without silent, the same start reaches the editor as beginTime in the same milliseconds.
        assertEquals(new java.util.GregorianCalendar(2026, 11, 18, 12, 30).getTimeInMillis(), sent.getLongExtra("beginTime", 0));
    }

    @Test
    public void checkPluginVisibleAnswersWhetherThePluginShowsOnTheWorkbench() throws Exception {
        // A visible plugin row for USER with appkey ak-7701 is what checkPluginVisible is expected
        // to find.
        com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin plugin = new com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin();
        plugin.setUserId(USER);
        plugin.setPluginId(7701);
        plugin.setAppKey("ak-7701");
        plugin.setVisible(1);
        DBManager.getDBProvider().insert(plugin);
        try {
            ProtocolUris.Reply reply = reply("checkPluginVisible", "{\"appkey\":\"ak-7701\"}", caller());
            // reply.result is the assertion message, so a failure shows the raw answer.
            assertTrue(reply.result, reply.handled);
            assertTrue(new JSONObject(reply.result).getJSONObject("success").getBoolean("visibility"));
        } finally {
            // Deletes every MultiPlugin row of USER, not only the one inserted above.
            DBManager.getDBProvider().delete(com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin.class,
                    "USER_ID = ?", new String[]{String.valueOf(USER)});
        }
    }

    @Test
    public void checkPluginVisibleAnswersAFailureForAPluginTheAccountLacks() throws Exception {
        ProtocolUris.Reply reply = reply("checkPluginVisible", "{\"appkey\":\"no-such-plugin\"}", caller());
        assertFalse(reply.handled);
        // An appkey with no row is answered with fail.result equal to "fail".
        assertEquals("fail", new JSONObject(reply.result).getJSONObject("fail").getString("result"));
    }

    @Test
    public void setPluginVisibleAnswersAFailureWithoutAPlugin() throws Exception {
        ProtocolUris.Reply reply = reply("setPluginVisible", "{}", caller());
        assertFalse(reply.handled);
        // Without arguments, the reason sits under fail.error_msg, a different key from the
        // errorMsg used by appMonitorTrack.
        assertEquals("pluginAppKey is empty", new JSONObject(reply.result).getJSONObject("fail").getString("error_msg"));
    }

    @Test
    public void urlProxyAndShortAnswersAFailureWhenTheServiceGivesNoLinks() throws Exception {
        signIn();
        ProtocolUris.Reply reply = reply("urlProxyAndShort", "{\"urls\":\"https://x.test/a\"}", caller());
        // Only the refusal is asserted here, not the content of the answer.
        assertFalse(reply.handled);
    }

    @Test
    public void createQRCodeAnswersTheFailureOfTheService() throws Exception {
        signIn();
        ProtocolUris.Reply reply = reply("createQRCode", "{\"type\":\"url\",\"content\":\"https://x.test/a\"}", caller());
        assertFalse(reply.handled);
        // Only the presence of errorCode is checked, not its value.
        assertTrue(reply.result, new JSONObject(reply.result).getJSONObject("fail").has("errorCode"));
    }

    @Test
    public void locationAnswersTheFixOfTheDevice() throws Exception {
        android.content.Context context = com.alibaba.icbu.alisupplier.config.AppContext.getInstance().getContext();
        android.location.LocationManager locations = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The provider's state is read first so finally can put it back.
        boolean enabled = locations.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        // The permission is granted on both the app context and the Robolectric application, in
        // case they are different objects.
        Shadows.shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix is the one the processor must report, checked to within 1e-6 degrees.
        Shadows.shadowOf(locations).simulateLocation(fix);
        try {
            ProtocolUris.Reply reply = reply("location", "{}", caller());
            assertTrue(reply.result, reply.handled);
            JSONObject coords = new JSONObject(reply.result).getJSONObject("success").getJSONObject("coords");
            assertEquals(31.25, coords.getDouble("latitude"), 1e-6);
            assertEquals(121.5, coords.getDouble("longitude"), 1e-6);
        } finally {
            Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, enabled);
        }
    }

    @Test
    public void compressImageAnswersTheSmallerPicture() throws Exception {
        // A 40 by 20 picture with limits of 10 by 10 has to be reduced. It goes out as base64 PNG
        // with NO_WRAP so it fits in one JSON string.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String data = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
        ProtocolUris.Reply reply = reply("compressImage", "{\"data\":\"" + data + "\",\"maxWidth\":\"10\",\"maxHeight\":\"10\"}", caller());
        assertTrue(reply.result, reply.handled);
        // Only the presence of res is checked, not the picture it holds.
        assertTrue(reply.result, new JSONObject(reply.result).getJSONObject("success").has("res"));
    }

    @Test
    public void compressImageWithoutAPictureFailsWithItsReason() throws Exception {
        // maxWidth alone, without data, must be refused with the resource message for a missing
        // picture.
        ProtocolUris.run("compressImage", "{\"maxWidth\":\"10\"}", caller(), USER);
        String reason = RuntimeEnvironment.getApplication().getString(
                com.alibaba.icbu.app.seller.R.string.module_compress_parameters_necessary_for_picture_compression);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
    }

    @Test
    public void queryDataAnswersTheErrorOfAnUnknownNameSpace() throws Exception {
        signIn();
        // An unknown nameSpace must come back as fail with an errorCode.
        ProtocolUris.Reply reply = reply("queryData", "{\"nameSpace\":\"no_such_space\"}", caller());
        assertFalse(reply.handled);
        assertTrue(reply.result, new JSONObject(reply.result).getJSONObject("fail").has("errorCode"));
    }

    @Test
    public void openWeiboShareBroadcastsTheScreenshotShareWithTheText() throws Exception {
        // The content has spaces around it and must arrive trimmed, as "hello", under text.
        ProtocolUris.run("openWeiboShare", "{\"content\":\" hello \"}", caller(), USER);
        Intent[] sent = new Intent[1];
        ProtocolUris.await(() -> {
            // Each poll copies the broadcast list before looping, so a list that grows during
            // iteration cannot break the loop.
            for (Intent b : new ArrayList<>(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                if ("com.taobao.daldafen.broadcast.screenshot".equals(b.getAction())) {
                    sent[0] = b;
                    return true;
                }
            }
            return false;
        });
        assertEquals("hello", sent[0].getStringExtra("text"));
        // This reuses the screenshot action but with sc_from 11, while screenShot's own test
        // expects 12.
        assertEquals(11, sent[0].getIntExtra("sc_from", 0));
    }

    @Test
    public void disableShakeFeedbackTurnsTheShakeOffOnTheCallingPage() throws Exception {
        // The host is the caller here, and the wait ends only once its mDisableShake flag reads
        // true.
        ShakeHost host = Robolectric.buildActivity(ShakeHost.class).setup().get();
        ProtocolUris.run("disableShakeFeedback", "{}", host, USER);
        // The assertion relies on await returning whether the condition held when the wait ended.
        assertTrue(ProtocolUris.await(() -> host.mDisableShake));
    }

    /** A page of the program's base kind, the one that listens to shakes. */
    public static class ShakeHost extends com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity {
    }

    @Test
    public void openAppStartsTheNamedAppPage() throws Exception {
        ProtocolUris.run("openApp", "{\"appName\":\"Other\",\"androidAppPackage\":\"com.other.app\","
                + "\"androidAppPage\":\"com.other.app.Main\"}", caller(), USER);
        // The predicate matches on package name, so the start is found whichever context made it.
        Intent sent = ProtocolUris.awaitStarted(i -> i.getComponent() != null && "com.other.app".equals(i.getComponent().getPackageName()));
        assertEquals("com.other.app.Main", sent.getComponent().getClassName());
        // The intent for the other app must carry the launcher category.
        assertTrue(sent.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void callNativeSdkApiOpensTheUrlWithTheAccountAndParameters() throws Exception {
        signIn();
        Activity caller = caller();
        // params is a nested JSON string. Its pair k=v must show up as a query parameter next to
        // the signed-in account's userId and longNick.
        ProtocolUris.run("callNativeSdkApi", "{\"url\":\"http://daldafen.taobao.com/h5_plugin\",\"params\":\"{\\\"k\\\":\\\"v\\\"}\"}", caller, USER);
        Intent[] sent = new Intent[1];
        ProtocolUris.await(() -> (sent[0] = Shadows.shadowOf(caller).getNextStartedActivity()) != null);
        assertEquals("/h5_plugin", sent[0].getData().getPath());
        // userId arrives as the decimal string of USER, 4200.
        assertEquals(String.valueOf(USER), sent[0].getData().getQueryParameter("userId"));
        assertEquals(LONG_NICK, sent[0].getData().getQueryParameter("longNick"));
        assertEquals("v", sent[0].getData().getQueryParameter("k"));
    }

    @Test
    public void openReportShareFailsForAReportOtherThanThePageShare() throws Exception {
        ProtocolUris.run("openReportShare", "{\"type\":\"12\"}", caller(), USER);
        // With type "12", the failure text is exactly the protocol name followed by an empty
        // param: value.
        assertEquals("protocol name:openReportShare param:", ProtocolUris.awaitFailure("protocol name:openReportShare param:"));
    }

    @Test
    public void showWeAppFailsWithItsReason() throws Exception {
        // showWeApp is expected to fail for the page p with the resource message.
        ProtocolUris.run("showWeApp", "{\"pageName\":\"p\"}", caller(), USER);
        String reason = RuntimeEnvironment.getApplication().getString(
                com.alibaba.icbu.app.seller.R.string.module_show_showweapp_does_not_exist);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
    }

    @Test
    public void openMessageListOpensTheListOfTheCategory() throws Exception {
        signIn();
        // A category row keyed by LONG_NICK and trade_notice must exist before the list opens.
        // finally removes every category of this account.
        MCCategory category = new MCCategory();
        category.setAccountId(LONG_NICK);
        category.setCategoryName("trade_notice");
        DBManager.getDBProvider().insert(category);
        try {
            Intent sent = opened("openMessageList", "{\"topic\":\"trade_notice\",\"type\":\"1\"}", MCMessageListActivity.class);
            // kc carries the category name and ka the account's long nick.
            assertEquals("trade_notice", sent.getStringExtra("kc"));
            assertEquals(LONG_NICK, sent.getStringExtra("ka"));
        } finally {
            DBManager.getDBProvider().delete(MCCategory.class, "ACCOUNT_ID = ?", new String[]{LONG_NICK});
        }
    }

    @Test
    public void openMessageListWithoutATopicFailsWithItsReason() throws Exception {
        // With no topic, the resource message for an empty topic is expected.
        ProtocolUris.run("openMessageList", "{\"type\":\"1\"}", caller(), USER);
        String reason = RuntimeEnvironment.getApplication().getString(
                com.alibaba.icbu.app.seller.R.string.module_open_openmessagelist_failed_topic_is_empty);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
    }

    @Test
    public void openMessageCardOpensTheSettingsOfTheCategory() throws Exception {
        signIn();
        MCCategory category = new MCCategory();
        category.setAccountId(LONG_NICK);
        category.setCategoryName("trade_card");
        DBManager.getDBProvider().insert(category);
        try {
            Intent sent = opened("openMessageCard", "{\"topic\":\"trade_card\",\"type\":\"1\"}", MCCategorySettingActivity.class);
            assertEquals(LONG_NICK, sent.getStringExtra("long_nick"));
            // The whole category travels as a Serializable, and its name confirms which row was
            // used.
            assertEquals("trade_card", ((MCCategory) sent.getSerializableExtra("msgCategory")).getCategoryName());
        } finally {
            DBManager.getDBProvider().delete(MCCategory.class, "ACCOUNT_ID = ?", new String[]{LONG_NICK});
        }
    }

    @Test
    public void openMessageCardOfAnotherKindFailsWithoutTheMessageService() throws Exception {
        // Without signIn and without a stored category, the failure text is the protocol name,
        // "failed", and the topic after a #.
        ProtocolUris.run("openMessageCard", "{\"topic\":\"news\"}", caller(), USER);
        assertEquals("openMessageCard failed#news", ProtocolUris.awaitFailure("openMessageCard failed#news"));
    }
}
