/*
 * Builds the expandable panel of action buttons under a chat input bar and turns what those
 * actions return into outgoing messages. initGridList assembles the candidate items: album,
 * camera, short video, an optional profile card, and hidden voice and video chat items, plus
 * custom items from the host ChattingFragment. setDataForGridList drops hidden items, and
 * processGridlist splits the rest into pages of eight grid cells inside a view pager. Taps go to
 * an item's handler, its click listener, or the host fragment, in that order. onActivityResult
 * sends picked images, videos, photos and contact cards through the presenter. The camera temp
 * file is static, shared with the static startShowImgActivity, and kept in preferences across
 * recreation.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.NoScrollGridView;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.adapter.ExpandPagerAdapter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.replybar.AlbumPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.CameraPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.ProfileCardPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.ShortVideoPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.VideoChatPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.VoiceChatPluginActionHandler;
import com.alibaba.mobileim.kit.chat.view.CirclePageIndicator;
import com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.kit.widget.WrapContentHeightViewPager;
import com.alibaba.mobileim.ui.videochat.VideoChatActivity;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.UIHandler;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 底bar扩展view
 */
public class GridViewFragment extends Fragment implements IGridViewFragment{
    /**
     * Root of the inflated pager layout, set in onCreateView; initExpandGridView looks up the
     * pager and indicator inside it, so it must not run before onCreateView.
     */
    private View mView;
    
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private Context mContext;
    /**
     * Sends every message this class builds. It comes from the two-argument constructor or, after
     * recreation, from the parent fragment in onCreateView.
     */
    private NormalChattingDetailPresenter mPresenter;
    /**
     * Host chat fragment. It supplies custom items, gets the first chance at activity results, and
     * receives taps on items that have no handler or listener.
     */
    private ChattingFragment mFragment;

    // constants
    private static final String TAG = "GridViewFragment";

    /**
     * Request code for the single-photo branch of onActivityResult, which opens ShowImageActivity
     * for the picked Uri.
     */
    @Deprecated
    public static final int PHOTO_PICKED_WITH_DATA = 2;
    /**
     * Request code handled by opening the photo preview for the static camera temp file through
     * startShowImgActivity.
     */
    public static final int CAMERA_WITH_DATA = 1;
    /**
     * Preference key for the camera temp file path, written when state is saved and removed once
     * the preview has been started.
     */
    public static final String IMAGE_TEMP_FILE = "imageTempFile";
    /**
     * Request code for a multi-image or video pick; on success the quick-pick dialog is hidden
     * before the paths are sent.
     */
    public static final int MULIT_PIC_CHOOSE_WITH_DATA = 10;
    /**
     * Request code for a recorded short video; only RESULT_OK results are passed on to the
     * short-video processor.
     */
    public static final int SHORT_VIDEO_CAPATURED_WITH_DATA = 18;
    public static final String PROFILE_CARD_CONTACT = "profileCardContact";
    public static final int PROFILE_CARD_REQUEST_CODE = 5;
    /**
     * Request code for the member picker whose result starts a multi-party video call.
     */
    public static final int SELECT_VIDEO_TRIBE_MEMBER_CODE = 32698;
    
    /**
     * Corner radius in pixels, read from ARG_PARAM2 and passed on to the quick-pick dialog and the
     * image preview.
     */
    private float mRoundRadiusPixels;
    
    public final static int CAMERA_ORDER = 1;// 照相顺序为第2个图标

    /**
     * Item ids given to the built-in album, camera, short-video, voice-to-text and profile-card
     * items; voice and video chat use the literal ids 6009 and 6004.
     */
    private final static int ID_CAMERA = 6001; // 相机
    private final static int ID_ALBUM = 6002;  // 相册
    public final static int ID_SHORT_VIDEO = 6003; // 短视频
    private final static int ID_VOICE_TEXT = 6006; // 音转文
    private final static int ID_PROFILE_CARD = 6007; // 名片
    public final static int REPLY_BAR_ID_INDEX = 6000; // 自定义Item起始Id

    private LayoutInflater mInflater;
    private WrapContentHeightViewPager mExpandViewPager;
    private ExpandPagerAdapter mPagerAdapter;
    private CirclePageIndicator mExpandViewPagerIndicator;
    /**
     * One adapter per pager page, kept in the same order as the pages so
     * notifyGridViewDataSetChanged can refresh every page.
     */
    private List<GridViewAdapter> mGridAdapterList;
    
    /**
     * Static, so the path outlives this instance and is visible to the static
     * startShowImgActivity; it is also mirrored to preferences under IMAGE_TEMP_FILE.
     */
    private static File mImageTempFile;
  

    /**
     * Number of items per page; processGridlist uses it to decide how many pages to build and how
     * to slice the item list.
     */
    private static final int EXPAND_GRIDVIEW_ITEM_MAX_COUNT = 8;
    private boolean mNeedRoundChattingImage;
  
    
    /**
     * Read from the arguments in onCreateView. It is needed to open the quick-pick dialog, to send
     * contact cards and to run the tribe-manager check.
     */
    private UserContext mUserContext;
    /**
     * Visible items only, rebuilt from replyBarItemList on each initGridList call and then paged
     * by processGridlist.
     */
    private ArrayList<ReplyBarItem> mGridList;
    /**
     * Volatile because the tribe-manager callback may write it off the UI thread, while
     * initGridList reads it on the UI thread. Once true, later rebuilds skip the check.
     */
    private volatile boolean isAmpManager;

    /**
     * Created on the first album tap and reused after that; hideWindow, onActivityResult and
     * onDestroy hide it if it exists.
     */
    PhotoQuickPickDialogFragment mQuickPickPicPopWindow;
    /**
     * Page name for usage tracking. It comes from the host fragment's arguments, then the
     * activity's page name, then "Chat".
     */
    private String extraUtPageName;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Full candidate list before hidden items are filtered out. It is either the host's
     * replacement list or the defaults plus the host's custom items.
     */
    private List<ReplyBarItem> replyBarItemList;
    /**
     * Loaded in onCreate from the saved keyboard height, with MIN_HEIGHT as the fallback when none
     * is stored.
     */
    private int desiredHeight = 0;
    /**
     * Minimum panel height, 240dp converted to pixels in onCreate.
     */
    private int MIN_HEIGHT;
    /**
     * Used only as the caller id in a video channel id when mUserContext is null; this class never
     * assigns it, so it stays 0.
     */
    private long mUserId;


    /**
     * Used when the framework recreates the fragment. mPresenter and mFragment stay null until
     * onCreateView fills them from the parent fragment.
     */
    public GridViewFragment(){

    }

    /**
     * Keeps the presenter and host fragment directly and works out the tracking page name from the
     * host's arguments.
     */
    public GridViewFragment(NormalChattingDetailPresenter presenter,ChattingFragment fragment){
        mPresenter = presenter;
        mFragment = fragment;
        Bundle bundle = fragment.getArguments();
        extraUtPageName = (bundle == null ? null : bundle.getString("extraUtPageName"));
        // This runs inside the constructor, before the fragment is attached, so the activity
        // lookup only applies if getActivity() already returns a value; otherwise the next branch
        // falls back to "Chat".
        if (extraUtPageName == null && getActivity() != null){
            extraUtPageName = IMUtil.getActivityPageName(getActivity());
        }else if(extraUtPageName == null && getActivity() == null){
            extraUtPageName = "Chat";
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GridViewFragment.
     */
    public static GridViewFragment newInstance(UserContext userContext, boolean mNeedRoundChattingImage, float roundRadiusPixels,NormalChattingDetailPresenter presenter,ChattingFragment fragment) {
        // The rounding flag, the radius and the user context go into the arguments so they survive
        // recreation; the presenter and host fragment go only into fields.
        GridViewFragment fragmentUse = new GridViewFragment(presenter,fragment);
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, mNeedRoundChattingImage);
        args.putFloat(ARG_PARAM2, roundRadiusPixels);
        args.putParcelable("user_context", userContext);
        fragmentUse.setArguments(args);
        return fragmentUse;
    }

    /**
     * Reads the rounding options from the arguments and works out the panel height bounds before
     * any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNeedRoundChattingImage = getArguments().getBoolean(ARG_PARAM1);
            mRoundRadiusPixels = getArguments().getFloat(ARG_PARAM2);
        }
        MIN_HEIGHT = DensityUtil.dip2px(SysUtil.sApp, 240);
        // Falls back to the 240dp minimum when no keyboard height was stored under
        // "replybar_keybord_height".
        desiredHeight = IMPrefsTools.getIntPrefs(SysUtil.sApp, "replybar_keybord_height",MIN_HEIGHT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // getArguments() is not null-checked here, so the fragment must be created through
        // newInstance or given equivalent arguments.
        mUserContext = getArguments().getParcelable("user_context");
        mInflater = inflater;
        mView = inflater.inflate(R.layout.aliwx_chatting_expand_view_pager_layout, container, false);
        if(mFragment==null) {
            // 未通过带参构造创建时，从父Fragment取ChattingFragment和presenter
            mFragment = (ChattingFragment) getParentFragment();
            mPresenter = mFragment.getPresenter();
        }

        // Reloads the camera temp file path from preferences so a photo taken before the process
        // was recreated can still be previewed.
        onRestoreState();
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the camera temp file path to preferences through the private overload; the Bundle
        // itself gets nothing.
        onSaveInstanceState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Returns early for a zero height or before the view exists; it changes no layout.
     */
    public void initGridViewHeight(int desiredHeight) {
        if(desiredHeight == 0) {
            return;
        }

        if (mView == null) {
            return;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the whole grid on every resume, so items whose visibility changed while paused
        // come back with fresh state and new adapters.
        initExpandGridView();
    }

    @Override
    public void onDestroy() {
        // Saves the temp file path before teardown, so a camera result that arrives after
        // recreation can still find the photo.
        onSaveInstanceState();
        // Hides the quick-pick dialog and drops it so it does not outlive this fragment.
        if(mQuickPickPicPopWindow != null){
            mQuickPickPicPopWindow.hideDialogFragment();
            mQuickPickPicPopWindow = null;
        }
        super.onDestroy();
    }

    public void initExpandGridView() {
        mExpandViewPager = (WrapContentHeightViewPager) mView.findViewById(R.id.reply_bar_expand_viewpager);
        mExpandViewPagerIndicator = (CirclePageIndicator) mView.findViewById(R.id.reply_bar_expand_viewpager_indicator);
        // initGridList must fill mGridList before processGridlist slices it into pages.
        initExpandGridViewData();
    }

    private void initExpandGridViewData() {
        initGridList();
        processGridlist();

    }

    /**
     * Called through UIHandler after an asynchronous manager check. Returns early when the pager
     * was never built, since there is nothing on screen to refresh yet.
     */
    private void callOnUIThreadUpdateExpandGridViewData() {
        if (mPagerAdapter == null) {
            return;
        }
        initGridList();
        processGridlist();
        notifyGridViewDataSetChanged();
    }

    /**
     * Splits mGridList into pages of EXPAND_GRIDVIEW_ITEM_MAX_COUNT items, gives each page its own
     * grid and adapter, and installs a new pager adapter.
     */
    private List<GridView> processGridlist() {
        int pageSize = 0;
        // Rounds the page count up: 16 items make 2 pages, 11 items make 11/8 + 1 = 2 pages, and
        // an empty list makes 0 pages.
        if (mGridList.size() % EXPAND_GRIDVIEW_ITEM_MAX_COUNT == 0) {
            pageSize = mGridList.size() / EXPAND_GRIDVIEW_ITEM_MAX_COUNT;
        } else {
            pageSize = mGridList.size() / EXPAND_GRIDVIEW_ITEM_MAX_COUNT + 1;
        }
        List<GridView> gridViewList = new ArrayList<GridView>(pageSize);
        // One listener instance is shared by all pages; it reads the tapped page's adapter from
        // the parent view it is given.
        OnGridViewItemClickListener listener = new OnGridViewItemClickListener();
        if(mGridAdapterList == null) {
            mGridAdapterList = new ArrayList<>();
        } else {
            // Cleared rather than recreated, so the list reference stays the same while it is
            // refilled to match the new pages.
            mGridAdapterList.clear();
        }
        for (int i = 0; i < pageSize; i++) {
            int startIndex = i * EXPAND_GRIDVIEW_ITEM_MAX_COUNT;
            int endIndex = startIndex + EXPAND_GRIDVIEW_ITEM_MAX_COUNT;
            // Caps the last page at the list end. With 11 items, page 1 covers indices 8 to 10
            // instead of 8 to 15.
            if (endIndex > mGridList.size()) {
                endIndex = mGridList.size();
            }

            List<ReplyBarItem> pageList = new ArrayList<ReplyBarItem>();
            for (int j = startIndex; j < endIndex; j++) {
                pageList.add(mGridList.get(j));
            }
            NoScrollGridView gridView = (NoScrollGridView) mInflater.inflate(R.layout.aliwx_chatting_detail_grid, null);
            GridViewAdapter gridViewAdapter = new GridViewAdapter(getActivity(), pageList,mPresenter);
            gridView.setAdapter(gridViewAdapter);
            gridView.setOnItemClickListener(listener);
            gridViewList.add(gridView);
            mGridAdapterList.add(gridViewAdapter);
        }

        // The page dots show only when there are two or more pages.
        if (gridViewList.size() <= 1) {
            mExpandViewPagerIndicator.setVisibility(View.GONE);
        } else {
            mExpandViewPagerIndicator.setVisibility(View.VISIBLE);
        }

        // With four pages or fewer, and only when the pager sits in a FrameLayout, its layout
        // gravity is overwritten with a fixed value.
        if (gridViewList.size() <= 4){
            if(mExpandViewPager.getLayoutParams() != null && mExpandViewPager.getLayoutParams() instanceof FrameLayout.LayoutParams){
                ((FrameLayout.LayoutParams)mExpandViewPager.getLayoutParams()).gravity=56;
            }
        }

        // A new adapter is built on every call, so any earlier mPagerAdapter is replaced, not
        // updated.
        mPagerAdapter = new ExpandPagerAdapter(gridViewList);
        mExpandViewPager.setAdapter(mPagerAdapter);
        mExpandViewPagerIndicator.setViewPager(mExpandViewPager);
        return gridViewList;
    }

    /**
     * Builds the candidate item list in display order, applies host overrides and special cases,
     * may start an asynchronous manager check, and then fills mGridList with the visible items.
     */
    private void initGridList() {
        if (mGridList == null){
            mGridList = new ArrayList<ReplyBarItem>();
        } else {
            mGridList.clear();
        }

        List<ReplyBarItem> defaultList = new ArrayList<>();
        List<ReplyBarItem> centerList = new ArrayList<>();
        // Album is added before camera, so these two lead the default order.
        ReplyBarItem albumItem=addDefaultAlbumReplyBarItem(defaultList);
        ReplyBarItem cameraItem=addDefaultCameraReplyBarItem(defaultList);
        // centerList takes only album and camera; it is copied before short video and the other
        // defaults are added, and the feedback case below uses it.
        centerList.addAll(defaultList);
        ReplyBarItem shortVideoItem = addDefaultShortVideoItem(defaultList);

        String conversationId=mPresenter.getConversation().getConversationId();

        // The profile card item is added only when the channel app id is 1.
        if(IMChannel.getAppId()== 1){
            addDefaultProfileCardReplyBarItem(defaultList);
        }

        // Voice chat and video chat are added already hidden, with orders 100 and 101; they appear
        // only if something later clears their hide flag.
        addVoiceChatReplyBarItem(defaultList);

        addVideoChatReplyBarItem(defaultList);

        // The host decides whether album and camera are visible for this conversation. Hidden
        // items stay in the list but are filtered out in setDataForGridList.
        if(mFragment.showDefaultBarItems(mPresenter.getConversation())) {
            cameraItem.setNeedHide(false);
            albumItem.setNeedHide(false);
        } else {
            cameraItem.setNeedHide(true);
            albumItem.setNeedHide(true);
        }
        List<ReplyBarItem> tmpCustomList = mFragment.getReplyBarItems(mPresenter.getConversation());
        // A non-empty list from the two-argument host call replaces everything. Otherwise the
        // defaults are extended with the host's custom items from the one-argument call.
        List<ReplyBarItem> replyBarItems = mFragment.getReplyBarItems(mPresenter.getConversation(), defaultList);
        if(replyBarItems != null && replyBarItems.size() > 0){
            replyBarItemList = replyBarItems;
        }else {
            if (tmpCustomList != null)
                defaultList.addAll(tmpCustomList);
            replyBarItemList = defaultList;
        }
        String conversationIdForCheck = mPresenter.getConversation().getConversationId();
        //如果是反馈中心会话 且反馈中心账户名不为空，则只显示相册和相机
      if (!TextUtils.isEmpty(IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "FeedbackAccount", ""))) {
         // When a feedback account is stored in preferences and the conversation id contains it,
         // the list is cut down to album and camera. This also clears the list object returned by
         // the host.
         if (null != conversationIdForCheck && conversationIdForCheck.contains(IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "FeedbackAccount", ""))) {
              replyBarItemList.clear();
              replyBarItemList.addAll(centerList);
          }
      }

        // For AMPTribe conversations, until this user is known to be a manager, short video starts
        // hidden and the manager check starts.
        if (!isAmpManager && (null!= mPresenter.getConversation() && mPresenter.getConversation().getConversationType() == YWConversationType.AMPTribe)){
            //如果是生活号群，默认不可见短视频
            if (null != shortVideoItem){
                shortVideoItem.setNeedHide(true);
            }
            checkIsAmpManager(conversationId, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // An empty or null result counts as not a manager.
                    if (result == null || result.length < 1){
                        isAmpManager = false;
                    }else {
                        // A two-value result gives the manager flag and a second flag; short video
                        // is shown again only when both are true.
                        if (result.length==2) {
                            isAmpManager = (boolean) result[0];
                            if ((boolean) result[1] && isAmpManager) {
                                if (null != shortVideoItem) {
                                    shortVideoItem.setNeedHide(false);
                                }
                            }
                        } else {
                            // A one-value result that says manager triggers a rebuild on the UI
                            // thread. That rebuild skips this check because isAmpManager is now
                            // true, so short video keeps its default visibility.
                            isAmpManager = (boolean) result[0];
                            if (isAmpManager) {//判断是否群管错误的情况下不需要刷新界面
                                UIHandler.handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        callOnUIThreadUpdateExpandGridViewData();
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String info) {

                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
        // Runs straight away, without waiting for the asynchronous callback above.
        setDataForGridList();
    }

    /**
     * Copies into mGridList only the items whose hide flag is off, keeping their order; a null or
     * empty candidate list leaves mGridList empty.
     */
    private void setDataForGridList() {

        if (replyBarItemList != null && !replyBarItemList.isEmpty()) {
            for (ReplyBarItem item : replyBarItemList) {
                if (!item.isNeedHide()) {
                    mGridList.add(item);
                }
            }
        }
    }


    private ReplyBarItem addDefaultShortVideoItem(List<ReplyBarItem> list) {
        // Creation is left to the short-video processor, which may return null; a handler is
        // attached only to a real item.
        ReplyBarItem shortVideoItem = ShortVideoKitProcesser.addShortVideoItemToReplyBar(mPresenter,getActivity(), mFragment, list);
        if(shortVideoItem != null) {
            shortVideoItem.setHandler(new ShortVideoPluginActionHandler(shortVideoItem, mFragment, mPresenter));
        }
        return shortVideoItem;
    }

    /**
     * Builds the camera item and lets the host's custom photo item override the icon resource,
     * icon URL and label. Each is overridden only when the custom value is positive or non-empty.
     */
    private ReplyBarItem addDefaultCameraReplyBarItem(List<ReplyBarItem> list){
        ReplyBarItem cameraItem = new ReplyBarItem();
        cameraItem.setItemImageRes(R.drawable.aliwx_reply_bar_camera);
        cameraItem.setItemLabel(getString(R.string.aliyw_chat_camera));
        if(mFragment.getCustomPhotoReplyBarItem()!=null){
            if(mFragment.getCustomPhotoReplyBarItem().getItemImageRes()>0){
                cameraItem.setItemImageRes(mFragment.getCustomPhotoReplyBarItem().getItemImageRes());
            }
            if(!TextUtils.isEmpty(mFragment.getCustomPhotoReplyBarItem().getItemImageUrl())){
                cameraItem.setItemImageUrl(mFragment.getCustomPhotoReplyBarItem().getItemImageUrl());
            }
            if(!TextUtils.isEmpty(mFragment.getCustomPhotoReplyBarItem().getItemLabel())){
                cameraItem.setItemLabel(mFragment.getCustomPhotoReplyBarItem().getItemLabel());
            }

        }
        cameraItem.setItemId(ID_CAMERA);
        // The handler gets whatever the static temp file holds at build time, which may be null.
        cameraItem.setHandler(new CameraPluginActionHandler(cameraItem, mFragment, mPresenter, mImageTempFile));
        list.add(cameraItem);
        return cameraItem;
    }

    /**
     * Builds a voice-to-text item with no handler or click listener, so a tap on it would reach
     * the host fragment's onReplyBarItemClick.
     */
    private ReplyBarItem addDefaultVoiceToTextReplyBarItem(List<ReplyBarItem> list) {
        ReplyBarItem voiceTextItem = new ReplyBarItem();
        voiceTextItem.setItemImageRes(R.drawable.aliwx_reply_bar_voice_to_text);
        voiceTextItem.setItemLabel(getString(R.string.aliyw_chat_voice_to_text));
        voiceTextItem.setItemId(ID_VOICE_TEXT);
        list.add(voiceTextItem);
        return voiceTextItem;
    }

    /**
     * Builds the profile card item; its handler receives this fragment too, for the contact picker
     * flow whose result comes back under PROFILE_CARD_REQUEST_CODE.
     */
    private ReplyBarItem addDefaultProfileCardReplyBarItem(List<ReplyBarItem> list){
        final ReplyBarItem profileItem = new ReplyBarItem();
        profileItem.setItemImageRes(R.drawable.aliwx_reply_bar_profile_card);
        profileItem.setItemLabel(getString(R.string.aliyw_chat_profile_card));
        profileItem.setItemId(ID_PROFILE_CARD);
        profileItem.setHandler(new ProfileCardPluginActionHandler(profileItem, mFragment, mUserContext, this));
        list.add(profileItem);
        return profileItem;
    }


    /**
     * Video chat item, hidden by default. Its click listener records a tracking event and then
     * runs the handler, but the grid's item listener calls the handler directly and skips that
     * listener.
     */
    private void addVideoChatReplyBarItem(List<ReplyBarItem> list){
        final ReplyBarItem videoChatItem = new ReplyBarItem();
        videoChatItem.setItemId(6004);
        videoChatItem.setItemImageRes(R.drawable.aliwx_reply_bar_video_chat);
        videoChatItem.setItemLabel(getResources().getString(R.string.aliyw_chat_video));
        videoChatItem.setItemOrder(101);
        videoChatItem.setNeedHide(true);
        videoChatItem.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessTrackInterface.getInstance().onCustomEvent("2020MC_Calls_CallsICON_Click",null);
                videoChatItem.getHandler().execute();
            }
        });
        videoChatItem.setHandler(new VideoChatPluginActionHandler(videoChatItem, mFragment, mUserContext, mPresenter, this));
        list.add(videoChatItem);
    }

    /**
     * Voice chat item, built like the video chat one; its handler is bound to the conversation as
     * it stands at build time.
     */
    private void addVoiceChatReplyBarItem(List<ReplyBarItem> list){
        final ReplyBarItem voiceChatItem = new ReplyBarItem();
        voiceChatItem.setItemId(6009);
        voiceChatItem.setItemImageRes(R.drawable.aliwx_reply_bar_voice_chat);
        voiceChatItem.setItemLabel(getResources().getString(R.string.aliyw_chat_voice));
        voiceChatItem.setItemOrder(100);
        voiceChatItem.setNeedHide(true);
        voiceChatItem.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessTrackInterface.getInstance().onCustomEvent("2020MC_Calls_CallsICON_Click",null);
                voiceChatItem.getHandler().execute();
            }
        });
        voiceChatItem.setHandler(new VoiceChatPluginActionHandler(voiceChatItem, mFragment, mUserContext, mPresenter.getConversation()));
        list.add(voiceChatItem);
    }

    /**
     * Builds the album item. Its click listener opens the quick-pick dialog, decides whether video
     * may be chosen, and records a usage event; the host's custom album item can override the icon
     * and label.
     */
    private ReplyBarItem addDefaultAlbumReplyBarItem(List<ReplyBarItem> list){
        ReplyBarItem albumItem = new ReplyBarItem();
        albumItem.setItemImageRes(R.drawable.aliwx_reply_bar_album);
        albumItem.setItemLabel(getString(R.string.aliyw_chat_album));
        albumItem.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog only when the host, user context and presenter are all present;
                // otherwise it just logs which ones are missing.
                if(mFragment != null && mUserContext != null && mPresenter!=null){
                    if(mQuickPickPicPopWindow==null){
                        mQuickPickPicPopWindow = new PhotoQuickPickDialogFragment();
                    }
                    String siteId = mPresenter.getConversation().getConversationId();
                    // The dialog is set up again on every tap, so it always uses the current
                    // conversation id and page name.
                    mQuickPickPicPopWindow.init(mUserContext, mPresenter.isMyComputerConv(), extraUtPageName,mFragment.QuickPickAction, siteId);
                    mQuickPickPicPopWindow.setImgParams(mNeedRoundChattingImage, mRoundRadiusPixels);
                    if (mPresenter.getConversation() != null
                            && mPresenter.getConversation().getConversationType() == YWConversationType.AMPTribe) {
                        // For AMPTribe conversations, whether video can be chosen depends on the
                        // asynchronous manager check. If that check cannot start, no callback runs
                        // and the dialog does not open.
                        checkIsAmpManager(siteId, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... result) {
                                boolean isManager = false;
                                boolean canSend = true;
                                // A two-value result gives the manager flag and the second flag,
                                // and a one-value result gives only the manager flag; an empty
                                // result leaves "not a manager".
                                if (result != null && result.length >= 1) {
                                    if (result.length == 2) {
                                        isManager = (boolean) result[0];
                                        canSend = (boolean) result[1];
                                    } else {
                                        isManager = (boolean) result[0];
                                    }
                                }
                                final boolean finalIsManager = isManager;
                                UIHandler.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The callback may arrive after the fragment has been
                                        // destroyed or detached, so showing is skipped when the
                                        // dialog was released or there is no activity.
                                        if (mQuickPickPicPopWindow == null || getActivity() == null) {
                                            return;
                                        }
                                        if (mPresenter.getConversation() != null) {
                                            mQuickPickPicPopWindow.setChooseVideo(finalIsManager);
                                        }
                                        mQuickPickPicPopWindow.showDialogFragment(getActivity().getSupportFragmentManager(), "PhotoQuickPickDialogFragment");
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String info) {
                                // If the manager check fails, the dialog is still shown, with
                                // video choice turned off.
                                UIHandler.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mQuickPickPicPopWindow == null || getActivity() == null) {
                                            return;
                                        }
                                        if (mPresenter.getConversation() != null) {
                                            mQuickPickPicPopWindow.setChooseVideo(false);
                                        }
                                        mQuickPickPicPopWindow.showDialogFragment(getActivity().getSupportFragmentManager(), "PhotoQuickPickDialogFragment");
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    } else {
                        // Video choice is turned off for one fixed app id and for AMPTribe
                        // conversations, and turned on for all others; here the dialog is shown at
                        // once.
                        if (149383 == YWChannel.getAppId()) {
                            mQuickPickPicPopWindow.setChooseVideo(false);
                        } else if (mPresenter.getConversation() != null
                                && mPresenter.getConversation().getConversationType() == YWConversationType.AMPTribe) {
                            mQuickPickPicPopWindow.setChooseVideo(false);
                        } else {
                            mQuickPickPicPopWindow.setChooseVideo(true);
                        }
                        mQuickPickPicPopWindow.showDialogFragment(getActivity().getSupportFragmentManager(), "PhotoQuickPickDialogFragment");
                    }

                    // Runs whether or not the dialog is shown now or later.
                    QnTrackUtil.ctrlClick("Page_onesession","a21ah.8227808","plugin_album");

                } else {
                    WxLog.i(TAG,"PhotoQuickPickDialogFragment mFragment="+mFragment+",mUserContext="+mUserContext+",mPresenter="+mPresenter);
                }
            }
        });
        if(mFragment.getCustomAlbumReplyBarItem()!=null){
            if(mFragment.getCustomAlbumReplyBarItem().getItemImageRes()>0){
                albumItem.setItemImageRes(mFragment.getCustomAlbumReplyBarItem().getItemImageRes());
            }
            if(!TextUtils.isEmpty(mFragment.getCustomAlbumReplyBarItem().getItemImageUrl())){
                albumItem.setItemImageUrl(mFragment.getCustomAlbumReplyBarItem().getItemImageUrl());
            }
            if(!TextUtils.isEmpty(mFragment.getCustomAlbumReplyBarItem().getItemLabel())){
                albumItem.setItemLabel(mFragment.getCustomAlbumReplyBarItem().getItemLabel());
            }
        }
        albumItem.setItemId(ID_ALBUM);
        albumItem.setHandler(new AlbumPluginActionHandler(albumItem, mFragment,mPresenter,mUserContext));
        list.add(albumItem);
        return albumItem;
    }

    /**
     * Checks whether the current user manages the tribe, with the first "tribe" removed from the
     * id (for example "tribe42" becomes "42"). Returns without calling the callback if the user
     * context, IM core or bridge is missing.
     */
    private void checkIsAmpManager(String siteId,IWxCallback callback) {
        if(mUserContext==null){
            return;
        }
        if(mUserContext.getIMCore()==null){
            return;
        }
        IXAmpSdkBridge ampSdkBridge=mUserContext.getIMCore().getAmpSdkBridge();
        if(ampSdkBridge==null){
            return ;
        }
        ampSdkBridge.isManagerInTribe(siteId.replaceFirst("tribe",""),true,callback);
    }

    @Override
    public void notifyGridViewDataSetChanged() {
        // Refreshes the pager first, then each page adapter, skipping null entries.
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }

        if (mGridAdapterList != null && mGridAdapterList.size() > 0) {
            for (int i = 0; i < mGridAdapterList.size(); i++) {
                GridViewAdapter adapter = mGridAdapterList.get(i);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Handles results from the pickers and screens this panel opens. The host fragment gets the
     * first chance; otherwise the request code picks one branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WxLog.i(TAG+"@sv", "onActivityResult, requestCode = "+requestCode+", resultCode = "+resultCode);
        // A successful multi-pick closes the quick-pick dialog before any other handling.
        if (resultCode == Activity.RESULT_OK && requestCode == GridViewFragment.MULIT_PIC_CHOOSE_WITH_DATA){
            if(mQuickPickPicPopWindow != null) {
                mQuickPickPicPopWindow.hideDialogFragment();
            }
        }

        List<YWMessage> messages = new ArrayList<YWMessage>();
        // When the host handles the result, it fills the list and each message is sent in order;
        // none of the branches below run.
        if (mFragment.onActivityResult(requestCode, resultCode, data, messages)){
            if(messages.size() > 0){
                for (YWMessage message :messages){
                    mPresenter.sendMessage(message);
                }
            }
        }else if (requestCode == PHOTO_PICKED_WITH_DATA && data != null) {
            if (mUserContext == null) {
                return;
            }
            final Uri uri = data.getData();

            Intent intent = new Intent(getActivity(), ShowImageActivity.class);
            intent.putExtra("extraMyComputer", mPresenter.isMyComputerConv());
            intent.putExtra("fragmentType", "imageViewer");
            intent.setAction("action_show_album");
            intent.putExtra("data", uri);
            intent.putExtra("needRoundChattingImg", mNeedRoundChattingImage);
            intent.putExtra("roundPixels", mRoundRadiusPixels);
            intent.putExtra("user_context",mUserContext);
            intent.putExtra("extraLongUserId", mUserContext.getLongUserId());
            mFragment.startActivityForResult(intent, 4);
        } else if (requestCode == CAMERA_WITH_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                startShowImgActivity(mFragment.getActivity(),mPresenter.isMyComputerConv(),mUserContext,mNeedRoundChattingImage,mRoundRadiusPixels);
            }
        } else if (requestCode == ImageHandler.ImageSender.IMAGE_PHOTO_PICKED_WITH_DATA) {
            hideWindow();
            dealMultiImageAndVideoMsg(data);
        } else if (requestCode == ImageHandler.ImageSender.IMAGE_CAMERA_WITH_DATA) {
            hideWindow();
            dealWithImage(data);
        }
        else if (requestCode == SHORT_VIDEO_CAPATURED_WITH_DATA) {// 短视频录制完成后返回数据
            if(resultCode == Activity.RESULT_OK){
                WxLog.d("@sv", "\u62cd\u6444\u89c6\u9891\u8fd4\u56deActivity.RESULT_OK");
                hideWindow();

                //发送
                UTWrapper.controlClick(extraUtPageName, "ShortVideo_Record");
                UTWrapper.controlClick(extraUtPageName, "ShortVideo_Send");
                ShortVideoKitProcesser.dealWithShortVideoRecordResult(data,getActivity(), mPresenter,false);
            }
        }
        else if(requestCode==MULIT_PIC_CHOOSE_WITH_DATA){
            if (resultCode == Activity.RESULT_OK) {
                hideWindow();
                dealMultiImageAndVideoMsg(data);
            }
        } else if (requestCode == 618) {// 相机和相册对应,ShowImageActivity发来的消息
            if (resultCode == Activity.RESULT_OK) {
                hideWindow();
                dealYWMultiImageAndVideoMsg(data);
            }
        } else if (requestCode == PROFILE_CARD_REQUEST_CODE){
            hideWindow();
            // A missing Intent or contact sends nothing, though the panel is still hidden.
            IWxContact contact = data == null ? null : (IWxContact) data.getParcelableExtra("contact");
            if (contact != null) {
            	YWMessage cardMessage = YWMessageChannel.createProfileCardMessage(contact.getLid(), contact.getAvatarPath(), contact.getSignatures(), contact.getShowName(),"-1" ,0);
                mPresenter.sendMessage(cardMessage);
            }
        } else if (requestCode == 26) {
            handleQuickSendAfterDealPhotoResult(resultCode,data);
        } else if (requestCode == SELECT_VIDEO_TRIBE_MEMBER_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = data.getStringArrayListExtra("contactList");
                if (list != null && list.size() >0) {
                    // Builds a call channel id from the caller id and the current time in
                    // milliseconds, for example user 1001 at 5000 ms gives "1001_5000".
                    String channelId = (mUserContext != null ? mUserContext.getLongUserId() : mUserId) + "_" + System.currentTimeMillis();
                    Intent intent = new Intent(getActivity(), VideoChatActivity.class);
                    intent.putExtra("EXTRA_CALLING_TYPE", 256);
                    intent.putExtra("EXTRA_CHANNEL_ID", channelId);
                    intent.putExtra("EXTRA_OPEN_TYPE", 2);
                    intent.putExtra("EXTRA_IS_MULTI_CHAT", true);
                    intent.putExtra("EXTRA_NEW_VideoChat_MEMBER_List", list);
                    intent.putExtra("user_context", mUserContext);
                    Bundle argsFromParent = mFragment.getArguments();
                    if(argsFromParent!=null) {
                        // The tribe id comes from the host fragment's arguments; without them the
                        // call starts with no tribe id extra.
                        intent.putExtra("EXTRA_VideoChat_TRIBE_ID", argsFromParent.getLong("extraTribeId"));
                    }
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Gets one image path and sends it as a single-image message. A successful result with data
     * supplies the path; anything else falls back to the path stored in preferences under
     * "resultPath".
     */
    private void handleQuickSendAfterDealPhotoResult(int resultCode,Intent data){
        String resultPath = "";
        if (resultCode == Activity.RESULT_OK && data != null) {
            resultPath = data.getStringExtra("resultPath");
        }else{
            resultPath = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "resultPath");
            WxLog.i(TAG, "respath=" + resultPath);
            if(TextUtils.isEmpty(resultPath)){
                return ;
            }
        }

        WxLog.i(TAG, "resultPath=" + resultPath);
        // Both sources can give an empty path, and then nothing is sent and the panel stays open.
        if (TextUtils.isEmpty(resultPath)){
            return ;
        }
        hideWindow();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(resultPath);
        mPresenter.sendMultiImageMsg(paths, false, YWEnum.MessageShowType.DEFAULT);
    }

    /**
     * Closes both the quick-pick dialog, if it was created, and the host's reply bar window.
     */
    private void hideWindow() {
        if(mQuickPickPicPopWindow != null) {
            mQuickPickPicPopWindow.hideDialogFragment();
        }
        mFragment.hideReplyBarWindow();
    }

    /**
     * 保存状态
     */
    private void onSaveInstanceState() {
        // Only a non-null path is written; a null file leaves the earlier preference value alone.
        if (mImageTempFile != null) {
            IMPrefsTools.setStringPrefs(getActivity(), IMAGE_TEMP_FILE, mImageTempFile.getAbsolutePath());
        }
    }

    /**
     * 恢复状态
     */
    private void onRestoreState() {

        // Loads the saved path only when one is stored; otherwise the static file keeps its
        // current value.
        if (!TextUtils.isEmpty(IMPrefsTools.getStringPrefs(getActivity(), IMAGE_TEMP_FILE))) {
            mImageTempFile = new File(IMPrefsTools.getStringPrefs(getActivity(), IMAGE_TEMP_FILE));
        }
    }

    @Deprecated
    private void dealWithImage(Intent data) {
        // Checks that the original image path is present and exists, and that the compressed path
        // exists when one is given. Any failure shows a read-error toast and sends nothing.
        if (data != null) {
            String filePath = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_ORI);
            if (filePath == null) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            } else {
                if (!(new File(filePath)).exists()) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return;
                }
            }
            filePath = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_COMP);
            if (!TextUtils.isEmpty(filePath)) {
                if (!(new File(filePath)).exists()) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return;
                }
            }
            String srcPath = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_ORI);
            String desPath = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_COMP);
            // A message is built only when both paths are non-empty; the original bounds supply
            // the width and height.
            if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(desPath)) {
                Rect rec = data.getParcelableExtra(ImageHandler.ImageSender.EXTRA_IMAGE_ORI_REC);

                //图片信息
                String type = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_TYPE);
                int size = data.getIntExtra(ImageHandler.ImageSender.EXTRA_IMAGE_SIZE, 0);
                createImageMsg(srcPath, desPath, type, size, rec);
            }
        }
    }

    /**
     * 发送多图和视频
     */
    private void dealMultiImageAndVideoMsg(Intent data) {

        // Passes the selected paths and the compress flag (default true) to the presenter without
        // checking them, unlike dealYWMultiImageAndVideoMsg.
        if (data == null) {
            return;
        }
        ArrayList<String> resultList = data.getStringArrayListExtra("result_list");
        boolean needCompress = data.getBooleanExtra("need_compress", true);
        mPresenter.sendMultiImageAndVideoMsg(resultList, needCompress);
    }


    private void dealYWMultiImageAndVideoMsg(Intent data) {
        // Every path must be non-null and exist on disk; the first bad one shows an error toast
        // and stops the whole batch, so nothing is sent.
        if (data != null) {
            ArrayList<String> resultList = data.getStringArrayListExtra("result_list");
            if (resultList != null && resultList.size() != 0) {
                for (String filePath : resultList) {
                    if (filePath == null) {
                        IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                        return;
                    } else {
                        if (!(new File(filePath)).exists()) {
                            IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                            return;
                        }
                    }
                }
            } else {
                // A null or empty selection shows a selection-failure toast instead.
                IMNotificationUtils.getInstance().showToast(getString(R.string.image_select_fail), YWChannel.getApplication());
                return;
            }


            boolean needCompress = data.getBooleanExtra("need_compress", true);
            mPresenter.sendMultiImageAndVideoMsg(resultList, needCompress);
        }
    }

    /**
     * 发送图片消息
     */
    public void createImageMsg(String srcPath, String desPath, String type, int size, Rect rec) {
        // Width and height come from the original image's bounds, so rec must be non-null.
        YWMessage message = YWMessageChannel.createImageMessag(srcPath, desPath, rec.width(), rec.height(), size, type);
        mPresenter.sendMessage(message);
    }


    /**
     * Set semantics keep a listener from being registered twice; listeners are added but never
     * removed here.
     */
    private Set<OnVisibilityChangeListener> onVisibilityChangeListenerSet = new HashSet<OnVisibilityChangeListener>(2);
    /**
     * False until onHiddenChanged first runs, even if the panel is already on screen.
     */
    private boolean isShowing;

    public boolean isShowing() {
        return isShowing;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean isVisiable);
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        onVisibilityChangeListenerSet.add(listener);
    }

    /**
     * Updates isShowing before notifying listeners, so a listener that calls isShowing() sees the
     * new state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        isShowing = !hidden;
        for (OnVisibilityChangeListener listener : onVisibilityChangeListenerSet) {
            listener.onVisibilityChanged(isShowing);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 底bar相机拍照返回后，打开照片预览页
     */
    public static void startShowImgActivity(Activity activity,boolean isMyComputerConv,UserContext userContext,boolean needRoundChattingImg,float roundPixels) {
        // No user context means no preview and the temp file is left untouched.
        if(userContext == null){
            return;
        }
        if (activity != null) {
            // The static file can be null in a new process, so the path is reloaded from
            // preferences first.
            if(mImageTempFile==null) {
                //重建场景下Fragment传值
                if (!TextUtils.isEmpty(IMPrefsTools.getStringPrefs(activity, IMAGE_TEMP_FILE)))
                    mImageTempFile = new File(IMPrefsTools.getStringPrefs(activity, IMAGE_TEMP_FILE));
            }
            if (mImageTempFile != null) {
                // 查看照片
                Intent intent = new Intent(activity, ShowImageActivity.class);
                intent.putExtra("fragmentType", "imageViewer");
                intent.putExtra("extraMyComputer",isMyComputerConv);
                intent.setAction("action_show_photo");
                intent.putExtra("data", mImageTempFile.getAbsolutePath());
                intent.putExtra("needRoundChattingImg", needRoundChattingImg);
                intent.putExtra("roundPixels", roundPixels);
                intent.putExtra("user_context",userContext);
                intent.putExtra("extraLongUserId", userContext.getLongUserId());
                WxLog.i(TAG, "mFragment.startActivityForResult(intent, ImageHandler.ImageSender.IMAGE_CAMERA_WITH_DATA)");
                // Request code 618 sends the preview result to the branch of onActivityResult that
                // checks and sends the selected paths.
                activity.startActivityForResult(intent, 618);
            }
            // The temp file and its preference are cleared even when no preview was started, so a
            // later camera result cannot reopen an old photo.
            mImageTempFile = null;
            IMPrefsTools.removePrefs(activity, IMAGE_TEMP_FILE);
        } else {
            // A null activity is reported to monitoring, and the temp file is kept for a later
            // try.
            AppMonitorWrapper.alarmCommitFailWithNetStatus(TAG, "cameraWithData", "-1", "onActivityResult:CAMERA_WITH_DATA:getActivity=null");
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * 主动通知处理 {@link android.app.Activity#onActivityResult(int, int, android.content.Intent)}的时候需要使用到的常量或者方法
     */
    public class ImageHandler {
        /**
         * Request codes and Intent extra keys used when image results are handled in
         * onActivityResult.
         */
        public class ImageSender {
            public static final int IMAGE_CAMERA_WITH_DATA = 3; //相机拍摄

            public static final int IMAGE_PHOTO_PICKED_WITH_DATA = 4; //本地选择

            public static final String EXTRA_IMAGE_TYPE = "image_type";

            public static final String EXTRA_IMAGE_SIZE = "image_size";

            public static final String EXTRA_IMAGE_ORI = "image_ori";

            public static final String EXTRA_IMAGE_COMP = "image_comp";

            public static final String EXTRA_IMAGE_ORI_REC = "image_ori_rect";
        }
    }

    /**
     * Dispatches a grid tap to the item's handler first, then its click listener, and only then to
     * the host fragment with the current conversation.
     */
    class OnGridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each page has its own adapter, so the parent view's adapter gives the right page and
            // the position within it.
            GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
            // Ignores taps when the page has no adapter or no items.
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }

            ReplyBarItem item = (ReplyBarItem) adapter.getItem(position);
            // Items with both a handler and a click listener, such as album, voice chat and video
            // chat, run only the handler here.
            if (item.getHandler() != null) {
                item.getHandler().execute();
            } else if (item.getOnClicklistener() != null) {
                item.getOnClicklistener().onClick(view);
            } else {
                mFragment.onReplyBarItemClick(item, mPresenter.getConversation());
            }
        }
    }

}
