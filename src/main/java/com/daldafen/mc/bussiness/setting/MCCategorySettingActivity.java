/*
 * Shows the settings screen for one message category: its icon, name and description, a subscribe
 * or unsubscribe button, a notification switch, a list of sub-types the user can toggle, and a
 * list of business setting links. Requests go through MCCategorySettingController, and its results
 * come back as events to the onEventMainThread handlers, which dismiss the waiting dialog and
 * update state. A category query result replaces messageCategory and the sub-type lists, and
 * refreshMsgCategoryUI then sets every section's visibility from the subscription state. Sub-type
 * toggles are only collected locally in changedSubScribesList and saved in one batch when the user
 * leaves by the home action or back; the home action waits for the save result before finishing,
 * using needFinish.
 */
package com.daldafen.mc.bussiness.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.round.RoundDrawables;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ExpandedListView;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.daldafen.mc.bussiness.message.controller.MCMessageListController;
import com.daldafen.mc.bussiness.setting.controller.MCCategorySettingController;
import com.daldafen.mc.bussiness.setting.view.MCBizSettingsAdapter;
import com.daldafen.mc.bussiness.setting.view.MsgCategorySubTypeListAdapter;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.utils.TopConstant;
import com.taobao.qui.component.CoAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the biz settings adapter callback so that a tap on a settings row reaches
 * onItemClick.
 */
public class MCCategorySettingActivity extends BaseFragmentActivity implements MCBizSettingsAdapter.Callback {

    /**
     * Category being shown; null until it comes from the intent or a query result, and every UI
     * refresh reads from it.
     */
    private MCCategory messageCategory;

    ActionBar actionBar;
    ImageView fmImageView;
    TextView introTextView;
    TextView nameTextView;

    View pushheadView;
    ExpandedListView expandedListView;
    View subTips;
    /**
     * Created lazily by showWaitingDialog or updateCategoryNotify and reused, so one dialog
     * instance covers all pending requests.
     */
    private ProgressDialog mWatingDialog;
    private MsgCategorySubTypeListAdapter msgCategorySubTypeListAdapter;

    private MCBizSettingsAdapter mBizSettingsAdapter;
    private IImageLoader.LoadParmas mLoadParmas;

    ExpandedListView lvBizSettings;
    TextView btnSubscribe;
    SwitchButton fmPushheadBtn;

    private static final String CATEGORY_NAME = "categoryName";
    private static final String SHOW_CHECK_MSG = "showCheckMsg";

    MCCategorySettingController mMsgCategorySettingController;
    private String mLongNick;
    private String mTopic;
    /**
     * Set by the first home press or by back while a save is pending; the save result handler then
     * finishes the screen.
     */
    private boolean needFinish;

    private Dialog notAlertDialog;

    /**
     * Sub-type items the user toggled since the last load; an item toggled twice is removed again,
     * so only net changes are saved.
     */
    private List<MsgSubScribe> changedSubScribesList = new ArrayList<MsgSubScribe>();
    /**
     * Every sub-type entry of the loaded category, visible or not; hasOpenedSubType checks this
     * list.
     */
    private List<MsgSubScribe> tmpSubScribesList = new ArrayList<MsgSubScribe>();
    /**
     * Same list instance the sub-type adapter was built with, so it is refilled in place and the
     * adapter is notified, never reassigned.
     */
    private List<MsgSubScribe> visibleSubScribeList = new ArrayList<>();
    private boolean showCheckMsg = true;
    UniformUriExecutor mUniformUriExecuteHelperLazy = UniformUriExecutor.create();

    /**
     * When non-blank, checkChangeShop switches to this account after the next save result and
     * requeries the category.
     */
    private String nextAccountId;

    private void checkChangeShop() {
        // Runs after a save completes, so pending changes are sent for the old account before
        // mLongNick moves to the new one.
        if (StringUtils.isNotBlank(nextAccountId)) {
            mLongNick = nextAccountId;
            mMsgCategorySettingController.invokeQueryMessageCategoryTask(mLongNick, getCategoryName());
            // Cleared so the switch and requery happen once per value.
            nextAccountId = null;
        }
    }

    private void dismissWaitingDialog() {
        // Skips the dismiss while the activity is finishing, and when no dialog was ever created.
        if (mWatingDialog != null && mWatingDialog.isShowing() && !isFinishing()) {
            mWatingDialog.dismiss();
        }
    }

    /**
     * Packs the category, the optional category name, the check flag and the account long nick
     * into extras that initParamByIntent and onCreate read back under the same keys.
     */
    public static Intent getStartIntent(Context context, @NonNull String longNick, MCCategory messageCategory, String categoryName, boolean showCheckMsg) {
        Intent intent = new Intent(context, MCCategorySettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgCategory", messageCategory);
        bundle.putString(CATEGORY_NAME, categoryName);
        bundle.putBoolean(SHOW_CHECK_MSG, showCheckMsg);
        bundle.putString("long_nick", longNick);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 判断最终是否有开通过订阅的子类型
     */

    private boolean hasOpenedSubType() {
        // Returns false for an empty list. With more than one entry, entries whose visible flag is
        // 0 are skipped; with a single entry its visibility is ignored. Example: two entries, one
        // hidden and subscribed, one visible and unsubscribed, gives false.
        if (tmpSubScribesList != null && tmpSubScribesList.size() > 0) {
            for (MsgSubScribe subScribe : tmpSubScribesList) {
                if (tmpSubScribesList.size() > 1 && subScribe.getVisible() != null && subScribe.getVisible().intValue() == 0) {
                } else if (subScribe.getIsSubscribe() != null && subScribe.getIsSubscribe().intValue() == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    private void init() {
        // The controller must exist before initParamByIntent below, which may start a query
        // through it.
        mMsgCategorySettingController = new MCCategorySettingController();
        setContentView(R.layout.activity_mc_category_setting);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        introTextView = (TextView) findViewById(R.id.fm_intro_text);
        nameTextView = (TextView) findViewById(R.id.txt_fm_name);
        expandedListView = (ExpandedListView) findViewById(R.id.sub_type_list);
        fmImageView = (ImageView) findViewById(R.id.img_msgcatg_item_icon);
        pushheadView = findViewById(R.id.pushhead_layout);
        fmPushheadBtn = (SwitchButton) findViewById(R.id.fm_pushhead_switch_btn);
        lvBizSettings = (ExpandedListView) findViewById(R.id.list_biz_settings);
        btnSubscribe = (TextView) findViewById(R.id.btn_mc_subscribe);
        subTips = findViewById(R.id.sub_tips);

        int angel = AppContext.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.share_round_img_angel);
        // A rounded solid-color drawable serves both as the icon shown before loading and as the
        // loader's default image.
        int color = Color.parseColor("#f0f0f0");
        Drawable drawable = RoundDrawables.generator(color, angel);
        RoundedBitmapDisplayer coach = new RoundedBitmapDisplayer(angel);

        fmImageView.setImageDrawable(drawable);
        int imageWidth = (int) getResources().getDimension(R.dimen.widget_subscribtion_fm_img_width);
        mLoadParmas = new IImageLoader.LoadParmas();
        mLoadParmas.defaultDrawable = drawable;
        List<IImageEffect> effectList = new ArrayList<IImageEffect>();
        // Rounds the loaded icon to the same corner radius as the default drawable, at the icon's
        // configured width.
        effectList.add(new RoundedCornersImageEffect(imageWidth, imageWidth, angel));
        mLoadParmas.effectList = effectList;
        // Runs after the views and load params are set, and relies on mLongNick already being set
        // by onCreate for its query.
        initParamByIntent();

        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                // With pending changes, the first press starts the save and returns, and the save
                // result handler finishes later; a second press before that saves again and
                // finishes at once.
                if (changedSubScribesList.size() > 0) {
                    startSavingSubed();
                    if (!needFinish) {
                        needFinish = true;
                        return;
                    }
                }
                finish();
            }
        });
        actionBar.useStatusBarPaddingOnKitkatAbove();

        pushheadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a category there is nothing to toggle, so the screen closes.
                if (messageCategory == null) {
                    finish();
                    return;
                }
                // A null switch counts as on, so the first tap from null sends off (1 becomes 0);
                // the switch is updated before the request and flipped back by the notice event
                // handler if it fails.
                int temp = messageCategory.getNoticeSwitch() == null ? 1 : messageCategory.getNoticeSwitch().intValue();
                temp = 1 - temp;
                messageCategory.setNoticeSwitch(temp);
                fmPushheadBtn.setSwitchStatus(temp == 1);
                QnTrackUtil.ctrlClickWithParamMap("Page_notifysetup", "a21ah.8936988", "button-noticeswitch",
                        "topic", messageCategory.getCategoryName());
                // needAlert is always false from this path.
                updateCategoryNotify(false);
            }
        });

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsubscribing asks for confirmation first; subscribing goes straight to the
                // request, or shows a permission dialog when the category lacks permission.
                if (isMCSubed()) {
                    new CoAlertDialog.Builder(MCCategorySettingActivity.this).setTitle(getString(R.string.title_unsubscribe_mc)).setMessage(
                            getString(R.string.tips_unsubscribe_mc, messageCategory.getChineseName())).setPositiveButton(R.string.qui_alert_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showWaitingDialog();
                            QnTrackUtil.ctrlClickWithParamMap("Page_notifysetup", "a21ah.8936988", "button-cancelsupscript",
                                    "topic", messageCategory.getCategoryName());
                            // Mode 2 is sent from the unsubscribe path and uses the screen's
                            // account; the result arrives as RefreshMCSubscriptionEvent, which
                            // requeries the category.
                            mMsgCategorySettingController.updateMCSubscription(mLongNick, messageCategory.getCategoryName(), 2);
                        }
                    }).setNegativeButton(R.string.qui_alert_cancel, null).show();
                } else {
                    if (messageCategory != null && messageCategory.hasPermission()) {
                        showWaitingDialog();
                        QnTrackUtil.ctrlClickWithParamMap("Page_notifysetup", "a21ah.8936988", "button-subscription",
                                "topic", messageCategory.getCategoryName());
                        // Mode 1 is sent from the subscribe path and uses the category's own
                        // account id rather than mLongNick.
                        mMsgCategorySettingController.updateMCSubscription(messageCategory.getAccountId(), messageCategory.getCategoryName(), 1);
                    } else {
                        showPermissionDialog(R.string.team_permission_content_sub);
                    }
                }

            }
        });

        //消息订阅列表
        msgCategorySubTypeListAdapter = new MsgCategorySubTypeListAdapter(this, visibleSubScribeList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's view carries its MsgSubScribe item as its tag.
                MsgSubScribe item = (MsgSubScribe) v.getTag();
                if (item != null) {
                    int status = item.getIsSubscribe();
                    // Permission is only checked when turning a sub-type on (status 0); turning it
                    // off is always allowed.
                    if (status == 0 && !item.hasPermission()) {
                        showPermissionDialog(R.string.team_permission_content_sub_inject);
                        return;
                    }
                    // Flips 1 to 0 and any other value to 1, changing the item in place inside the
                    // shared lists.
                    status = status == 1 ? 0 : 1;
                    item.setIsSubscribe(status);
                    msgCategorySubTypeListAdapter.notifyDataSetChanged();
                    if (messageCategory != null) {
                        QnTrackUtil.ctrlClickWithParamMap("Page_notifysetup", "a21ah.8936988", "button-subtopicswitch",
                                "topic", messageCategory.getCategoryName(), "subtopic", item.getMsgCategoryName());
                    }
                    // Adding on the first toggle and removing on the second keeps only items whose
                    // state differs from the loaded one; an empty list disables the back-save
                    // callback.
                    if (changedSubScribesList.contains(item)) {
                        changedSubScribesList.remove(item);
                    } else {
                        changedSubScribesList.add(item);
                    }
                    updateSavingCallbackEnabled();
                    // Warns when this change leaves no counted sub-type subscribed.
                    if (!hasOpenedSubType()) {
                        new CoAlertDialog.Builder(MCCategorySettingActivity.this)
                                .setTitle(getString(R.string.title_mc_unsubed))
                                .setMessage(getString(R.string.tips_mc_unsubed))
                                .setNegativeButton(R.string.aliwx_i_know, null).show();

                    }
                }
            }
        });

        expandedListView.setAdapter(msgCategorySubTypeListAdapter);

        // Starts with no data; refreshMsgCategoryUI fills it from the category's biz settings.
        mBizSettingsAdapter = new MCBizSettingsAdapter(this, R.layout.item_mc_biz_settings, null, this);
        lvBizSettings.setAdapter(mBizSettingsAdapter);

        // Draws the category passed in the intent right away; a query started by initParamByIntent
        // refreshes it again when its result arrives.
        refreshMsgCategoryUI();
        trackLogs(getAppModule(), TopConstant.TrackConstants.ACTION_APPEAR);
    }

    private void initParamByIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // The topic comes from the category name when present, otherwise from the categoryName
        // extra, and is recorded as a page property.
        messageCategory = (MCCategory) extras.getSerializable("msgCategory");
        showCheckMsg = extras.getBoolean(SHOW_CHECK_MSG, false);
        mTopic = messageCategory != null && StringUtils.isNotBlank(messageCategory.getCategoryName()) ? messageCategory.getCategoryName() : extras.getString("categoryName");
        Map<String, String> pageProperties = new HashMap<String, String>();
        pageProperties.put("topic", mTopic);
        QnTrackUtil.updatePageProperties(this, pageProperties);
        // A fresh query runs when no category was passed or when it is subscribed, so the sub-type
        // list and settings get loaded; an unsubscribed category passed in is shown as is.
        if (messageCategory == null || isMCSubed()) {
            mMsgCategorySettingController.invokeQueryMessageCategoryTask(mLongNick, messageCategory == null ? mTopic : messageCategory.getCategoryName());
        }
    }

    /**
     * Sections other than the button appear only while subscribed, and the sub-type list and tips
     * also need at least one adapter row.
     */
    private void refreshMsgCategoryUI() {
        if (this.messageCategory == null) {
            return;
        }

        View viewPermission = findViewById(R.id.tv_permission);
        if (viewPermission != null) {
            // The permission notice shows only when the category lacks permission.
            viewPermission.setVisibility(messageCategory.hasPermission() ? View.GONE : View.VISIBLE);
        }

        actionBar.setTitle(messageCategory.getChineseName());
        nameTextView.setText(messageCategory.getChineseName());
        introTextView.setText(messageCategory.getCategoryDesc());
        ImageLoaderUtils.displayImage(messageCategory.getPicPath(), fmImageView, mLoadParmas);

        pushheadView.setVisibility(isMCSubed() ? View.VISIBLE : View.GONE);
        // Unlike the click handler, a null switch shows as off here.
        fmPushheadBtn.setSwitchStatus(isMCSubed() && this.messageCategory.getNoticeSwitch() != null ? this.messageCategory.getNoticeSwitch() == 1 : false);
        expandedListView.setVisibility(isMCSubed() && msgCategorySubTypeListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        subTips.setVisibility(isMCSubed() && msgCategorySubTypeListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        mBizSettingsAdapter.setDatas(messageCategory.getBizSettings());
        lvBizSettings.setVisibility(isMCSubed() && mBizSettingsAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        btnSubscribe.setVisibility(View.VISIBLE);
        btnSubscribe.setText(getString(isMCSubed() ? R.string.btn_cancel_subscribe : R.string.btn_subscribe_now));

    }

    private void showPermissionDialog(int strId) {
        new CoAlertDialog.Builder(this).setTitle(R.string.team_permission_title).setMessage(strId).setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void showWaitingDialog() {
        if (isFinishing()) {
            return;
        }
        if (mWatingDialog == null) {
            mWatingDialog = DialogUtil.initProgressDialog(this, R.string.pls_waite);
        }
        if (mWatingDialog != null && !mWatingDialog.isShowing() && !isFinishing()) {
            mWatingDialog.show();
        }
    }

    /**
     * Sends all net sub-type changes in one request; with no changes nothing is sent and no result
     * event arrives.
     */
    private void startSavingSubed() {
        String categoryName = getCategoryName();
        List<MsgSubScribe> list = changedSubScribesList;
        if (list.size() <= 0) {
            return;
        }
        // Push is requested only when the category is not subscribed while the push header is
        // shown and switched on; otherwise null is passed.
        Boolean isPush = null;
        // messageCategory is read without a null check; pending changes only come from the
        // sub-type list, which is filled by a query result that also sets messageCategory.
        if (!messageCategory.isSubed() && pushheadView.getVisibility() == View.VISIBLE && fmPushheadBtn.getSwitchStatus()) {
            isPush = true;
        }

        mMsgCategorySettingController.invokeRefreshSubscribeSettingsTask(categoryName, mLongNick, list, isPush);
    }

    private void updateCategoryNotify(boolean needAlert) {
        if (mWatingDialog == null) {
            mWatingDialog = DialogUtil.initProgressDialog(this, R.string.pls_waite);
        }
        // The dialog may be created even when finishing, but it is only shown and the request sent
        // while the activity is alive.
        if (isFinishing()) {
            return;
        }
        mWatingDialog.show();
        mMsgCategorySettingController.invokeMsgCategoryNoticeTask(messageCategory, needAlert);
    }

    @Override
    public void finish() {
        super.finish();

        // Every finish, whether by the home action, back or a save result, posts this event with
        // the toast turned off.
        MCMessageListController.MsgSubCategoryUnSubscribeEvent event = new MCMessageListController.MsgSubCategoryUnSubscribeEvent();
        event.isDisplayToast = false;
        MsgBus.postMsg(event);
    }

    public void onEventMainThread(MCCategorySettingController.MsgCategoryNoticeEvent event) {
        dismissWaitingDialog();
        // On failure the optimistic toggle made by the click handler is reverted, using the same
        // null-as-1 rule, so the switch matches the stored value again.
        if (!event.res) {
            int temp = messageCategory.getNoticeSwitch() == null ? 1 : messageCategory.getNoticeSwitch().intValue();
            temp = 1 - temp;
            messageCategory.setNoticeSwitch(temp);
            fmPushheadBtn.setSwitchStatus(temp == 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account comes from the long_nick extra first; without it, a known userId is mapped
        // to its long nick, or else the foreground account fills both userId and mLongNick.
        mLongNick = getIntent().getStringExtra("long_nick");
        if (StringUtils.isEmpty(mLongNick)) {
            if (userId <= 0) {
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
                if (account != null) {
                    userId = account.getUserId();
                    mLongNick = account.getLongNick();
                }
            } else {
                mLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
            }
        }
        // init must run after mLongNick is resolved, since its intent parsing may query with it.
        init();
        QnTrackUtil.updatePageName(this, "Page_notifysetup", "a21ah.8936988");
        // The callback starts disabled and is enabled only while changes are pending, so plain
        // back behaves normally otherwise.
        getOnBackPressedDispatcher().addCallback(this, savingCallback);
        updateSavingCallbackEnabled();

    }

    /**
     * Saves pending changes, marks needFinish, disables itself and re-dispatches back so the next
     * handler or the default back behaviour runs instead of this one again.
     */
    private OnBackPressedCallback savingCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            startSavingSubed();
            needFinish = true;
            setEnabled(false);

            getOnBackPressedDispatcher().onBackPressed();

        }
    };

    /**
     * A null list means the load failed, so a toast is shown and the current lists are kept.
     */
    public void onMsgSubScribeChanged(List<MsgSubScribe> msgSubScribes) {
        if (msgSubScribes == null) {
            ToastUtils.showShort(this, R.string.load_failed_try_later);
            return;
        }
        // All three lists are reset together, so pending changes never point at items from a
        // previous load.
        tmpSubScribesList.clear();
        visibleSubScribeList.clear();
        changedSubScribesList.clear();
        updateSavingCallbackEnabled();
        this.tmpSubScribesList.addAll(msgSubScribes);

        for (MsgSubScribe item : tmpSubScribesList) {
            // Only entries whose visible flag is 1 reach the adapter; the full set stays in
            // tmpSubScribesList.
            if (item.getVisible() == 1) {
                visibleSubScribeList.add(item);
            }
        }
        expandedListView.setVisibility(visibleSubScribeList.isEmpty() ? View.GONE : View.VISIBLE);

        if (visibleSubScribeList.isEmpty() && tmpSubScribesList.size() > 0) {
            Integer isSubscribe = tmpSubScribesList.get(0).getIsSubscribe();
            if (isSubscribe != null) {
                isSubscribe.intValue();
            }
        }

        msgCategorySubTypeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the intent parsing, which may start a new category query.
        initParamByIntent();
    }

    public void onEventMainThread(MCCategorySettingController.RefreshMCSubscriptionEvent event) {
        dismissWaitingDialog();
        // On success the category is queried again so the button and sections reflect the new
        // subscription state.
        if (event.result != null && event.result.isSuccess()) {
            mMsgCategorySettingController.invokeQueryMessageCategoryTask(mLongNick, messageCategory.getCategoryName());
        } else {
            ToastUtils.showShort(this, R.string.opt_failed_try_later);
        }
    }

    public void onEventMainThread(MCCategorySettingController.RefreshSubscribeSettingsEvent event) {
        dismissWaitingDialog();
        // Errors are shown as a toast, but the account switch and the deferred finish still
        // happen.
        if (!event.result.isSuccess()) {
            ToastUtils.showShort(this, event.result.getErrorString());
        }
        checkChangeShop();
        if (needFinish) {
            finish();
        }
    }

    public void onEventMainThread(MCCategorySettingController.QueryMessageCategoryEvent event) {
        dismissWaitingDialog();
        if (event.isSuccess && event.tmpCategory != null) {
            // A loaded category drops any unsaved toggles and disables the back-save callback.
            this.changedSubScribesList.clear();
            updateSavingCallbackEnabled();
            MCCategory msgCategory = event.tmpCategory;
            // A null or 0 subTypeHide shows the sub-types; any other value hides the list and tips
            // and leaves the lists as they were.
            if (msgCategory.getSubTypeHide() == null || msgCategory.getSubTypeHide().intValue() == 0) {
                onMsgSubScribeChanged(msgCategory.getMsgSubScribes());
                subTips.setVisibility(View.VISIBLE);
            } else {
                subTips.setVisibility(View.GONE);
                expandedListView.setVisibility(View.GONE);
            }
            // The category is replaced before the refresh so refreshMsgCategoryUI recomputes
            // visibility from the new subscription state and adapter counts.
            messageCategory = msgCategory;
            refreshMsgCategoryUI();
        }
    }

    private String getCategoryName() {
        return this.messageCategory != null ? this.messageCategory.getCategoryName() : null;
    }

    private boolean getNeedAlert() {
        // Reads a per-category preference keyed by the fixed prefix plus the category name,
        // defaulting to true; with no category the name part is the text null.
        return PriviVel.global().getBoolean("Category_need_alert" + getCategoryName(), true);
    }

    /**
     * Any null category counts as not subscribed.
     */
    private boolean isMCSubed() {
        return this.messageCategory != null && this.messageCategory.isSubed();
    }

    private void setNeedAlert(boolean open) {
        PriviVel.global().putBoolean("Category_need_alert" + getCategoryName(), open);
    }

    public static void start(Context context, @NonNull String longNick, MCCategory mceCategory, boolean showCheckMsg) {
        // Starts the screen without a category name extra, so the topic comes from the passed
        // category when it has a name.
        context.startActivity(getStartIntent(context, longNick, mceCategory, null, showCheckMsg));
    }

    private void updateSavingCallbackEnabled() {
        // The back callback intercepts back only while there are unsaved sub-type changes.
        savingCallback.setEnabled(changedSubScribesList.size() > 0);
    }

    @Override
    public void onItemClick(View v, MCCategory.BizSettings bizSettings) {
        if (bizSettings == null) {
            return;
        }
        // A null settings row is ignored; otherwise its action URL runs with the current userId as
        // the caller's user.
        mUniformUriExecuteHelperLazy.execute(bizSettings.actionUrl, UniformCallerOrigin.QN, userId, null);
    }

    @Override
    public void openConsole(UIConsole uiConsole) {
        // Opens the message bus on the console, through which the controller's result events reach
        // the onEventMainThread handlers.
        uiConsole.openMsgBus();
    }
}
