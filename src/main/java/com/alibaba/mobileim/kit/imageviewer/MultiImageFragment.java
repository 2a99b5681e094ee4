/*
 * Shows the image and video messages of one conversation as full-screen pages that can be swiped,
 * opening on the message passed in the arguments. onCreateView sets up the ViewPager.
 * loadImageMessage then collects the media messages, either decoded device image messages or the
 * conversation's subtype 1, 3 and 4 and OSS media messages. It finds the current message's index
 * and fills mImageMsgList, which ImagePagerAdapter turns into one ImageDetailFragment per message.
 * Page changes, taps and long presses come back through the listener methods, which update
 * mCurrentPage, the counter text and the overlay. Save and menu actions find the current page's
 * fragment by matching message ids in ImageDetailFragment's static instance list.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ImageDetailFragment;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgKProcesser;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 图片浏览Fragment
 */
public class MultiImageFragment extends AspectChattingFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener,
        ImageDetailFragment.OnImageFragmentListener {

    private static final String TAG = "MultiImageFragment";
    /**
     * Argument keys: CONVERSATION_ID names the conversation to load, CURRENT_MESSAGE holds the
     * serializable message to open on (also read back from saved state), and NEED_DEVICE_IMG
     * selects the device-message loading path.
     */
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String CURRENT_MESSAGE = "current_message";
    public static final String NEED_DEVICE_IMG = "need_device_img";
    public static final int ACTIVITY_REQUEST_CODE = 24;
    /**
     * Key in a message's ex-info map; in AMPTribe conversations the current message is matched by
     * this value plus time instead of by message id.
     */
    private static final String AMP_MSG_ID = "AMP_MSG_ID";

    /**
     * Saved-state key read in initTitle; a missing value defaults to true, so the overlay stays
     * visible.
     */
    private static final String TITLE_VISIBLE = "title_visible";

    /**
     * Set by the constructor or the "extraMyComputer" argument; when true, page thumbnails come
     * from the message's preview URL instead of the image body.
     */
    private boolean mIsMyComputerConv;
    /**
     * Copied into each page's PicInfo and into OSS entries for the browser; filled from
     * mUserContext when it is left empty.
     */
    private String mLongUserId = "";

    private ImageView mDefaultImageView;
    private ViewPager mPager;
    private ImagePagerAdapter mAdapter;
    private TextView mTxtImagePage;

    /**
     * Index into mImageMsgList of the page on screen; set after each load and on each page
     * selection, and read by save, long press, the menu and the counter text.
     */
    private int mCurrentPage = 0;

    private View mImagePageLayout;
    private View mImageTitleShadowLayout;
    private IMAnimatorUtil mIMAnimatorUtil;

    // 点击多功能按钮时弹出的提示框
    private WxAlertDialog.Builder mAlertDialogBuilder;
    /**
     * Weak reference to the last menu dialog created by showOnMoreClickDialog; the cancel button
     * clears it.
     */
    private WeakReference<AlertDialog> alertDialogWeakReference;

    /**
     * Static, so it is shared by every instance; onCreate empties it on each entry.
     */
    public static List<ImageDetailFragment> mImageFragmentInstanceList = new ArrayList<ImageDetailFragment>();

    private YWConversation conversation;
    /**
     * Static map keyed by message id and shared across instances; onCreateView clears it unless it
     * is restoring with a saved current message.
     */
    public static Map<Long, Boolean> mFailImageMap = new HashMap<Long, Boolean>();

    private HighDefinitionImageLoader mHighDefinitionImageLoader;

    /**
     * Messages in page order; the adapter's count and items read this list directly, so each
     * change is followed by notifyDataSetChanged.
     */
    protected List<YWMessage> mImageMsgList = new ArrayList<YWMessage>();

    /**
     * Advice objects bound to this fragment for the chatting pointcuts; the hooks called below
     * that this class does not define come from the base class.
     */
    private BaseAdvice baseAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this);
    private BaseAdvice baseAdviceUI = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
    private BaseAdvice baseAdviceOperation = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, this);

    /**
     * Index computed inside the load callbacks and then copied into mCurrentPage; onCreateView's
     * fallback also copies it.
     */
    private int currentPage = 0;

    /**
     * Reads the arguments and user context if they are already there; onCreate reads both again,
     * so values that arrive later still take effect.
     */
    public MultiImageFragment() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsMyComputerConv = bundle.getBoolean("extraMyComputer", false);
        }
        if (mUserContext != null) {
            mLongUserId = mUserContext.getLongUserId();
        }
    }

    /**
     * Sets both values directly; an "extraMyComputer" argument, if present, overrides
     * isMyComputerConv in onCreate.
     */
    public MultiImageFragment(boolean isMyComputerConv, String longUserId) {
        mIsMyComputerConv = isMyComputerConv;
        mLongUserId = longUserId;
    }

    public static MultiImageFragment newInstance(boolean isMyComputerConv, String longUserId) {
        return new MultiImageFragment(isMyComputerConv, longUserId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The argument wins, and the constructor value serves only as the default.
            mIsMyComputerConv = args.getBoolean("extraMyComputer", mIsMyComputerConv);
        }
        // Falls back to the context's id only when empty, so a value given to the constructor is
        // kept.
        if (TextUtils.isEmpty(mLongUserId) && mUserContext != null) {
            mLongUserId = mUserContext.getLongUserId();
        }
        // 检查sdcard的合法性
        if (!WXFileTools.isSdCardAvailable()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard, getActivity());
            finish();
            return;
        }
        //以下代码为防止多次进入图片浏览界面后实例图片页不会被清空
        if (mImageFragmentInstanceList != null) {
            mImageFragmentInstanceList.clear();
        }
        // Without a conversation manager, loadImageMessage cannot resolve the conversation, so the
        // screen closes; finish acts only when the host is a ShowImageActivity.
        if (mUserContext.getIMCore().getConversationManager() == null) {
            finish();
            return;
        }
        // Used by the overlay show and hide animations.
        mIMAnimatorUtil = new IMAnimatorUtil();
        WxLog.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.aliwx_multi_image_player,
                container, false);
        mDefaultImageView = (ImageView) v
                .findViewById(R.id.image_detail_default_view);
        mTxtImagePage = (TextView) v.findViewById(R.id.multi_image_textview);
        // Pages are added through the child fragment manager, so they belong to this fragment.
        mAdapter = new ImagePagerAdapter(getChildFragmentManager());
        mPager = (ViewPager) v.findViewById(R.id.multi_image_viewpager);

        ImageView browsePicBtn = (ImageView) v.findViewById(R.id.pic_browser_btn);
        // pager的大小设为屏幕大小
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        ViewGroup.LayoutParams pagerLayoutParams = mPager.getLayoutParams();
        if (pagerLayoutParams == null) {
            pagerLayoutParams = new ViewGroup.LayoutParams(size.x, size.y);
        } else {
            pagerLayoutParams.width = size.x;
            pagerLayoutParams.height = size.y;
        }
        mPager.setLayoutParams(pagerLayoutParams);
        mPager.setAdapter(mAdapter);
        // A 50 px gap separates neighbouring pages, and one page is kept on each side, so at most
        // three page fragments are attached at a time.
        mPager.setPageMargin(50);
        mPager.setOffscreenPageLimit(1);
        mPager.setOnPageChangeListener(this);
        mImagePageLayout = v.findViewById(R.id.multi_image_textview_layout);
        mHighDefinitionImageLoader = HighDefinitionImageLoader.getInstance();

        // Sets the counter with 0 and 0 until a load fills the list.
        initTitleText();

        if (savedInstanceState != null) {  // 说明是异常情况下进行应用恢复
            // A restored current message replaces the argument's message as the page to open on,
            // and mFailImageMap is kept; otherwise the map is reset and the argument's message is
            // used.
            Message currentMessage = (Message) savedInstanceState.getSerializable(CURRENT_MESSAGE);
            if (currentMessage != null) {
                loadImageMessage(currentMessage, v, savedInstanceState);
            } else {
                mFailImageMap.clear();
                loadImageMessage(null, v, savedInstanceState);
            }
        } else {
            mFailImageMap.clear();
            loadImageMessage(null, v, savedInstanceState);
        }
        // Fallback when loading produced nothing, as after any early return in loadImageMessage:
        // the argument's message is shown as the only page. The non-device path fills the list
        // before this check, since customLoadAllImageMessage calls onSuccess before returning.
        if (mImageMsgList.isEmpty()) {
            YWMessage message = (YWMessage) this.getArguments().getSerializable(CURRENT_MESSAGE);
            if (message != null) {
                mDefaultImageView.setVisibility(View.GONE);
                mCurrentPage = currentPage;
                mImageMsgList.clear();
                mImageMsgList.add(message);
                mAdapter.notifyDataSetChanged();
            }
        }

        browsePicBtn.setVisibility(View.VISIBLE);
        browsePicBtn.setOnClickListener(this);
        WxLog.d(TAG, "onCreateView");
        return v;
    }

    /**
     * Does its work only when the list has a valid current page. It restores the overlay
     * visibility from saved state, wires the back arrow to finish and hides both title buttons.
     */
    private void initTitle(View v, Bundle savedInstanceState) {
        if (!mImageMsgList.isEmpty() && mCurrentPage < mImageMsgList.size()) {
            mImageTitleShadowLayout = v.findViewById(R.id.multi_image_shadow_view_layout);
            mImagePageLayout = v.findViewById(R.id.multi_image_textview_layout);

            if (savedInstanceState != null) {
                boolean bTitleVisible = savedInstanceState.getBoolean(TITLE_VISIBLE, true);
                if (bTitleVisible) {
                    mImagePageLayout.setVisibility(View.VISIBLE);
                    mImageTitleShadowLayout.setVisibility(View.VISIBLE);
                } else {
                    mImagePageLayout.setVisibility(View.GONE);
                    mImageTitleShadowLayout.setVisibility(View.GONE);
                }
            }

            v.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiImageFragment.this.finish();
                }
            });

            v.findViewById(R.id.aliwx_title_button).setVisibility(View.GONE);
            v.findViewById(R.id.aliwx_title_button_tv).setVisibility(View.GONE);
        }
    }

    /**
     * Sends the current page to video saving when it is subtype 3 or an OSS video, and to picture
     * saving otherwise.
     */
    private void savePicOrVideo() {
        if (!mImageMsgList.isEmpty() && mCurrentPage < mImageMsgList.size()) {
            YWMessage msg = mImageMsgList.get(mCurrentPage);
            // subType 3 为视频消息
            if (msg.getSubType() == 3 || OssMessageLoadHelper.isOssVideoMessage(msg)) {
                saveVideo();
            } else {
                savePic();
            }
        }
    }

    /**
     * Delegates to the ImageDetailFragment showing the current message; if no live fragment
     * matches, nothing is saved.
     */
    private void saveVideo() {
        UTWrapper.controlClick("ShowImageActivity", "ShortVideo_Save");
        ImageDetailFragment instance = getCurrentImageFragmentInstance(mImageMsgList.get(mCurrentPage));
        if (instance != null) {
            instance.saveVideo();
        }
    }

    private void savePic() {
        UTWrapper.controlClick("ShowImageActivity", "Picture_Save");
        if (!mImageMsgList.isEmpty() && mCurrentPage < mImageMsgList.size()) {
            ImageDetailFragment instance = getCurrentImageFragmentInstance(mImageMsgList.get(mCurrentPage));
            if (instance != null) {
                instance.saveImage();
            }
        }
    }

    /**
     * Linear search of ImageDetailFragment's static instance list by message id. Returns the first
     * match, or null when the list is empty or nothing matches, so two pages with the same message
     * id resolve to the first.
     */
    private ImageDetailFragment getCurrentImageFragmentInstance(YWMessage message) {
        ImageDetailFragment instance = null;
        List<ImageDetailFragment> instanceList = ImageDetailFragment.getInstanceList();
        if (instanceList != null && instanceList.size() > 0) {
            for (ImageDetailFragment f : instanceList) {
                if (f.getImageId() == message.getMsgId()) {
                    instance = f;
                    break;
                }
            }
        }
        return instance;
    }

    /**
     * 获得所有聊天记录中的图片消息，将所有图片消息放入一个List中，通过遍历List，找到当前图片在所有图片消息中的位置
     *
     * @param currentMessage 当前图片消息，为空时使用参数中的消息
     */
    private void loadImageMessage(final YWMessage currentMessage, final View root, final Bundle savedInstanceState) {
        WxLog.i(TAG, "enter loadImageMessage");
        // Each early return below leaves mImageMsgList empty, which onCreateView then covers by
        // showing the argument's message alone.
        Bundle bundle = getArguments();
        String conversationID = bundle.getString(CONVERSATION_ID);
        if (mUserContext == null) {
            WxLog.e(TAG, "loadImageMessage mUserContext is null conversationID=" + conversationID);
            return;
        }
        YWIMCore imCore = null;
        // A failing getIMCore is logged and handled like a null core.
        try {
            imCore = mUserContext.getIMCore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imCore == null) {
            WxLog.e(TAG, "loadImageMessage getIMCore is null conversationID=" + conversationID);
            return;
        }
        if (mUserContext.getIMCore().getContactManager() == null) {
            WxLog.e(TAG, "loadImageMessage getContactManager is null conversationID=" + conversationID);
            return;
        }
        conversation = mUserContext.getIMCore().getConversationManager().getConversationById(conversationID);
        if (conversation == null) {
            WxLog.e(TAG, "loadImageMessage conversation is null conversationID=" + conversationID);
            return;
        }
        // Two paths: device image messages are decoded from all custom messages, or image and
        // video messages are collected from the conversation's loaded messages.
        boolean needDeviceImage = bundle.getBoolean(NEED_DEVICE_IMG, false);
        if (needDeviceImage) {

            final YWMessage message = (YWMessage) this.getArguments().getSerializable(CURRENT_MESSAGE);
            // The restored message, when given, decides the page to open on; otherwise the
            // argument's message does.
            final YWMessage finalWxMessage = (currentMessage == null ? message : currentMessage);//千牛
            // In the result, index 0 holds the message list and index 1 a start index; the start
            // index is replaced when a matching device message is found.
            conversation.getMessageLoader().loadAllCustomMessage(new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // Results that arrive after the activity is gone or finishing are dropped.
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (result == null) {
                        finish();
                        return;
                    }

                    List data = (List) result[0];
                    final List imgMsgResults = new ArrayList<>();//千牛
                    currentPage = (Integer) result[1];
                    if ((finalWxMessage != null) && (data != null)) {
                        // index counts only decoded type-2 device messages, so it is a position in
                        // imgMsgResults, not in data. Example: data holds four messages, those at
                        // 1 and 3 are type-2 device messages and the current one is at 3;
                        // imgMsgResults gets two entries and currentPage becomes 1.
                        int index = 0;
                        for (int i = 0, num = data.size(); i < num; i++) {
                            final YWMessage msg = (YWMessage) data.get(i);
                            if (DeviceMsgPProcesser.isDaldafenDeviceMsg(msg)) { //是千牛模型数据
                                try {
                                    DeviceMsg deviceMsg = DeviceMsgPProcesser.unpackDeviceMessage(msg);
                                    int type = deviceMsg.getType();
                                    if (type == 2) { //图片消息
                                        imgMsgResults.add(DeviceMsgKProcesser.createDeviceImageMessage(deviceMsg, (Message) msg));
                                        if (msg.getMsgId() == finalWxMessage.getMsgId()) {
                                            currentPage = index;
                                        }
                                        index++;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (mDefaultImageView == null) {
                        WxLog.e(TAG, "loadImageMessage mDefaultImageView is null ");
                        return;
                    }
                    mDefaultImageView.setVisibility(View.GONE);
                    mCurrentPage = currentPage;
                    mImageMsgList.clear();
                    // Pages come from imgMsgResults, not from data, so only decoded device images
                    // are shown.
                    if (data != null) {
                        mImageMsgList.addAll(imgMsgResults);//千牛
                        mAdapter.notifyDataSetChanged();
                    }
                    // init sets the counter, the current image id and the pager position, and
                    // initTitle needs a filled list, so both run after the list is replaced.
                    init();
                    initTitle(root, savedInstanceState);
                }

                @Override
                public void onProgress(int progress) {
                    // Shows the placeholder while loading; the success path hides it again.
                    mDefaultImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int code, String info) {
                }
            }, finalWxMessage.getMsgId());
        } else {
            customLoadAllImageMessage(new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    if (result == null) {
                        finish();
                        return;
                    }
                    //重新定位当前消息
                    int index = -1;
                    final YWMessage message = (YWMessage) MultiImageFragment.this.getArguments().getSerializable(CURRENT_MESSAGE);
                    YWMessage finalWxMessage = (currentMessage == null ? message : currentMessage);
                    List data = (List) result[0];
                    // An empty result becomes a list holding just the current message, so the scan
                    // below finds it at 0.
                    if (data != null && data.isEmpty()) {
                        data.add(finalWxMessage);
                    }
                    // Scans the whole list without stopping, so when several messages match, the
                    // last one wins.
                    if (finalWxMessage != null && data != null) {
                        for (int i = 0, num = data.size(); i < num; i++) {
                            YWMessage msg = (YWMessage) data.get(i);
                            // AMPTribe messages match on the AMP_MSG_ID ex-info value and time,
                            // all others on message id and time; an AMPTribe message without
                            // ex-info on either side never matches.
                            if (conversation.getConversationType() == YWConversationType.AMPTribe) {
                                Map<String, String> curMsgExInfo = msg.getMsgExInfo();
                                Map<String, String> finalExInfo = finalWxMessage.getMsgExInfo();
                                if (curMsgExInfo != null && finalExInfo != null) {
                                    if (TextUtils.equals(curMsgExInfo.get(AMP_MSG_ID), finalExInfo.get(AMP_MSG_ID))
                                            && msg.getTime() == finalWxMessage.getTime()) {
                                        index = i;
                                    }
                                }
                            } else if (msg.getMsgId() == finalWxMessage.getMsgId() && msg.getTime() == finalWxMessage.getTime()) {
                                index = i;
                            }
                        }
                    }
                    // When nothing matches, the list is replaced by the current message alone at
                    // page 0, so the opened message is still shown as a single page; with no
                    // current message, the data is kept and page 0 is used.
                    if (index != -1) {
                        currentPage = index;
                    } else {
                        if (finalWxMessage != null) {
                            data = new ArrayList(1);
                            data.add(finalWxMessage);
                        }
                        currentPage = 0;
                    }
                    if (mDefaultImageView == null) {
                        WxLog.e(TAG, "loadImageMessage mDefaultImageView is null ");
                        return;
                    }
                    mDefaultImageView.setVisibility(View.GONE);
                    mCurrentPage = currentPage;
                    mImageMsgList.clear();
                    if (data != null) {
                        mImageMsgList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }
                    init();
                    initTitle(root, savedInstanceState);
                }

                @Override
                public void onProgress(int progress) {
                    mDefaultImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int code, String info) {
                }

            });
        }
    }

    /**
     * 加载会话内的所有图片、视频消息，这些消息点击后应该打开图片浏览器
     */
    private void customLoadAllImageMessage(IWxCallback callback) {
        // Runs synchronously: it builds the list and calls onSuccess before returning, with the
        // list passed as result[0].
        if (callback == null) return;

        List<YWMessage> resultList = new ArrayList<>();

        // Filters the messages from loadMessage(0, null): subtypes 1, 3 and 4 pass, and any other
        // passes when the OSS helper flags it as an image or a video; a message flagged as both is
        // added twice.
        List<YWMessage> messageList = conversation.getMessageLoader().loadMessage(0, null);
        for (YWMessage msg : messageList) {
            int subType = msg.getSubType();
            if (subType == 1
                    || subType == 3
                    || subType == 4) {
                resultList.add(msg);
            } else {
                if (OssMessageLoadHelper.isOssImageMessage(msg)) { //Oss图片消息删选
                    resultList.add(msg);
                }
                if (OssMessageLoadHelper.isOssVideoMessage(msg)) { //Oss视频消息删选
                    resultList.add(msg);
                }
            }
        }

        callback.onSuccess(resultList);
    }

    private void init() {
        // The counter shows the one-based page over the total; with mCurrentPage 2 and five
        // messages it is formatted with 3 and 5.
        if (mImageMsgList.isEmpty()) {
            initTitleText();
        } else {
            mTxtImagePage.setText(String.format(
                    getResources().getString(R.string.ww_contact_group_count),
                    (mCurrentPage + 1), mImageMsgList.size()));
        }
        if (!mImageMsgList.isEmpty()) {
            // The current id is set before the pager moves so the page fragments can tell which
            // page is current; mCurrentPage is in range here because the load callbacks set it
            // from an index they found or from 0.
            ImageDetailFragment.setCurrentImageId(mImageMsgList.get(mCurrentPage).getMsgId());
        }
        mAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(mCurrentPage, false);
    }

    /**
     * Counter formatted with 0 and 0 for an empty list.
     */
    private void initTitleText() {
        mTxtImagePage.setText(String.format(
                getResources().getString(R.string.ww_contact_group_count), 0, 0));
    }

    /**
     * 关闭页面
     */
    private void finish() {
        // Closes the host only when it is a ShowImageActivity; under any other host this does
        // nothing.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof ShowImageActivity) {
            ((ShowImageActivity) activity).finish();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static page instance list and recycles the shared high-definition loader
        // before the base class tears down.
        ImageDetailFragment.clearInstanceList();
        if (mHighDefinitionImageLoader != null) {
            mHighDefinitionImageLoader.recycle();
        }
        if (mImageMsgList != null) {
            mImageMsgList.clear();
        }
        super.onDestroy();
    }

    /**
     * Adapter for the viewpager
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mImageMsgList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Picks the PicInfo kind: subtype 3 or an OSS video gives VideoInfo, an OSS image
            // gives OssPicInfo, and anything else a plain PicInfo.
            ImageDetailFragment.PicInfo picInfo = null;
            YWMessage msg = mImageMsgList.get(position);

            if (msg.getSubType() == 3) {
                picInfo = new ImageDetailFragment.VideoInfo();
            } else {
                if (OssMessageLoadHelper.isOssVideoMessage(msg)) {
                    picInfo = new ImageDetailFragment.VideoInfo();
                } else if (OssMessageLoadHelper.isOssImageMessage(msg)) {
                    picInfo = new ImageDetailFragment.OssPicInfo();
                } else {
                    picInfo = new ImageDetailFragment.PicInfo();
                }
            }

            picInfo.mFromType = 1;
            picInfo.mYWMessage = msg;
            picInfo.mIsMyComputerConv = mIsMyComputerConv;
            picInfo.mLongUserId = mLongUserId;
            // The cast requires every list entry to be a Message.
            Message message = (Message) msg;
            tryToUpdateMesage(message);

            // Thumbnail source: the preview URL in a my-computer conversation, otherwise the image
            // body's thumbnail content when the body is a YWImageMessageBody.
            if (mIsMyComputerConv) {
                if (msg instanceof Message) {
                    picInfo.mThumnailPath = message.getImagePreUrl();
                }
            } else {
                if (msg != null && msg.getMessageBody() instanceof YWImageMessageBody) {
                    String thumnailPath = ((YWImageMessageBody) msg.getMessageBody()).getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE);
                    picInfo.mThumnailPath = thumnailPath;
                }
            }

            // Subtype 3 videos overwrite the thumbnail with the preview URL and take the message
            // content as the video path.
            if (msg.getSubType() == 3) {
                picInfo.mThumnailPath = message.getImagePreUrl();
                ((ImageDetailFragment.VideoInfo) picInfo).videoPath = msg.getContent();
            }

            return ImageDetailFragment.newInstance(picInfo);
        }

        private void tryToUpdateMesage(Message message) {
            // Example: a preview value that is a local path to a file that no longer exists
            // triggers a database check; a value starting with "http", or an empty one, is left
            // alone.
            String imagePreUrl = message.getImagePreUrl();
            // 预览地址为本地路径且文件已不存在时，尝试从数据库里面去更新一下消息
            if (!TextUtils.isEmpty(imagePreUrl)
                    && !imagePreUrl.startsWith("http")
                    && !new File(imagePreUrl).exists()) {
                ((Conversation) conversation).checkMsgUpdateStatusFromDB(message);
            }
        }

    }

    /**
     * 点击屏幕
     */
    @Override
    public void onSingleTouch() {
        // Toggles the bottom page overlay with an animation; does nothing until initTitle has
        // found the shadow layout or while there is no activity.
        if (mImagePageLayout == null || mImageTitleShadowLayout == null || getActivity() == null) {
            return;
        }
        if (isImagePageLayoutVisible()) {
            animateHideImagePageLayout();
        } else {
            animateShowImagePageLayout();
        }
    }

    /**
     * The visibility of the page counter layout stands for the overlay state in onSingleTouch.
     */
    public boolean isImagePageLayoutVisible() {
        if (mImagePageLayout == null) {
            return false;
        }
        return mImagePageLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 淡出页面底部的提示框
     */
    public void animateHideImagePageLayout() {
        // Fades the overlay out through IMAnimatorUtil with its default upward-out animator.
        if (mImagePageLayout == null) {
            return;
        }
        mIMAnimatorUtil.hideLayout(mImagePageLayout, mIMAnimatorUtil.getDefaultUpOutAnimator(mImagePageLayout));
    }

    /**
     * 渐入页面底部提示框
     */
    public void animateShowImagePageLayout() {
        // Fades the overlay in through IMAnimatorUtil with its default upward-in animator.
        if (mImagePageLayout == null) {
            return;
        }
        mIMAnimatorUtil.showLayout(mImagePageLayout, mIMAnimatorUtil.getDefaultUpInAnimator(mImagePageLayout));
    }

    /**
     * 长按屏幕
     */
    @Override
    public void onLongTouch() {
        // Passes the current message and its displayed drawable to the base-class hook; the
        // drawable stays null when no page fragment or image view is found. The default menu opens
        // only when the hook returns false.
        if (mImageMsgList != null) {
            if (mCurrentPage >= 0 && mCurrentPage < mImageMsgList.size()) {
                YWMessage message = mImageMsgList.get(mCurrentPage);
                Drawable drawable = null;

                if (message != null) {
                    ImageDetailFragment f = getCurrentImageFragmentInstance(message);
                    if (f != null) {
                        WXNetworkImageView imageView = f.getmImageView();
                        if (imageView != null) {
                            drawable = imageView.getDrawable();
                        }
                    }
                }
                if (!onImagePreviewTitleButtonClick(this, drawable, message)) {
                    showOnMoreClickDialog(false);
                }
            }
        }
    }

    /**
     * 点击"返回"按钮
     */
    @Override
    public boolean onBackPressed() {
        // Always consumes the back press and closes the host.
        finish();
        return true;
    }

    /**
     * Builds the more-functions dialog for the current page; the default list holding only the
     * save item is replaced whenever getMenuList returns a non-empty list.
     */
    protected void showOnMoreClickDialog(boolean isFromDialogClick) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        List<String> itemList = new ArrayList<>();
        itemList.add(getResources().getString(R.string.settings_save));

        final YWMessage message = mImageMsgList.get(mCurrentPage);
        final IYWContact contact = YWContactFactory.createAPPContact(mUserContext.getShortUserId(), mUserContext.getAppkey());

        List<String> list = getMenuList(itemList, contact, message);
        if (list != null && list.size() > 0) {
            itemList = list;
        }

        final String[] strs = new String[itemList.size()];
        itemList.toArray(strs);

        // Codes 1002 and the message are handed to WxAlertDialog.Builder along with the activity.
        mAlertDialogBuilder = new WxAlertDialog.Builder(getActivity(), 1002, null, message);
        AlertDialog alertDialog = mAlertDialogBuilder
                .setTitle(getResources().getString(R.string.aliwx_more_function))
                .setItems(strs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items are matched by their label text, so a custom entry that reuses a
                        // built-in label triggers that built-in action.
                        if (which >= strs.length) return;
                        // With no live page fragment for the message, no item acts, including
                        // those that onItemClick would handle.
                        ImageDetailFragment imageFragment = getCurrentImageFragmentInstance(message);
                        if (imageFragment == null) {
                            return;
                        }
                        // onItemClick returning true consumes the click before the built-in labels
                        // are checked.
                        if (onItemClick(contact, message, strs[which], imageFragment.getLocalImageFilePath())) {
                            return;
                        }
                        if (getResources().getString(R.string.settings_save).equals(strs[which])) {
                            savePicOrVideo();
                        } else if (getResources().getString(R.string.aliwx_forward).equals(strs[which])) {
                            send2friends();
                        } else if (getResources().getString(R.string.aliyw_common_copy).equals(strs[which])) {
                            //复制链接
                        } else if (getResources().getString(R.string.aliwx_qr_check).equals(strs[which])) {
                            //识别二维码
                            handleQrText();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Drops both dialog references before cancelling.
                        mAlertDialogBuilder = null;
                        alertDialogWeakReference.clear();
                        dialog.cancel();
                    }
                })
                .create();
        alertDialogWeakReference = new WeakReference<>(alertDialog);
        alertDialog.show();
    }

    /**
     * 识别图片中的二维码
     **/
    private void handleQrText() {
        // Records the QR-read click through UTWrapper.
        UTWrapper.controlClick("ShowImageActivity", "Picture_ReadQRCode");
    }

    /**
     * 发送给好友
     **/
    private void send2friends() {
        // Records the send-to-friends click through UTWrapper.
        UTWrapper.controlClick("ShowImageActivity", "Picture_SendtoFriends");
    }

    /**
     * Packs every page into a BrowserPicInfo entry and starts ChattingPicBrowserActivity for a
     * result with request code 1001, passing the list and the user context.
     */
    private void handlePicBrowserBtnClick() {
        if (mImageMsgList == null || mImageMsgList.isEmpty()) {
            return;
        }
        ArrayList<ChattingPicBrowserActivity.BrowserPicInfo> objList = new ArrayList<>();
        // Holds the list's lock while iterating over it.
        synchronized (mImageMsgList) {
            for (YWMessage msg : mImageMsgList) {
                ChattingPicBrowserActivity.BrowserPicInfo picInfo = new ChattingPicBrowserActivity.BrowserPicInfo();
                // Uses the preview URL, falling back to the message content when it is empty.
                String previewUrl = ((Message) msg).getImagePreUrl();
                if (TextUtils.isEmpty(previewUrl)) {
                    WxLog.i(TAG, "message preurl is empty");
                    previewUrl = ((Message) msg).getContent();
                }

                picInfo.picUrl = previewUrl;
                // indexOf returns the first equal entry, so duplicate messages share a position.
                picInfo.position = mImageMsgList.indexOf(msg);
                //视频消息
                if (msg.getSubType() == 3) {
                    picInfo.isVideo = true;
                    picInfo.playTime = ((Message)msg).getPlayTime();
                }

                if (OssMessageLoadHelper.isOssImageMessage(msg)) { //Oss图片消息
                    picInfo.ossMessage = msg;
                    picInfo.longUserId = mLongUserId;
                }

                // OSS videos are flagged as video with a play time of 0.
                if (OssMessageLoadHelper.isOssVideoMessage(msg)) { //Oss视频消息
                    picInfo.ossMessage = msg;
                    picInfo.longUserId = mLongUserId;
                    picInfo.isVideo = true;
                    picInfo.playTime = 0;
                }

                objList.add(picInfo);
            }
        }
        Intent intent = new Intent(getActivity(), ChattingPicBrowserActivity.class);
        intent.putExtra("picinfo", objList);
        intent.putExtra("user_context", mUserContext);
        getActivity().startActivityForResult(intent, 1001);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> result) {
        // Passes straight through to the base class.
        return super.onActivityResult(requestCode, resultCode, data, result);
    }

    @Override
    public void onClick(View v) {
        // The pic browser button is the only view handled here.
        if (v.getId() == R.id.pic_browser_btn) {
            handlePicBrowserBtnClick();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Marks the new current id before notifying each live page, so every page can compare
        // against it.
        List<ImageDetailFragment> list = ImageDetailFragment.getInstanceList();
        // position must be a valid index into mImageMsgList.
        YWMessage message = mImageMsgList.get(position);
        long messageId = message.getMsgId();
        ImageDetailFragment.setCurrentImageId(messageId);

        if (list != null) {
            for (ImageDetailFragment fragment : list) {
                fragment.pageChanged(messageId);
            }
        }
        // The overlay hides only when the page actually changes; reselecting the same position
        // keeps it.
        if (mCurrentPage != position) {
            mImagePageLayout.setVisibility(View.GONE);
            mImageTitleShadowLayout.setVisibility(View.GONE);
        }
        mCurrentPage = position;
        mTxtImagePage.setText(String.format(
                getResources().getString(R.string.ww_contact_group_count),
                (mCurrentPage + 1), mImageMsgList.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDialogClick() {

    }

    @Override
    public void onShow() {

    }

    /**
     * Jumps without animation; mPager exists only after onCreateView has run.
     */
    public void setCurrentPage(int page) {
        mPager.setCurrentItem(page, false);
    }
}
