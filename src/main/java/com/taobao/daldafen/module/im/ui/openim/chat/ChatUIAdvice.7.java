package com.taobao.daldafen.module.im.ui.openim.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.alibaba.icbu.alisupplier.api.im.TribeProfileEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.BitmapUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownload;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.PickImagePopupWindow;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ThumbnailUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomAudioModeAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingActivityResultAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCommonTips;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingMessageItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingSystemTipsLayoutAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTextColorAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomImagePreviewTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageSendAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenMultiImageUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomTemplateMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomerReplyBarSenderMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEmailClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEventAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnNumberClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.assisttool.AssistToolManager;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.taobao.qianniu.module.im.controller.QnTribeProfileController;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.daldafen.module.im.ui.widget.WWAtAction;
import com.taobao.daldafen.module.im.ui.widget.WWNewMsgReturnAction;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.top.android.TrackConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUIAdvice extends BaseAdvice implements CustomAudioModeAdvice,CustomChattingActivityResultAdvice,
        CustomChattingBackgroundAdvice,CustomChattingBubbleStyleAdvice,CustomChattingCommonTips,CustomChattingDefaultHeadAdvice,CustomChattingMessageItemAdvice,
        CustomChattingReplyBarAdvice,CustomChattingReplyBarItemAdvice,CustomChattingReplyBarItemAdvice2,CustomChattingSystemTipsLayoutAdvice,CustomChattingTextColorAdvice,
        CustomChattingTitleAdvice,CustomFragmentLifeCycleAdvice,CustomImagePreviewTitleAdvice,CustomMessageAdvice,CustomMessageClickAdvice,
        CustomMessageSendAdvice,CustomDaldafenChattingUIAdvice,CustomDaldafenMultiImageUIAdvice,CustomTemplateMessageClickAdvice,CustomerReplyBarSenderMessageAdvice,
        OnEmailClickAdvice,OnEventAdvice,OnNumberClickAdvice,OnUrlClickChattingAdvice, CoDialogFragment.OnQuickPhraseSelectedListener {


    /**
     * Static, so a long user id is marked once for the whole process, not once per chat screen.
     * Writes are synchronized on the map itself.
     */
    private static Map<String, Boolean> isDetect = new HashMap<>();
    private UniformUriExecutor uniformUriExecutor;

    private class TopTip {
        String text;
        String id;
        static final int TYPE_ITEM = 0;
        static final int TYPE_TRADE = 1;
        int type;
    }

    /**
     * Chooses the display size for an image message. When both sides are within the default size,
     * it returns a square of the default size. If either side is 0, it returns a 960x960 box
     * scaled to fit the screen instead. Otherwise it returns the message's own size scaled to fit
     * the screen. For example, with a default of 200, a 120x80 message gives 200x200, and a
     * 2000x1000 image with a scale of 0.5 gives 1000x500.
     */
    protected ImageSize getImageViewLps(Message message) {
        // Runs before widthPixes and heightPixes are read below.
        ThumbnailUtils.initPixes(AppContext.getInstance().getContext());
        int width = message.getWidth();
        int height = message.getHeight();
        // -1 means the dimension resource has not been read yet; after the first call the value is
        // cached.
        if (-1 == mDefaultImgViewWH) {
            mDefaultImgViewWH = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.ww_chat_default_img_w_h);
        }
        int defaultImgWH = mDefaultImgViewWH;
        if (defaultImgWH >= width && defaultImgWH >= height) {
            if (width == 0 || height == 0) {
                float scale = BitmapUtils.computeImageScale(960, 960, ThumbnailUtils.widthPixes, ThumbnailUtils.heightPixes,
                        ViewScaleType.FIT_INSIDE, false);
                return new ImageSize((int)(960 * scale), (int)(960 * scale));
            } else
                return new ImageSize(defaultImgWH, defaultImgWH);
        } else {
            float scale = BitmapUtils.computeImageScale(width, height, ThumbnailUtils.widthPixes, ThumbnailUtils.heightPixes, ViewScaleType.FIT_INSIDE, false);
            return new ImageSize((int)(width * scale), (int)(height * scale));
        }
    }

    private int mDefaultImgViewWH = -1;
    private Drawable mDefaultDrawable;

    /**
     * Loaded on first use and reused afterwards.
     */
    private Drawable getBaseDefaultDrawable() {
        if (mDefaultDrawable == null) {
            mDefaultDrawable = AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.ic_ww_default_pic_left);
        }
        return mDefaultDrawable;
    }

    /**
     * Opens item or trade detail for the tip tagged on textTips, and does nothing without a tag.
     * TYPE_ITEM sends the id as "iid"; every other type sends it as "tid".
     */
    void onClickTips(Activity activity, long longUserId) {
        TopTip tag = (TopTip) textTips.getTag();
        if (tag != null) {
            // The view is disabled while the URI runs and re-enabled below. JSON errors are caught
            // inside each branch, so the view is re-enabled on that path too.
            textTips.setEnabled(false);
            if (tag.type == TopTip.TYPE_ITEM) {
                JSONObject object = new JSONObject();
                try {
                    object.put("iid", tag.id);
                    Uri itemUri = UniformUri.buildProtocolUri("itemDetail", object.toString(), "ww.chat.0.0");
                    uniformUriExecutor.execute(itemUri, activity, UniformCallerOrigin.QN, longUserId, null);
                } catch (JSONException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage(), e);
                }

            } else {
                JSONObject object = new JSONObject();
                try {
                    object.put("tid", tag.id);
                    Uri tradeUri = UniformUri.buildProtocolUri("tradeDetail", object.toString(), "ww.chat.0.0");
                    uniformUriExecutor.execute(tradeUri, activity, UniformCallerOrigin.QN, longUserId, null);
                } catch (JSONException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage(), e);
                }
            }
            textTips.setEnabled(true);
        }
    }

    private TextView textTips;
    private TextView textTribeBlockTips;
    private QnTribeProfileController mQnTribeProfileController;

    /**
     * For tribe conversations, shows the block tip when the tribe's msgRecType is 0 and attaches a
     * confirm dialog to it. For any other conversation type the tip is hidden.
     */
    private void  initTribeBlockTips(final String accountId,YWConversation conversation) {
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            final YWTribeConversationBody tribeBody = (YWTribeConversationBody)conversation.getConversationBody();
            refreshTribeBlockTips(tribeBody.getTribe().getMsgRecType() == 0, conversation.getConversationType());

            try{
                final YWTribe tribe = tribeBody.getTribe();
                textTribeBlockTips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(v.getContext());
                        builder.setTitle(AppContext.getInstance().getContext().getString(R.string.aliwx_prompt))
                                .setMessage( AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_receiving_group_messages_may_result_in))
                                .setNegativeButton(AppContext.getInstance().getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(AppContext.getInstance().getContext().getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tip is not updated here. onEventMainThread refreshes it when
                                // a successful type-1 event for this tribe arrives.
                                mQnTribeProfileController.changeTribeMsgRecevidStatus(accountId, tribe, 2, 1);
                                dialog.dismiss();
                            }
                        }).create()
                                .show();                    }
                });
            }catch(NumberFormatException e){
                LogUtil.e("ChatUIAdvice", "initTribeBlockTips .", e);
            }

        }else {
            Utils.setVisibilitySafe(textTribeBlockTips, false);
        }
    }

    /**
     * Ignores the event when the chat fragment has been released, when the chat is not a tribe, or
     * when the tribe id differs.
     */
    public void onEventMainThread(TribeProfileEvent event) {
        IMChattingBizService chattingFragment = mChattingFragmentReference.get();
        if (chattingFragment == null) {
            return;
        }
        if(chattingFragment.getConversation().getConversationType() == YWConversationType.Tribe){
            YWTribeConversationBody tribeBody = (YWTribeConversationBody)chattingFragment.getConversation().getConversationBody();
            YWTribe tribe = tribeBody.getTribe();

            if(tribe == null){
                return;
            }
            //群id判断
            if(event.tribeId != tribe.getTribeId()){
                return;
            }

            switch(event.getEventType()) {
                case 1:
                    // A recFlag of 0 shows the tip and any other value hides it, matching
                    // msgRecType 0 in initTribeBlockTips.
                    if(event.isSuccess){
                        //刷新群接收消息状态提示
                        refreshTribeBlockTips(event.recFlag != 0 ?false:true , chattingFragment.getConversation().getConversationType());
                    }
                    break;
                case 33:
                    if(tribe.getTribeId() == event.tribeId){
                        // Type 33 carries the new tribe name as a String in getObj().
                        String newName = (String) event.getObj();
                        actionBar.setTitle(newName);
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing until the tip view exists, and always does nothing for non-tribe chats.
     */
    private void refreshTribeBlockTips(boolean needChangeToblock,YWConversationType conversationType) {
        if (textTribeBlockTips == null || conversationType != YWConversationType.Tribe) {
            return;
        }else{
            Utils.setVisibilitySafe(textTribeBlockTips, needChangeToblock);
        }
    }

    private ActionBar.TextAction cancelAction;

    private WWNewMsgReturnAction returnAction;

    private ActionBar actionBar;

    private PickImagePopupWindow pickImageWindow;

    private PopupWindow qTaskPopupWindow;

    private boolean needShow;

    private ChatFloatCardLayout mChatFloatCardLayout;

    private Bundle arguments;

    private WWAtAction wwAtAction;

    private int argVer = 0;
    private boolean mIsMyComputerConv;

    private boolean isResume = false;

    /**
     * Global preference, false when never set.
     */
    @Override
    public boolean sendMsgOnReturnKeyPressed() {
        return PriviVel.global().getBoolean("ww_enter_mode_key", false);
    }

    /**
     * The card is hidden and the reference dropped, so later updates skip this step.
     */
    @Override
    public void onMessageItemUpdated() {
        if (mChatFloatCardLayout != null) {
            mChatFloatCardLayout.setVisibility(View.GONE);
            mChatFloatCardLayout = null;
        }
    }

    /**
     * Copies the image at srcUrl into destLocalPath. Returns true on success or when the file
     * already exists, and false on any exception. Both streams are closed in every case.
     */
    @Override
    public boolean downloadAndSaveDeviceImageMsgImage(String srcUrl,
                                                      String destLocalPath, int reqType, IWxCallback callback, String longUserId) {
        File destFile = new File(destLocalPath); // 目标文件
        // An existing destination is never downloaded again or overwritten; it counts as success.
        if (destFile.exists()) {
            return true;
        }
        int deviceWidthInPixes = AppContext.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
        int deviceHeightInPixes = AppContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
        srcUrl = DaldaFenImageDownload.checkURLSchema(srcUrl);
        if (StringUtils.contains(srcUrl, "://") && !StringUtils.startsWith(srcUrl, "file://")) {
            IAccount wxAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(longUserId);

            if (wxAccount != null) {
                final long accountId = wxAccount.getUserId();
                srcUrl = DaldaFenImageDownload.conventToCdnCookieImgUrl(accountId, srcUrl, deviceWidthInPixes, deviceHeightInPixes);
            } else {
                LogUtil.e("ChatUIAdvice", "onPictureClick::account not exit.");
            }
        } else {
            srcUrl = "file://" + srcUrl;
        }
        DaldaFenImageDownload downloader = new DaldaFenImageDownload(getUserId());
        InputStream finalInput = null;
        FileOutputStream out = null;
        try {
            finalInput = downloader.getStreamFromOtherSource(srcUrl, null);
            out = new FileOutputStream(destLocalPath);
            byte[] buffer = null;
            // With a callback the buffer is smaller, which gives more reads and finer progress
            // steps. Without one, reads are 1024 bytes.
            if (null != callback) {
                buffer = new byte[256];
            } else {
                buffer = new byte[1024];
            }
            int count = 0;
            int nowPercent = 0;
            int readCount = 0;
            int totalCount = finalInput.available();
            // step is one twentieth of the size reported by available(), so progress is reported
            // about every 5%. With 10000 bytes and 256-byte reads, step is 500, and the first
            // callback fires after two reads (512 bytes) and reports 5.
            int step = (int) (totalCount / 20.0); // 100%，每5%刷新一次
            while ((count = finalInput.read(buffer)) != -1) {
                nowPercent += count;
                out.write(buffer, 0, count);
                readCount += count;

                // No progress is reported when available() returned 0, so the percentage is never
                // computed against a zero total.
                if (null != callback && totalCount > 0) {
                    if (nowPercent >= step || readCount >= totalCount) {
                        float percent = ((float) readCount / (float) totalCount) * 100;
                        int curpercent = (int) percent;
                        nowPercent = 0;
                        callback.onProgress(curpercent);
                    }

                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (finalInput != null) {
                try {
                    finalInput.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }

        }

        return false;
    }

    /**
     * Starts empty, so get() returns null until a fragment is set; every reader checks for null.
     */
    private WeakReference<IMChattingBizService> mChattingFragmentReference = new WeakReference<IMChattingBizService>(null);

    /**
     * Back first closes the image picker and consumes the event. When both title actions exist,
     * the title is restored before checkNeedJump2Main decides the result.
     */
    @Override
    public boolean onBackPressed(Fragment fragment) {
        if (pickImageWindow != null && pickImageWindow.isShowing()) {
            hidePicSelectedView();
            return true;
        }
        if (returnAction != null && cancelAction != null && fragment instanceof ChattingFragment) {
            resetTitleView(fragment, ((ChattingFragment) fragment).getConversation());
        }
        return checkNeedJump2Main(fragment);
    }

    @Override
    public void onDestory() {
        onDestroy(null, null);
    }

    /**
     * A missing "currentLongUserId" extra leaves null, which detectAccountInfo treats like an
     * empty id.
     */
    @Override
    public void onStart(final Fragment fragment, Intent intent, ChattingDetailPresenter chattingDetailPresenter) {
        mIsMyComputerConv = intent.getBooleanExtra("extraMyComputer", false);
        curLongUserId = intent.getStringExtra("currentLongUserId");
        detectAccountInfo();
    }

    private String curLongUserId = "";

    /**
     * Returns at once for an empty or null id, or for one already marked. Otherwise the mark is
     * set later on a pool thread, not here.
     */
    private void detectAccountInfo() {
        if (TextUtils.isEmpty(curLongUserId)) {
            return;
        }
        if (isDetect.get(curLongUserId) != null && isDetect.get(curLongUserId)) {
            return;
        }
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                synchronized (isDetect) {
                    isDetect.put(curLongUserId, true);
                }
                if (TextUtils.isEmpty(curLongUserId)) {
                }
            }
        });

    }

    /**
     * Re-initialises the assist tools only for Conversation instances with a non-empty long user
     * id.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState, final Fragment fragment, YWConversation conversation) {
        if (conversation instanceof Conversation) {
            String longUserId = ((Conversation) conversation).mWxAccount.getLid();
            if (!TextUtils.isEmpty(longUserId)) {
                //为当前会话重新初始化辅助工具
                AssistToolManager.getInstance(longUserId).reInit(conversation);
            }
        }
    }

    public boolean isMyComputerConv() {
        return mIsMyComputerConv;
    }

    @Override
    public void onResume(final Fragment fragment, YWConversation ywConversation) {
        isResume = true;
        //@我相关处理
        if(ywConversation.getConversationType() != YWConversationType.SHOP &&
                ywConversation.getConversationType() != YWConversationType.P2P){
            // Only tribe chats show the @ badge. It is on while getUnreadAtMsgInConversation
            // returns at least one message.
            if (ywConversation.getConversationType() == YWConversationType.Tribe && wwAtAction != null) {
                String longuid = getAccountId(fragment);
                if (!TextUtils.isEmpty(longuid)) {
                    List<YWMessage> ywMsg = ywConversation.getUnreadAtMsgInConversation(longuid);
                    wwAtAction.setRedIconVisible(ywMsg != null && ywMsg.size() > 0);
                }
            }
        }

        trackLogs(getAppModule(getAccountId(fragment), getTalkerId(ywConversation)), TrackConstants.ACTION_APPEAR);
        // The current account is written to the activity's intent as "sender" on every resume.
        fragment.getActivity().getIntent().putExtra("sender", getAccountId(fragment));
        checkParam(fragment);
        if (actionBar != null) {
            actionBar.setTitle(getTitle(ywConversation, getAccountId()));
            resetTitleOnlineStatus(fragment.getActivity(), ywConversation);
            // needShow is cleared only after the popup is shown, so a skipped or failed attempt is
            // retried on the next resume.
            if (needShow) {
                // Posted so the popup is anchored after the action bar is laid out. The fragment
                // state is checked at that later time because the screen may have gone away in
                // between.
                actionBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.isAdded() && !fragment.isDetached() && fragment.isVisible() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                            try {
                                qTaskPopupWindow.showAsDropDown(actionBar, 0, 0);
                                qTaskPopupWindow.update();
                                needShow = false;
                            } catch (Exception e) {

                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Arguments are replaced only when the intent's "ver" extra is greater than the last one
     * applied. A missing extra defaults to the current argVer and changes nothing. For example,
     * with argVer 0 and an intent ver of 2, the arguments are taken and argVer becomes 2. A later
     * intent with ver 2 or 1 is then ignored.
     */
    private void checkParam(Fragment fragment) {
        int ver = fragment.getActivity().getIntent().getIntExtra("ver", argVer);

        if (ver > argVer) {
            argVer = ver;
            arguments = fragment.getActivity().getIntent().getExtras();
            // argVer has already advanced here. If the fragment is gone, these arguments are
            // stored but not picked again for the same version.
            IMChattingBizService chattingFragment = mChattingFragmentReference.get();
            if (chattingFragment != null) {
                pickArguments(chattingFragment);
            }
        }
    }
}
