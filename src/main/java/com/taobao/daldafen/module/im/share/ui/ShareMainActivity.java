/*
 * Runs the screen that takes a share from another app (ACTION_SEND or ACTION_SEND_MULTIPLE) or
 * from extras set by an internal caller, lets the user pick chat targets, and hands the content to
 * ShareMainActivityController to send. onCreate first checks storage or media permissions; init
 * then reads the extras, validates the payload, resolves the account and builds the view, either
 * at once or after permission is granted. Taps in ShareTabFragment (clickItem) and in the
 * horizontal strip (onHoriScrollItemClick) change the controller's selection, which is the shared
 * state, then refresh the strip adapter and the fragment. The send button opens a confirm dialog,
 * and doSend routes the payload by MIME type prefix. A result arrives through an EventBus event or
 * the file callback, which shows a toast, opens the launcher route and finishes.
 */
package com.taobao.daldafen.module.im.share.ui;

import android.Manifest;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.hermes.HermesManager;
import com.alibaba.icbu.alisupplier.api.im.WWShareEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.round.RoundDrawables;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.HorizontalScrollListView;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.UriUtils;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.share.controller.ShareMainActivityController;
import com.taobao.daldafen.module.im.share.controller.ShareTarget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import com.taobao.qianniu.module.im.share.ui.ShareTabFragment;

/**
 * 好友外部分享到千牛页面
 *
 */
public class ShareMainActivity extends BaseFragmentActivity
        implements IShareItemSelectedCallback, HoriScrollViewAdapter.HroScrollerViewOnItemClickListener, View.OnClickListener {
    /**
     * Extra key whose string init stores in mShareMessage; the message is sent only for entries
     * that are not a system share.
     */
    public static final String BUNDLE_STRING_SHARE_MESSAGE = "b";
    /**
     * When true, at most one target can be selected: clickItem ignores new picks once one exists,
     * and updateSelectedListView stops adding after one strip item.
     */
    public static final String BUNDLE_WW_SHARE_MODE = "ww_share_mode";
    /**
     * Read with a default of false and passed to every sharePics call, for system image shares and
     * internal media alike.
     */
    public static final String BUNDLE_SEND_ORIGIN_PIC = "send_origin_pic";
    public static final String TAG = "ShareMainActivity";
    private static final String sTAG = "ShareMainActivity";
    private boolean isSingleMode = false;
    /**
     * Created in onCreate before the permission checks; the FinishEvent handler does nothing while
     * it is still null.
     */
    private Handler handler;
    /**
     * Holds the set of selected targets that this class, the strip adapter and the fragment
     * (through isAdded) all read.
     */
    private final ShareMainActivityController mController = new ShareMainActivityController();
    private String mShareMessage;
    /**
     * Taken from the "key_account_id" extra, or from the controller's current account for system
     * shares; if it is still null, init starts the controller's workflow.
     */
    private String mAccountId;
    /**
     * Set only when the EXTRA_STREAM list is non-empty, so null means there are no media to send.
     */
    private Uri[] mMedias;
    private ProgressDialog progressDialog;
    private boolean mSendOriginPic;

    /**
     * These views are bound in initView and are null until init has run.
     */
    HorizontalScrollListView mHorListView;
    private HoriScrollViewAdapter mResultViewAdapter;
    View mResultBottomView;
    private ShareTabFragment mFragment;

    ActionBar mActionBar;

    private OnBackPressedCallback mBackPressedCallback;


    /**
     * The guard makes a second add a no-op. The animation path adds after a delay, so a second tap
     * in that window starts another animation and another delayed add for the same target.
     */
    private void doAddItem(ShareTarget target) {
        if (mController.isItemAdded(target)) {
            return;
        }
        mController.addItem(target);
        refreshContent(target, true);
    }

    /**
     * For system shares, text/ sends getSharedText, image/ sends the stream URIs as pictures, and
     * application/ resolves content URIs to file paths and sends them with a completion callback.
     * Any other entry sends the message and media from the extras and finishes at once, without
     * waiting for a result.
     */
    private void doSend() {
        Intent intent = getIntent();
        String action = intent.getAction();

        if (ImLog.debug()) {
            ImLog.dMsg(sTAG, "doSend action=" + action);
        }

        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            String type = getIntent().getType();
            // In debug builds a missing type throws at once. Otherwise a toast and a monitor event
            // are produced, and the empty type matches no prefix below, so nothing is sent.
            if (type == null) {
                if (ImLog.debug()) {
                    throw new NullPointerException("type null! intent=" + getIntent());
                } else {
                    // 本地化消息
                    ToastUtils.showShort(this, R.string.im_pro_message_unsupport);
                    ImUtils.monitorUT(sTAG, new TrackMap("action", action)
                            .addMap("case", "getIntentTypeNull"));
                    type = "";
                }
            }

            // Matching is on the lowercased prefix, so "Image/JPEG" becomes "image/jpeg" and takes
            // the image branch.
            if (type.toLowerCase().startsWith("text/")) {
                String message = getSharedText();
                mController.shareTextMessage(mAccountId, message, this);
            } else if (type.toLowerCase().startsWith("image/")) {
                Uri[] medias = null;
                // ACTION_SEND carries a single stream, which is wrapped in a one-element array.
                if (Intent.ACTION_SEND.equals(action)) {
                    Parcelable uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    medias = new Uri[]{
                            (Uri) uri
                    };
                } else {
                    ArrayList<Parcelable> uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    medias = uris.toArray(new Uri[uris.size()]);
                }
                if (medias != null && medias.length > 0) {
                    mController.sharePics(mAccountId, medias, mSendOriginPic);
                }
            } else if (type.toLowerCase().startsWith("application/")) {
                // Files are taken from the single stream, or from each stream of a multiple send.
                ArrayList<String> filePaths = new ArrayList<>();
                if (Intent.ACTION_SEND.equals(action)) {
                    Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    // Only URIs that isContentUri accepts are resolved to an absolute path; any
                    // other URI is reported as WrongUri and skipped.
                    if (MediaStoreUtil.isContentUri(uri.toString())) {
                        try {
                            filePaths.add(UriUtils.getFileAbsolutePath(this, uri));
                        } catch (Exception e) {
                            // With one file, debug builds rethrow. Release builds record the
                            // error, so filePaths stays empty and the showPathSizeEmpty case
                            // follows.
                            if (ImLog.debug()) {
                                throw e;
                            } else {
                                ImUtils.monitorUT(sTAG, new TrackMap("type", "file")
                                        .addMap("case", "getFileAbsolutePathError")
                                        .addMap("uri", uri.toString())
                                        .addMap("error", e.getMessage()));
                            }
                        }
                    } else {
                        ImUtils.monitorUT(sTAG, new TrackMap("type", "file")
                                .addMap("case", "WrongUri")
                                .addMap("uri", uri.toString()));
                    }
                } else {
                    ArrayList<Parcelable> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    // Each failing URI is recorded and skipped while the rest are still collected,
                    // so a send may carry fewer files than were shared. Unlike the single-file
                    // path, this one does not rethrow in debug builds.
                    for (Parcelable item : uris) {
                        Uri uri = (Uri) item;
                        if (MediaStoreUtil.isContentUri(uri.toString())) {
                            try {
                                filePaths.add(UriUtils.getFileAbsolutePath(this, uri));
                            } catch (Exception e) {
                                ImUtils.monitorUT(sTAG, new TrackMap("type", "file")
                                        .addMap("case", "getFileAbsolutePathError")
                                        .addMap("uri", uri.toString())
                                        .addMap("error", e.getMessage()));
                            }
                        } else {
                            ImUtils.monitorUT(sTAG, new TrackMap("type", "file")
                                    .addMap("case", "WrongUri")
                                    .addMap("uri", uri.toString()));
                        }
                    }
                }
                if (!filePaths.isEmpty()) {
                    // Success and partFailed map to the same three toasts as the
                    // ShareImgsPrepareEvent handler; every outcome then opens the launcher route
                    // and finishes.
                    mController.shareFiles(mAccountId, filePaths, (success, partFailed) -> {
                        hideProgress();
                        if (!success) {
                            ToastUtils.showShort(ShareMainActivity.this, R.string.ww_chat_sendimg_prepare_failed);
                        } else if (partFailed) {
                            ToastUtils.showShort(ShareMainActivity.this, R.string.ww_chat_sendimg_prepare_part_failed);
                        } else {
                            ToastUtils.showShort(ShareMainActivity.this, R.string.share_success);
                        }
                        UIPageRouter.startActivity(ShareMainActivity.this, "qn_launcher", null);
                        ShareMainActivity.this.finish();
                    });
                } else {
                    // With no usable path, nothing is sent and the screen stays open; only a
                    // monitor event is recorded.
                    ImUtils.monitorUT(sTAG, new TrackMap("type", "file")
                            .addMap("case", "showPathSizeEmpty"));
                }
            }
        } else {
            // Text and pictures are each optional and are sent in that order when present.
            if (StringUtils.isNotEmpty(mShareMessage)) {
                mController.shareTextMessage(mAccountId, mShareMessage);
            }
            if (mMedias != null) {
                mController.sharePics(mAccountId, mMedias, mSendOriginPic);
            }
            this.finish();
        }
    }

    /**
     * Renders the view through its drawing cache and takes a bitmap of the full cache area before
     * caching is switched off. That bitmap is wrapped in a round drawable whose corner size comes
     * from the share_round_img_angel dimen.
     */
    private Drawable getCache(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        view.setDrawingCacheEnabled(false);
        return RoundDrawables.generator(1, 1, bitmap, (int) getResources().getDimension(R.dimen.share_round_img_angel));
    }

    /**
     * Gives the screen rectangle of the strip's first child. It returns null when the strip is
     * missing or not shown, or has no first child; the caller treats null as "no animation
     * target".
     */
    private Rect getResultViewFirstItemRect() {
        Rect rect = null;
        if (mHorListView != null && mHorListView.isShown()) {
            View iv = mHorListView.getChildItemView(0);
            if (iv == null) {
                return null;
            }
            rect = new Rect();
            iv.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    /**
     * Uses the intent's data string when it is not blank. Otherwise it joins the EXTRA_SUBJECT and
     * EXTRA_TEXT values with no separator, skipping blank ones: subject "Hi" and text "there" give
     * "Hithere", and both blank give "".
     */
    private String getSharedText() {
        String dataString = getIntent().getDataString();
        if (StringUtils.isBlank(dataString)) {
            // 没有 data 时拼接 subject 和 text
            String title = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
            String subject = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            StringBuilder innerDataString = new StringBuilder();
            if (StringUtils.isNotBlank(title)) {
                innerDataString.append(title);
            }
            if (StringUtils.isNotBlank(subject)) {
                innerDataString.append(subject);
            }
            dataString = innerDataString.toString();
        }
        return dataString;
    }

    private void hideProgress() {
        // The dialog is dismissed only when it exists and is showing, and never while the activity
        // is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs in a fixed order: read extras, fill the account for system shares, validate, start the
     * workflow if there is still no account, then build the view. An exception while reading
     * extras is only logged, so the fields not yet read keep their defaults.
     */
    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                isSingleMode = bundle.getBoolean(BUNDLE_WW_SHARE_MODE);
                mAccountId = bundle.getString("key_account_id");
                mShareMessage = bundle.getString(BUNDLE_STRING_SHARE_MESSAGE);
                ArrayList<Parcelable> uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null && uris.size() > 0) {
                    mMedias = uris.toArray(new Uri[uris.size()]);
                }
                mSendOriginPic = getIntent().getBooleanExtra(BUNDLE_SEND_ORIGIN_PIC, false);
            } catch (Exception e) {
                ImLog.eMsg(TAG, e.getMessage());
            }
        }

        // 系统分享进入且未指定账号时，使用当前账号
        if (mAccountId == null && (Intent.ACTION_SEND.equals(getIntent().getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction()))) {
            mAccountId = mController.getCurAccountId();
        }

        try {
            // An invalid payload finishes the activity and returns before initView, so no layout
            // is ever set.
            if (!isValid()) {
                ToastUtils.showShort(this, R.string.im_pro_message_unsupport);
                this.finish();
                return;
            }
            // 检查登陆状态/账号选择
            if (mAccountId == null) {
                // Reached when neither the extras nor, for system shares, the controller supplied
                // an account. initView still runs afterwards.
                Bundle extras = mController.generateWorkBundle(getSharedText(), getIntent());
                mController.checkWorkflow(extras);
            }
        } catch (Exception e) {
            ImLog.eMsg(TAG, e.getMessage());
        }
        initView();
    }

    /**
     * Layout views must be bound before the fragment and adapter are wired, because later
     * selection updates use both.
     */
    private void initView() {
        setContentView(R.layout.jdy_activity_share_main_tab);
        mActionBar = findViewById(R.id.actionbar);
        mHorListView = findViewById(R.id.horScrollview);
        mResultBottomView = findViewById(R.id.bottom_layout);
        findViewById(R.id.btn_send).setOnClickListener(this);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                ShareMainActivity.this.performback();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment already in the container, for example after the activity is recreated,
        // instead of adding a second one.
        mFragment = (ShareTabFragment) fm.findFragmentById(R.id.container_layout);
        if (mFragment == null) {
            mFragment = ShareTabFragment.newInstance(mAccountId);
            fm.beginTransaction().add(R.id.container_layout, mFragment).commitAllowingStateLoss();
        }

        // Hidden until the controller holds a selection; updateSelectedListView toggles it after
        // each change.
        mResultBottomView.setVisibility(View.GONE);
        // The adapter starts with no data, and this activity is its click listener, so strip taps
        // reach onHoriScrollItemClick.
        mResultViewAdapter = new HoriScrollViewAdapter(this, null, this);
        mHorListView.setAdapter(mResultViewAdapter);
        // 设置滚动栏不使用背景图
        mHorListView.setInnerBackGround(0);

        // 适配edge-to-edge和dark mode
        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
    }

    /**
     * For system shares, text/ needs non-empty shared text. image/ and application/ need a
     * non-null single stream or a non-empty stream list, and any other type is invalid; for
     * example, ACTION_SEND_MULTIPLE with "image/png" and an empty list gives false. For other
     * entries, a message or media is enough.
     */
    private boolean isValid() {
        boolean res = true;
        String action = getIntent().getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            String type = getIntent().getType();
            if (type.toLowerCase().startsWith("text/")) {
                String value = getSharedText();
                return StringUtils.isNotEmpty(value);
            } else if (type.toLowerCase().startsWith("image/") || type.toLowerCase().startsWith("application/")) {
                if (Intent.ACTION_SEND.equals(action)) {
                    Parcelable parcelableExtra = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    res = parcelableExtra != null;
                } else {
                    ArrayList<Parcelable> uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    res = uris != null && uris.size() != 0;
                }
                return res;
            }
            return false;
        } else {
            return (mShareMessage != null) || (mMedias != null);
        }
    }

    /**
     * Returns false with no side effects when there is no item view, avatar or strip target, and
     * clickItem then adds directly. Otherwise it overlays a copy of the avatar on the content root
     * and flies it to the centre of the first strip item while shrinking it. The overlay is
     * removed when the flight ends, and the item is added 120 ms before that.
     */
    private boolean loadAnimationAndAddItem(final View contactItemView, final ShareTarget item) {
        if (contactItemView == null) {

            return false;
        }
        View ivHead = contactItemView.findViewById(R.id.image_avatar);

        Rect endRect = getResultViewFirstItemRect();
        if (endRect == null || ivHead == null) {
            return false;
        }
        Rect startRect = new Rect();
        ivHead.getGlobalVisibleRect(startRect);

        final ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageDrawable(getCache(ivHead));

        final ViewGroup vp = (ViewGroup) findViewById(android.R.id.content);
        vp.addView(iv, new ViewGroup.LayoutParams(startRect.width(), startRect.height()));

        Rect globalRect = new Rect();
        vp.getGlobalVisibleRect(globalRect);

        // Positions are made relative to the content root because the overlay is placed inside it.
        // An avatar at global (40, 900) with the root at (0, 80) starts at (40, 820).
        int xStart = startRect.left - globalRect.left;
        int yStart = startRect.top - globalRect.top;
        int xEnd = endRect.left + endRect.width() / 2 - globalRect.left;
        int yEnd = endRect.top + endRect.height() / 2 - globalRect.top;

        // Duration equals the downward distance in pixels, capped at 500 and floored at 0. With
        // yStart 820, a yEnd of 1300 gives 480 ms, 1500 gives 500 ms, and 300 gives 0.
        int duration = yEnd - yStart > 500 ? 500 : yEnd - yStart;
        if (duration < 0) {
            duration = 0;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(xStart, xEnd, yStart, yEnd);
        translateAnimation.setDuration(duration);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to run after the current callback instead of changing the
                // parent's children inside it.
                vp.post(new Runnable() {
                    @Override
                    public void run() {
                        vp.removeView(iv);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // 创建缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        scaleAnimation.setDuration(duration);
        // 合并动画效果
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        iv.startAnimation(set);

        // 动画结束前添加条目
        vp.postDelayed(new Runnable() {
            @Override
            public void run() {
                doAddItem(item);
            }
        }, duration - 120);
        return true;
    }

    /**
     * Opening the dialog is tracked on every tap. OK sends and then tracks a second event; Cancel
     * only tracks.
     */
    private void onSelectDoneClick() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.share_to_chat)
                .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                    dialog.dismiss();
                    doSend();
                    trackShareSelectDone("ShareMainSelectDoneClickSend");
                })
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    trackShareSelectDone("ShareMainSelectDoneClickCancel");
                }).show();
        trackShareSelectDone("ShareMainSelectDoneClick");
    }

    private void refreshContent(ShareTarget target, boolean isSelect) {
        // The strip is updated before the fragment refreshes, so both reflect the controller
        // change the caller has already made.
        updateSelectedListView(target, isSelect);
        refreshFragment();
    }

    /**
     * On back, it posts a canceled WWShareEvent and opens the launcher route. It then disables
     * itself while re-dispatching back so the default handling runs instead of this callback
     * again, and re-enables afterwards.
     */
    private void registerBackPressedCallback() {
        mBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                WWShareEvent event = new WWShareEvent();
                event.canceled = true;
                EventBus.getDefault().post(event);
                UIPageRouter.startActivity(ShareMainActivity.this, "qn_launcher", null);
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, mBackPressedCallback);
    }

    /**
     * The first call only creates the dialog through DialogUtil; this method calls show only on
     * later calls, and never while finishing.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = DialogUtil.initProgressDialog(this, getString(R.string.ww_chat_sendimg_prepareing));
        } else if (!isFinishing()) {
            progressDialog.show();
        }
    }

    private void updateSelectedListView(ShareTarget target, boolean isSelect) {
        // Visibility follows the controller, so callers must change the selection before calling
        // this.
        mResultBottomView.setVisibility(mController.isSelectedItemsEmpty() ? View.GONE : View.VISIBLE);
        if (isSelect) {
            // In single mode, a second adapter item is refused even if the controller accepted the
            // target.
            if (isSingleMode && mResultViewAdapter.getCount() > 0) {
                return;
            }
            mResultViewAdapter.addItem(target);
            mHorListView.fullScroll(View.FOCUS_LEFT);
        } else {
            mResultViewAdapter.removeItem(target);
        }
    }

    @Override
    public void clickItem(View view, ShareTarget item) {
        if (mController.isItemAdded(item)) {
            mController.removeItem(item);
            refreshContent(item, false);
        } else if (isSingleMode && !mController.isSelectedItemsEmpty()) {
            return;
        } else if (!loadAnimationAndAddItem(view, item)) {
            doAddItem(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            onSelectDoneClick();
        }
    }

    /**
     * The back callback is registered before anything else. If a permission is missing, onCreate
     * requests it and returns, and init waits for onRequestPermissionsResult. Any exception
     * finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            registerBackPressedCallback();
            getWindow().getDecorView().setBackgroundResource(R.color.white);
            handler = new Handler();
            // On T and above with a target SDK of T or above, both image and video media
            // permissions are required.
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT()) {
                int imagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
                int videoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
                if (imagePermission != PackageManager.PERMISSION_GRANTED || videoPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 55);
                    ImUtils.monitorUT("SellerShareMainMonitor", new TrackMap("case", "check_MEDIA_IMAGES_VIDEO"));
                    return;
                }
            } else {
                int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // The request is issued only on M and above; in both cases onCreate returns
                    // before init.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                .READ_EXTERNAL_STORAGE}, 55);
                    }
                    ImUtils.monitorUT("SellerShareMainMonitor", new TrackMap("case", "check_WRITE_EXTERNAL_STORAGE"));
                    return;
                }
            }
            init();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Maps the result to a failure, partial-failure or success toast, then opens the launcher
     * route and finishes.
     */
    public void onEventMainThread(final ShareMainActivityController.ShareImgsPrepareEvent event) {
        hideProgress();

        if (!event.success) {
            ToastUtils.showShort(ShareMainActivity.this, R.string.ww_chat_sendimg_prepare_failed);
        } else if (event.partFailed) {
            ToastUtils.showShort(ShareMainActivity.this, R.string.ww_chat_sendimg_prepare_part_failed);
        } else {
            ToastUtils.showShort(ShareMainActivity.this, R.string.share_success);
        }
        UIPageRouter.startActivity(ShareMainActivity.this, "qn_launcher", null);
        ShareMainActivity.this.finish();
    }


    @Override
    public void onHoriScrollItemClick(ShareTarget target) {
        if (target == null) {
            return;
        }
        if (mController.isItemAdded(target)) {
            mController.removeItem(target);
            updateSelectedListView(target, false);
            refreshFragment();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if (requestCode == 55) {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToastMessage(this, "请授予阿里卖家存储权限");
                } else {
                    init();
                }
            }
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    @Override
    public void openConsole(UIConsole console) {
        // Turns on the console's IOC and message-bus features for this activity.
        console.openIoc();
        console.openMsgBus();
    }

    /**
     * Finishes 500 ms after the event, on the handler made in onCreate.
     */
    public void onEventMainThread(final ShareMainActivityController.FinishEvent finishEvent) {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareMainActivity.this.finish();
            }
        }, 500);
    }

    private void performback() {
        // The home action goes through the dispatcher so the registered back callback runs.
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void refreshFragment() {
        // Relies on initView having set mFragment; the fragment re-reads the selection through
        // isAdded.
        mFragment.refresh();
    }

    private void trackShareSelectDone(String pageName) {
        // Records the account and the current number of selected targets under the given event
        // name.
        ImUtils.monitorUT(pageName, new TrackMap("accountId", mAccountId)
                .addMap("selectCount", mController.getSelectedItems().size()));
    }

    @Override
    public AppModule getAppModule() {
        return AppModule.WW_SHARE_TO_WW;
    }

    @Override
    public boolean isAdded(ShareTarget item) {
        return mController.isItemAdded(item);
    }
}
