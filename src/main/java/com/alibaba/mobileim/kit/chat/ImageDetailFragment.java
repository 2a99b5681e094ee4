/*
 * Shows one chat image or short video as a page of a multi-image viewer. onCreate reads a
 * serialized PicInfo from the arguments and finds a local video path, or for an OSS video waits
 * for a parse task to supply URLs, then builds a VideoDetailPresenter that drives the video
 * widgets through the ImageDetailFragmentView methods at the end of the class. Images load through
 * a WXNetworkImageView tagged with a numeric resolution type. The load callbacks come back here,
 * and on failure the code steps down from original to big to thumbnail, recording failures in a
 * static map shared with MultiImageFragment. A static instance list, also held by
 * MultiImageFragment, is filled in onAttach and emptied in onDetach so that onStart and onStop can
 * start and stop the video of every registered page.
 */
package com.alibaba.mobileim.kit.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.FileUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.ProgressWheel;
import com.alibaba.mobileim.fundamental.widget.SectorProgressWheel;
import com.alibaba.mobileim.fundamental.widget.TouchImageView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.TouchFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.bigimage.HighDefinitionInnerData;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.imageviewer.MultiImageFragment;
import com.alibaba.mobileim.kit.imageviewer.OssMessageLoadHelper;
import com.alibaba.mobileim.kit.imageviewer.OssMessageLoadTask;
import com.alibaba.mobileim.kit.imageviewer.OssParseCallback;
import com.alibaba.mobileim.kit.mediaplayer.IMMediaController;
import com.alibaba.mobileim.kit.mediaplayer.RotateVideoView;
import com.alibaba.mobileim.kit.mediaplayer.VideoView;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.ui.multi.common.VideoItem;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.LeakCanaryHandler;
import com.alibaba.mobileim.utility.Nav;
import com.alibaba.mobileim.utility.OriginalImageRelatedProcesser;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives touch events from the image's TouchFeature, load success, progress and failure from the
 * image view's load features, and acts as the view contract the video presenter calls back into.
 */
public class ImageDetailFragment extends Fragment implements
        View.OnClickListener,
        View.OnLongClickListener,
        TouchImageView.OnImageTouchListener,
        BaseImageLoadFeature.LoadFailListener, BaseImageLoadFeature.LoadProgressListener,
        BaseImageLoadFeature.LoadSuccListener, ImageDetailFragmentView {
    public static String PAGENAME = "MultiImage";
    private Message imageMsg;
    private PicInfo mPicInfo;
    /**
     * Message id of the shown message, 0 when there is none; it is both the key into
     * MultiImageFragment.mFailImageMap and the id sent with every load request.
     */
    private long mImageId = 0;
    private AlertDialog mAlertDialog;

    /**
     * Target directory for saveImage; addImageAsApplication creates it when it is missing.
     */
    private String imageSavePath = StorageConstant.getThumbRootPath();

    private Bitmap mBmp;
    /**
     * Set in onGlideLoadBitmap from the URL that finished loading; saveImage refuses to save while
     * it is empty.
     */
    private String localImageFilePath;
    /**
     * Selects both the type numbers (getThumnailImageType, getBigImageType) and where the
     * thumbnail and big URLs come from.
     */
    private boolean mIsMyComputerConv;
    /**
     * Created in onCreate on the activity's main looper, so the load callbacks that post to it
     * cannot run before onCreate.
     */
    private Handler handler;
    /**
     * Type of the image now on screen, -1 until the first successful load; onLoadImageOrGifFail
     * and notfiyProgress branch on it.
     */
    private int currentShowingType = -1;
    /**
     * Type of the request most recently started by loadImage; onGlideLoadBitmap copies it into
     * currentShowingType when a load succeeds.
     */
    private int nextShowingType = -1;

    /**
     * Built at construction time, unlike handler, so the presenter callbacks can post UI work even
     * before onCreate has run.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private byte[] mData;

    private WXNetworkImageView mImageView;
    private View mView;
    private ImageView mPlayBtn;
    private WXNetworkImageView mVideoCover;
    private ImageView mDownloadFailImageView;
    private RotateVideoView mTextureView;
    private SectorProgressWheel mDownloadingPro;

    private ImageView mDefaultImageView;
    private ImageView mLoadFailedImageView;
    private TextView mLoadFailedTextView;
    private TextView mDownloadOriginal;
    private RelativeLayout mBottomButton;
    protected ProgressWheel mDownloadProgressBar;
    private RelativeLayout videoPlayLayout;
    private VideoView mVideoView;
    private android.widget.VideoView mVideoView2;
    private IMMediaController mMediaController;
    private VideoDetailPresenter mVideoDetailPresenter;
    /**
     * Holds whichever OSS parse task was started last; the video setup and the image load both
     * assign it.
     */
    private OssMessageLoadTask mOssParseTask;
    /**
     * Non-null only for OSS image or video messages; recordOssParseTrackInfo sends it once and
     * then clears it, so each instance reports at most once.
     */
    private TrackMap mOptTrackMap;
    private boolean mIsFragmentVisiable = false;
    /**
     * Reset on every setUserVisibleHint call and used as the start point of the reported display
     * time.
     */
    private long mStartLoadTime;

    private OnImageFragmentListener mCallback;
    private String videoPath;

    /**
     * Creates the shared instance list when it is absent, because onAttach adds to that list only
     * when it already exists. The PicInfo is stored under IMAGE_DATA_EXTRA, where onCreate reads
     * it back.
     */
    public static ImageDetailFragment newInstance(PicInfo picInfo) {
        if(MultiImageFragment.mImageFragmentInstanceList == null){
            MultiImageFragment.mImageFragmentInstanceList = new ArrayList<ImageDetailFragment>();
        }
        ImageDetailFragment f = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(IMAGE_DATA_EXTRA, picInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Contract the host activity must fulfil; onAttach casts the activity to it and fails if it
     * does not implement it.
     */
    public interface OnImageFragmentListener {
        public void onSingleTouch();

        public void onLongTouch();

        void onDialogClick();
    }

    public static List<ImageDetailFragment> getInstanceList() {
        return MultiImageFragment.mImageFragmentInstanceList;
    }

    /**
     * Empties the shared list for all pages at once; it leaves the list object in place, so later
     * onAttach calls still register.
     */
    public static void clearInstanceList() {
        if (null != MultiImageFragment.mImageFragmentInstanceList) {
            MultiImageFragment.mImageFragmentInstanceList.clear();
        }
    }

    /**
     * Registers this page so that onStart and onStop of any page reach its video, then binds the
     * host callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != MultiImageFragment.mImageFragmentInstanceList) {
            MultiImageFragment.mImageFragmentInstanceList.add(this);
        }
        try {
            mCallback = (OnImageFragmentListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message that names the activity, which makes a host lacking the
            // listener easy to spot.
            throw new ClassCastException(activity.toString() + " must implement OnImageFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        if (null != MultiImageFragment.mImageFragmentInstanceList) {
            MultiImageFragment.mImageFragmentInstanceList.remove(this);
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message is taken only when the PicInfo carries one, and it is cast to Message, so
        // any message passed in must be a Message.
        mPicInfo = (PicInfo) (getArguments() != null ? getArguments().getSerializable(IMAGE_DATA_EXTRA) : null);
        if (mPicInfo != null && mPicInfo.mYWMessage != null) {
            imageMsg = (Message) mPicInfo.mYWMessage;
        }

        // Dereferences mPicInfo without a check, so the fragment must be created with arguments
        // that hold a PicInfo, as newInstance does.
        mIsMyComputerConv = mPicInfo.mIsMyComputerConv;
        if (null != imageMsg) {
            mImageId = imageMsg.getMsgId();
        }
        // Chooses the track type; a message that passes both checks ends up tagged as video, since
        // that assignment comes second.
        if (OssMessageLoadHelper.isOssImageMessage(imageMsg)) {
            mOptTrackMap = new TrackMap("type", "image");
        }
        if (OssMessageLoadHelper.isOssVideoMessage(imageMsg)) {
            mOptTrackMap = new TrackMap("type", "video");
        }

        handler = new Handler(getActivity().getMainLooper());
        // The path has to be found first, because setupVideo returns early when videoPath is empty
        // and no presenter is built.
        try2findVideoPath();
        try2SetupVideo();

    }

    /**
     * An OSS video gets its URLs asynchronously: on success videoPath becomes the download URL and
     * the thumbnail becomes the big image URL before setupVideo runs. If onCreateView has already
     * stored mView, setupAbutVideo is run again here, because the first pass found no presenter
     * and hid the video layout. Other messages set up the video at once with the path found
     * earlier.
     */
    private void try2SetupVideo() {
        if (OssMessageLoadHelper.isOssVideoMessage(imageMsg)) {
            mOssParseTask = OssMessageLoadHelper.makeOssParseTask(imageMsg, mPicInfo.mLongUserId, new OssParseCallback() {
                @Override
                public void onParseSuccess(BusinessCardInfo info) {
                    if (info != null && info.extraData != null) {
                        BusinessCardInfo.ExtraData data = info.extraData;
                        videoPath = data.downloadUrl;
                        mPicInfo.mThumnailPath = data.bigImageUrl;
                        setupVideo();
                        if (null != mView) {
                            setupAbutVideo(mView);
                        }
                    }
                }

                @Override
                public void onParseFailed() {
                    // A parse failure leaves no presenter, so the page shows no video and only a
                    // failed "parse" event is tracked.
                    recordOssParseTrackInfo("parse", false);
                }
            });
            mOssParseTask.load();
        } else {
            setupVideo();
        }
    }

    /**
     * With an empty path nothing is built and mVideoDetailPresenter stays null, which every later
     * video call checks for. Otherwise an intent with the path, thumbnail, file size and message
     * id is resolved, and the extras of the resolved intent are handed to the presenter.
     */
    private void setupVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        mVideoDetailPresenter = new VideoDetailPresenter(this);
        Uri testLocalPackage = Uri.parse("http://video.example/av/implayer.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, testLocalPackage);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("framePicPath", mPicInfo.mThumnailPath);
        File videoFile = new File(videoPath);
        // File.length() returns 0 when no local file exists at the path, which is the case when
        // videoPath holds a remote URL.
        intent.putExtra("videoSize", videoFile.length());
        intent.putExtra("msgId", mPicInfo.mYWMessage.getMsgId());
        Bundle mInferCallbackParameters = Nav.resolveActivitySafe(getActivity(), getActivity().getPackageManager(), intent).getExtras();
        mVideoDetailPresenter.onCreate(mInferCallbackParameters, OssMessageLoadHelper.isOssVideoMessage(imageMsg), mPicInfo.mLongUserId);
    }

    /**
     * A VideoInfo carries its path directly. For other PicInfo the picker's video list is scanned,
     * and the first item whose thumbnail path or image path equals this page's thumbnail path
     * supplies the video; when nothing matches, the path stays the empty string.
     */
    private void try2findVideoPath() {
        this.videoPath = "";
        if (null != mPicInfo && mPicInfo instanceof VideoInfo) {
            this.videoPath = ((VideoInfo) mPicInfo).videoPath;
        } else {
            List<VideoItem> items = PhotoChooseHelper.getHelper().getVideoItemList();
            // Dereferences mPicInfo.mThumnailPath on each pass, so a PicInfo is required here as
            // well.
            for (VideoItem item : items) {
                if (!TextUtils.isEmpty(mPicInfo.mThumnailPath) &&
                        (mPicInfo.mThumnailPath.equals(item.getThumbnailPath()) || mPicInfo.mThumnailPath
                                .equals(item.getImagePath()))) {
                    this.videoPath = item.getVideoPath();
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.aliwx_image_detail_fragment,
                container, false);
        // The view fields must be bound before any of the setup below, which touches them
        // directly.
        allFindViewById(v);
        mImageView.setTouchCallBack(ImageDetailFragment.this);
        mImageView.setLoadFeatureType(2);
        mImageView
                .setSuccListener(ImageDetailFragment.this);
        mImageView.setFailListener(ImageDetailFragment.this);
        mImageView
                .setProgressListener(ImageDetailFragment.this);
        TouchFeature gestureDetector;

        v.findViewById(R.id.image_detail_layout).setOnClickListener(this);

        // just set these values once
        final float scale = getResources().getDisplayMetrics().density;
        mDownloadProgressBar.setBarColor(getResources().getColor(android.R.color.white));
        mDownloadProgressBar.setBarLength((int) (20.0f * scale));
        mDownloadProgressBar.setBarWidth((int) (2.0f * scale));
        mDownloadProgressBar.setCircleColor(getResources().getColor(R.color.aliwx_circle_color));
        mDownloadProgressBar.setRimColor(getResources().getColor(R.color.aliwx_rim_color));
        mDownloadProgressBar.setRimWidth((int) (2.0f * scale));
        mDownloadProgressBar.setSpinSpeed((int) (3.0f * scale));
        mDownloadProgressBar.setText("Click\none of the\nbuttons");
        mDownloadProgressBar.setTextColor(0x222222);

        // With no message only the placeholder is shown, and the method returns before mView is
        // stored or the video is set up.
        if (imageMsg == null) {
            mImageView.setVisibility(View.GONE);
            mDefaultImageView.setVisibility(View.VISIBLE);
            mDownloadProgressBar.setVisibility(View.GONE);
            return v;
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mLoadFailedImageView.setVisibility(View.GONE);
            mLoadFailedTextView.setVisibility(View.GONE);
            mBottomButton.setOnClickListener(this);
            // A message with neither content nor a preview URL has nothing to load, so the
            // placeholder replaces the image view.
            if (TextUtils.isEmpty(imageMsg.getContent()) && TextUtils.isEmpty(imageMsg.getImagePreUrl())) {
                mImageView.setVisibility(View.GONE);
                mDefaultImageView.setVisibility(View.VISIBLE);
                mDownloadProgressBar.setVisibility(View.GONE);
            }
            // Messages of sub-type 4 get a TouchFeature built with the extra true flag; the other
            // sub-types use the one-argument constructor.
            if (imageMsg.getSubType() != 4) {
                gestureDetector = new TouchFeature(mImageView);
                gestureDetector.setOnImageTouchListener(this);
                mImageView.addFeature(gestureDetector);
            } else {
                gestureDetector = new TouchFeature(mImageView, true);
                gestureDetector.setOnImageTouchListener(this);
                mImageView.addFeature(gestureDetector);
            }

            // 只有在该Fragment展示出来的时候，才下载图片
            if (isViewShown == 0) {
                setImage(imageMsg);
            }
        }
        mView = v;
        setupAbutVideo(v);
        return v;
    }

    /**
     * Caches every widget from the inflated layout; the view-contract methods below rely on these
     * fields, some of them with null checks.
     */
    private void allFindViewById(View v) {
        mImageView = (WXNetworkImageView) v.findViewById(R.id.image_detail_view);
        mDefaultImageView = (ImageView) v.findViewById(R.id.image_detail_default_view);
        mDownloadProgressBar = (ProgressWheel) v.findViewById(R.id.image_detail_progress);
        mLoadFailedImageView = (ImageView) v.findViewById(R.id.image_detail_download_fail_view);
        mLoadFailedTextView = (TextView) v.findViewById(R.id.image_detail_download_fail_textview);
        mDownloadOriginal = (TextView) v.findViewById(R.id.download_original);
        mBottomButton = (RelativeLayout) v.findViewById(R.id.bottom_button);
        videoPlayLayout = (RelativeLayout) v.findViewById(R.id.video_play_layout);
        mVideoView = (VideoView) v.findViewById(R.id.aliwx_video_view);
        mVideoView2 = (android.widget.VideoView) v.findViewById(R.id.aliwx_video_view2);
        mPlayBtn = (ImageView) v.findViewById(R.id.aliwx_play_button);
        mVideoCover = (WXNetworkImageView) v.findViewById(R.id.aliwx_video_cover);
        mDownloadFailImageView = (ImageView) v.findViewById(R.id.aliwx_download_fail);
        mTextureView = (RotateVideoView) v.findViewById(R.id.aliwx_video_textureView);
        mDownloadingPro = (SectorProgressWheel) v.findViewById(R.id.aliwx_download_ing);
    }

    /**
     * Runs only when a presenter exists. Taps go first to the presenter and reach the host's
     * onSingleTouch only when the presenter does not consume them, and long presses go straight to
     * the host. The media controller is anchored to the video layout, bound to the custom
     * VideoView and left hidden and disabled until the presenter calls setMediaControllerEnabled
     * or showMediaController. Both the activity, when it listens, and the presenter receive
     * control-bar events.
     */
    private void setupAbutVideo(View v) {
        if (null != mVideoDetailPresenter) {
            videoPlayLayout.setVisibility(View.VISIBLE);
            mVideoDetailPresenter.onCreateView();
            videoPlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoDetailPresenter.videoPlayLayoutClick(v)) {
                        return;
                    } else if (null != mCallback) {
                        mCallback.onSingleTouch();
                    }
                }
            });
            videoPlayLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != mCallback) {
                        mCallback.onLongTouch();
                        return true;
                    }
                    return false;
                }
            });
            mPlayBtn.setOnClickListener(this);
            mMediaController = new IMMediaController(getContext());
            mMediaController.setAnchorView(videoPlayLayout);
            mMediaController.setMediaPlayer(mVideoView);
            // Of the three video surfaces only the custom VideoView is made visible here; the
            // presenter reaches the others through getVideoView2 and getRotateVideoView.
            mVideoView2.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            mTextureView.setVisibility(View.GONE);
            mMediaController.setParent((ViewGroup) v);
            mMediaController.setEnabled(false);
            mMediaController.hide();
            if (getActivity() instanceof IMMediaController.ControllBarListener) {
                mMediaController.addControllBarListener((IMMediaController.ControllBarListener) getActivity());
            }
            mMediaController.addControllBarListener(mVideoDetailPresenter);
        } else {
            // Pages without a video keep the layout hidden so it cannot take taps meant for the
            // image.
            videoPlayLayout.setVisibility(View.GONE);
        }
    }

    public long getImageId() {
        return mImageId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog that is still showing so that it does not outlive the view it belongs
        // to.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;

        super.onDestroyView();
    }

    /**
     * -1 means the page has not yet been shown, 0 means it became visible before its view existed,
     * and 1 means it became visible with its view in place.
     */
    private int isViewShown = -1;
    /**
     * The image loads only on the first true hint after the view exists, so pages that are never
     * swiped to download nothing. Each call, whether true or false, restarts the display timer and
     * updates the flag that recordOssParseTrackInfo checks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() != null) {
                isViewShown = 1;
                if (null != imageMsg)
                    setImage(imageMsg);
            } else {
                isViewShown = 0;
            }
        }
        mIsFragmentVisiable = isVisibleToUser;
        mStartLoadTime = System.currentTimeMillis();
    }

    /**
     * Picks the first type to request. Without a local original and with a sub-type other than 4,
     * the host of the content URL decides: a host containing the domain string below gets type 4,
     * any other host gets the big type. A local original or sub-type 4 requests type 1, which
     * loads the original URL. An OSS image without an image body uses type 4, and any other body
     * is only logged.
     */
    private void setImage(YWMessage msg) {
        if (msg.getMessageBody() instanceof YWImageMessageBody) {
            YWImageMessageBody content = (YWImageMessageBody) msg.getMessageBody();
            if (OriginalImageRelatedProcesser.getLocalOriginalImageFilePath(content) == null && msg.getSubType() != 4) {
                String imageUrl = msg.getContent();
                String url = null;
                if (!TextUtils.isEmpty(imageUrl)) {
                    Uri uri = Uri.parse(imageUrl);
                    // The host stays null when the content is empty or has no host part, and that
                    // case falls through to the big type.
                    if (uri != null) {
                        url = uri.getHost();
                    }
                }
                if (url != null && url.contains("vendor.example")) {
                    setImage(msg, 4);
                } else {
                    setImage(msg, getBigImageType());
                }
            } else {
                setImage(msg, 1);
            }
        } else if (OssMessageLoadHelper.isOssImageMessage(msg)) {
            setImage(msg, 4);
        } else {
            WxLog.w(TAG, "setImage: YWImageMessageBody != (msg.getMessageBody = " + msg.getMessageBody() + ")");
        }
    }

    /**
     * OSS images resolve their URLs asynchronously, and the parse result fills the three slots of
     * checkLoad: the big image URL as the thumbnail, the preview URL as the big image and the
     * download URL as the original. Other image messages read the thumbnail, big and original URLs
     * synchronously from the message body.
     */
    private void setImage(final YWMessage msg, final int type) {
        if (OssMessageLoadHelper.isOssImageMessage(msg)) {
            mOssParseTask = OssMessageLoadHelper.makeOssParseTask(msg, mPicInfo.mLongUserId, new OssParseCallback() {
                @Override
                public void onParseSuccess(BusinessCardInfo info) {
                    if (info != null && info.extraData != null) {
                        BusinessCardInfo.ExtraData data = info.extraData;
                        String imageUrl = data.bigImageUrl;
                        String previewUrl = data.previewUrl;
                        String url = data.downloadUrl;
                        checkLoad(msg, imageUrl, previewUrl, url, type);
                    }
                }

                @Override
                public void onParseFailed() {
                    recordOssParseTrackInfo("parse", false);
                }
            });
            mOssParseTask.load();
            return;
        }
        String url = null;
        String thumbUrl = null;
        String bigUrl = null;
        if (null != msg && msg.getMessageBody() instanceof YWImageMessageBody) {
            YWImageMessageBody content = (YWImageMessageBody) msg.getMessageBody();
            thumbUrl = getThumnailImageUrl(msg);
            bigUrl = getBigImageUrl(msg);
            url = content.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
            if (IMChannel.DEBUG) {
                WxLog.d("ImageDetailFragment@OriginalPic", "缩略图URL " + thumbUrl);
                WxLog.d("ImageDetailFragment@OriginalPic", "大图URL " + bigUrl);
                WxLog.d("ImageDetailFragment@OriginalPic", "原图URL " + url);
            }
        }
        // Runs even when the body is not an image body; the URLs are then null, so any load that
        // is attempted reports failure.
        checkLoad(msg, thumbUrl, bigUrl, url, type);
    }

    /**
     * An earlier failure recorded for this message takes precedence over the requested type. A
     * false or null entry retries the thumbnail, and a true entry shows the failure view without
     * loading. Otherwise the type is matched in order. In a my-computer conversation the big type
     * is 4, so the big-type branch catches it before the type-4 branch, which otherwise loads the
     * original URL. An unmatched type loads nothing.
     */
    private void checkLoad(YWMessage msg, String thumbUrl, String bigUrl, String url, int type) {
        boolean failed = false;
        if (MultiImageFragment.mFailImageMap.containsKey(mImageId)) {
            Boolean isFailed = MultiImageFragment.mFailImageMap.get(mImageId);
            if (isFailed == null || isFailed.booleanValue() == false) {
                // 加载失败过但状态是重新加载
                failed = loadImage(msg, true, thumbUrl, getThumnailImageType());
            } else {
                // 已经加载失败过且不需要重新加载
                showDownloadFailView();
            }
        } else if (type == getThumnailImageType()) {
            failed = loadImage(msg, true, thumbUrl, type);
        } else if (type == getBigImageType()) {
            failed = loadImage(msg, false, bigUrl, type);
        } else if (type == 1) {
            failed = loadImage(msg, false, url, type);
        } else if (type == 4) {
            failed = loadImage(msg, false, url, type);
        }
        // loadImage reports failure only for a zero message id or an empty URL; all three image
        // views are then hidden, and the failure widgets are left as they were.
        if (failed) {
            mImageView.setVisibility(View.GONE);
            mDefaultImageView.setVisibility(View.GONE);
            mDownloadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Thumbnail requests first write false into the failure map, so that if this load fails later,
     * checkLoad retries the thumbnail. For example, a normal conversation with id 42 asks for type
     * 2 and sets map[42] to false. The type is recorded in nextShowingType and travels in the
     * request's extra data, and the load callbacks later report it back as targetType.
     */
    private boolean loadImage(YWMessage msg, boolean isThumbnail, String url, int type) {
        boolean failed = false;
        if (isThumbnail) {
            MultiImageFragment.mFailImageMap.put(mImageId, false);
        }
        IMImageViewConfig config = new IMImageViewConfig(url);
        HighDefinitionInnerData data = new HighDefinitionInnerData();
        data.id = msg.getMsgId();
        data.type = type;
        nextShowingType = type;
        data.longUserId = mPicInfo.mLongUserId;
        config.extra = data;
        if (data.id != 0 && !TextUtils.isEmpty(url)) {
            // The original of a sub-type 4 message is sized from the message dimensions first and
            // requested with image type 2; every other load uses the default config.
            if (type == 1 && msg.getSubType() == 4) {
                resizeGifImageView();
                mImageView.setImageUrl(config.setImageType(2));
            } else {
                mImageView.setImageUrl(config);
            }
        } else {
            failed = true;
        }
        return failed;
    }

    /**
     * Offers the download-original button only when the server has an original, none is stored
     * locally and the sub-type is not 4; otherwise the button is hidden and its click listener
     * removed.
     */
    private void checkAndUpdate(YWMessage msg) {

        boolean hasOriginalImage = false;
        String localOriginalImageFilePath = null;
        if (msg.getMessageBody() instanceof YWImageMessageBody) {
            YWImageMessageBody content = (YWImageMessageBody) msg.getMessageBody();
            hasOriginalImage = content.hasOriginalImageAtServer();
            localOriginalImageFilePath = OriginalImageRelatedProcesser.getLocalOriginalImageFilePath(content);
        }
        if (hasOriginalImage && localOriginalImageFilePath == null && msg.getSubType() != 4) {
            mBottomButton.setVisibility(View.VISIBLE);
            mBottomButton.setOnClickListener(this);
            mDownloadOriginal.setText(getDownloadOriginalShowText(msg));
        } else {
            mBottomButton.setVisibility(View.GONE);
            mBottomButton.setOnClickListener(null);
        }

    }

    /**
     * A size of 0 falls back to the plain download label. Any other size is formatted with
     * IMUtil.bytes2KOrM and inserted into the sized label.
     */
    private String getDownloadOriginalShowText(YWMessage msg) {
        YWImageMessageBody content = (YWImageMessageBody) msg.getMessageBody();
        int size = content.getFileSize();
        if (size == 0) {
            return IMChannel.getApplication().getString(R.string.aliyw_chat_download_original_image);
        } else {
            String ex = IMUtil.bytes2KOrM(size);
            if (IMChannel.DEBUG)
                WxLog.d("ImageDetailFragment@OriginalPic", "可下载原图大小" + ex + "(" + size + ")");
            return String.format(getString(R.string.aliwx_download_real_msg), ex);
        }
    }

    /**
     * While the download runs, the button stays visible with its click listener removed so the
     * download cannot be started twice, and it shows the percentage, for example 42 becomes "42%".
     * At 100 or more it switches to the success text and hides itself one second later, but only
     * while the activity is still running.
     */
    private void updateProgress(int progress) {
        mBottomButton.setVisibility(View.VISIBLE);
        mBottomButton.setOnClickListener(null);
        mDownloadOriginal.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
        if (progress >= 100) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    mDownloadOriginal.setText(getString(R.string.aliwx_download_original_success));
                    disapperBottomButton();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void disapperBottomButton() {
        // handler is created in onCreate, so this must not be reached before then; the button is
        // hidden 1000 ms after the success text appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBottomButton.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mVideoDetailPresenter) {
            mVideoDetailPresenter.onResume();
        }
    }

    /**
     * Starts the video of every fragment in the shared list, not just this one; pages without a
     * presenter ignore the call.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getInstanceList() != null) {
            List<ImageDetailFragment> list = getInstanceList();
            for (ImageDetailFragment fragment : list) {
                fragment.startVideoSelf();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops every registered page's video, so playback does not continue on neighbouring pages
        // once the screen stops.
        if (getInstanceList() != null) {
            List<ImageDetailFragment> list = getInstanceList();
            for (ImageDetailFragment fragment : list) {
                fragment.stopVideoSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LeakCanaryHandler.getInstance().watch(this);
        // The presenter exists only for video pages, so image pages skip this teardown.
        if (null != mVideoDetailPresenter) {
            mVideoDetailPresenter.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Shows 0% at once and then requests type 1, the original-resolution URL, for the current
        // message.
        if (v.getId() == R.id.bottom_button) {
            updateProgress(0);
            System.gc();
            setImage(imageMsg, 1);
        } else if (v.getId() == R.id.aliwx_play_button) {
            videoPlayBtnClick();
        } else {
            if (null != mCallback) {
                mCallback.onSingleTouch();
            }
        }
    }

    private void videoPlayBtnClick() {
        UTWrapper.controlClick("ShowImageActivity", "ShortVideo_Play");
        if (null != mVideoDetailPresenter) {
            mVideoDetailPresenter.videoPlayBtnClick();
        }
    }

    /**
     * Sizes the image view from the message's width and height through
     * ImageMsgPacker.getPreImageSize. It casts the body of imageMsg, not of the message being
     * loaded, so it expects imageMsg to carry an image body.
     */
    private void resizeGifImageView() {
        ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
        YWImageMessageBody messageBody = (YWImageMessageBody) imageMsg.getMessageBody();
        Rect rect = packer.getPreImageSize(new Rect(0, 0, messageBody.getWidth(), messageBody.getHeight()));
        int width = rect.width();
        int height = rect.height();
        mImageView.getLayoutParams().width = width;
        mImageView.getLayoutParams().height = height;

    }

    /**
     * Posted to the main handler. A failed preview URL shows the failure view at once. Otherwise:
     * a first big-image failure falls back to the thumbnail; an original failing while the big
     * image is shown brings back the download button and a toast; an original failing with nothing
     * shown falls back to the big image with a toast; and any other failure with nothing shown,
     * such as the thumbnail, ends in the failure view. Failures while something is already visible
     * are otherwise ignored.
     */
    private void onLoadImageOrGifFail(final String url, final int targetType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(url) && url.equals(imageMsg.getImagePreUrl())) {
                    showDownloadFailView();
                } else {
                    if (currentShowingType == -1 && targetType == getBigImageType()) {
                        // 第一次加载大图失败,优先加载缩略图
                        setImage(imageMsg, getThumnailImageType());
                    } else if (currentShowingType == getBigImageType() && targetType == 1) {
                        checkAndUpdate(imageMsg);
                        IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_show_original_img_fail, getActivity());
                    } else if ((currentShowingType == -1 && targetType == 1)) {
                        //原图失败,尝试加载大图
                        setImage(imageMsg, getBigImageType());
                        IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_show_original_img_fail, getActivity());
                    } else if (currentShowingType == -1) {
                        //加载缩略图失败,显示失败view
                        showDownloadFailView();
                    }
                }
            }
        });
    }

    /**
     * Progress runs from 0 to 100 and maps to degrees: 50 gives a sweep of 180 and 100 gives 360.
     * Before anything is shown, the placeholder and the spinner display it. Once the thumbnail or
     * big image is visible, the percentage moves to the bottom button text instead. Progress for
     * any other shown type changes nothing.
     */
    public void notfiyProgress(int progress, String url) {
        WxLog.d("image", "dev.user progress == " + progress);
        int sweepAngle = (int) (progress * 3.6);
        if (currentShowingType == -1) {
            mLoadFailedImageView.setVisibility(View.GONE);
            mLoadFailedTextView.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            mDefaultImageView.setVisibility(View.VISIBLE);
            mDownloadProgressBar.setVisibility(View.VISIBLE);
            mDownloadProgressBar.setProgress(sweepAngle);
        } else if (currentShowingType == getThumnailImageType()) {
            mLoadFailedImageView.setVisibility(View.GONE);
            mLoadFailedTextView.setVisibility(View.GONE);
            updateProgress(progress);
        } else if (currentShowingType == getBigImageType()) {
            mLoadFailedImageView.setVisibility(View.GONE);
            mLoadFailedTextView.setVisibility(View.GONE);
            updateProgress(progress);
        }
    }

    /**
     * Writing true into the failure map makes checkLoad skip loading for this message on later
     * attempts and show this view directly.
     */
    private void showDownloadFailView() {
        MultiImageFragment.mFailImageMap.put(mImageId, true);
        mImageView.setVisibility(View.GONE);
        mDefaultImageView.setVisibility(View.GONE);
        mDownloadProgressBar.setVisibility(View.GONE);
        mLoadFailedImageView.setVisibility(View.VISIBLE);
        mLoadFailedTextView.setVisibility(View.VISIBLE);
        recordOssParseTrackInfo("show", false);
    }

    public String getLocalImageFilePath() {
        return localImageFilePath;
    }

    public Bitmap getBmp() {
        return mBmp;
    }

    private byte[] getData() {
        return mData;
    }

    /**
     * OSS messages take their path from the oss_download_url extra info rather than the preview
     * URL. A path inside the app's file directory keeps its own file name, and any other path gets
     * a name derived by WXUtil.getMD5FileName.
     */
    private String getFileName() {
        Message msg = imageMsg;
        String filePath = msg.getImagePreUrl();
        if (OssMessageLoadHelper.isOssVideoMessage(msg) || OssMessageLoadHelper.isOssImageMessage(msg)) {
            filePath = msg.getMsgExInfo("oss_download_url");
        }
        String fileName = null;
        if (null != filePath && filePath.startsWith(StorageConstant.getFilePath())) {
            fileName = WXUtil.getFileName(filePath);
        } else {
            fileName = WXUtil.getMD5FileName(filePath);
        }
        return fileName;
    }

    /**
     * Puts the absolute path of a local file on the clipboard, not the image data. It tries the
     * big image's local file first, then the cached file under StorageConstant.getFilePath() named
     * by getFileName, and shows a toast and returns false when neither exists.
     */
    public boolean copyImage() {
        YWImageMessageBody content = (YWImageMessageBody) imageMsg.getMessageBody();
        String bigImageUrl = this.getBigImageUrl(imageMsg);
        String imageFilePath = OriginalImageRelatedProcesser.getLocalImageFilePath(bigImageUrl);
        if (!TextUtils.isEmpty(imageFilePath)) {
            File bigFile = new File(imageFilePath);
            if (bigFile.exists()) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(bigFile.getAbsolutePath());
                return true;
            } else {
                File cacheFile = new File(StorageConstant.getFilePath() + "/" + getFileName());
                if (cacheFile.exists()) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(cacheFile.getAbsolutePath());
                    return true;
                } else {
                    Toast.makeText(getActivity(), R.string.aliwx_null_image, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            File cacheFile = new File(StorageConstant.getFilePath() + "/" + getFileName());
            if (cacheFile.exists()) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(cacheFile.getAbsolutePath());
                return true;
            } else {
                Toast.makeText(getActivity(), R.string.aliwx_null_image, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * Needs a file name, mounted external storage and a loaded local file; each missing condition
     * ends in its own toast. Only sub-types 1 and 4 and OSS images are copied. The extension comes
     * from a GIF check on the local file, and the copy is then registered with the media store.
     * Any other message, a failed copy or a rejected insert ends in the save-failed toast.
     */
    public void saveImage() {
        String fileName = getFileName();
        if (TextUtils.isEmpty(fileName)) {
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_null_image, getActivity());
            return;
        }
        getData();
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard, getActivity());
        } else if (!TextUtils.isEmpty(localImageFilePath)) {
            long dateTaken = System.currentTimeMillis();
            boolean saved = false;
            if (imageMsg.getSubType() == 1 || imageMsg.getSubType() == 4 || OssMessageLoadHelper.isOssImageMessage(imageMsg)) {

                String fileExt = FileTools.isGif(localImageFilePath) ? ".gif" : ".jpg";
                fileName = fileName + fileExt;
                if (addImageAsApplication(imageSavePath, fileName, null, localImageFilePath))
                    try {
                        saved = saveToDb(dateTaken, imageSavePath, fileName);
                    } catch (UnsupportedOperationException e) {
                        // treated as not saved
                    }
            }
            if (saved) {
                IMNotificationUtils.getInstance().showToast(IMChannel.getApplication().getString(R.string.aliwx_image_saved) + imageSavePath, getActivity());
            } else {
                IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_image_save_fail, getActivity());
            }
        } else {
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_null_image, getActivity());
        }
    }


    /**
     * Copies the file only when createNewFile actually creates the target. If a file of that name
     * is already there, true is returned and the existing file is kept without copying. A missing
     * source returns false after the empty target has been created, and I/O errors or running out
     * of memory also return false.
     */
    private boolean addImageAsApplication(String filepath, String filename, Bitmap source, String imagePath) {
        try {
            File file = new File(filepath);

            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(filepath, filename);
            if (file2.createNewFile()) {
                if (!OriginalImageRelatedBasicProcesser.isFileExist(imagePath))
                    return false;
                File imagefile = new File(imagePath);
                FileUtils.copyFile(imagefile, file2);
            }

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Looks for a media-store row with the same title, path and MIME type and treats a match as
     * already saved; otherwise it inserts one and succeeds when a URI comes back. The lock on the
     * class serializes this check-then-insert across every instance.
     */
    private boolean saveToDb(long dateTaken, String filepath, String filename) {
        String imagePath = filepath + "/" + filename;
        ContentValues values = new ContentValues(7);
        values.put(Images.Media.TITLE, filename);
        values.put(Images.Media.DISPLAY_NAME, filename);
        values.put(Images.Media.DATE_TAKEN, dateTaken);
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        values.put(Images.ImageColumns.DATA, imagePath);
        Cursor cursor = null;
        synchronized (ImageDetailFragment.class) {
            try {
                cursor = getActivity().getContentResolver().query(
                        Images.Media.EXTERNAL_CONTENT_URI,
                        null, "title =? AND _data=? AND mime_type =?",
                        new String[]
                                {filename,
                                        imagePath,
                                        "image/jpeg"},
                        null);
                // An existing row returns true before the insert, so saving the same file twice
                // does not create duplicate gallery entries.
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
                final Uri uri =
                        getActivity().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                if (uri != null) {
                    return true;
                }
                return false;
            } catch (IllegalArgumentException e) {
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Serializable so it can travel in the fragment's argument Bundle. The FROM_ constants are
     * possible values of mFromType.
     */
    public static class PicInfo implements Serializable {
        public static final int FROM_CHATTINGUI = 1;
        public static final int FROM_PHOTOGALLERY = 2;

        public boolean mIsMyComputerConv = false;
        public String mThumnailPath;
        public String mLongUserId = null;
        public YWMessage mYWMessage;
        public int mFromType;

    }

    /**
     * try2findVideoPath uses videoPath directly for this subtype instead of searching the picker's
     * video list.
     */
    public static class VideoInfo extends PicInfo implements Serializable {
        public String videoPath;
    }

    public static class OssPicInfo extends PicInfo implements Serializable {
    }


    @Override
    public void onSingleTouch() {
        if (mCallback != null) {
            mCallback.onSingleTouch();
        }
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onLongTouch() {
        if (null != mCallback) {
            mCallback.onLongTouch();
        }
    }

    @Override
    public void onScaleBegin() {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * When this page's bitmap is still alive and the touch feature reports zoom mode, ScaleImage
     * is called on the feature. Non-bitmap drawables and recycled bitmaps are skipped.
     */
    public void pageChanged(long id) {
        if (mImageView != null && mImageView.getDrawable() != null && BitmapDrawable.class.isInstance(mImageView.getDrawable())) {
            Bitmap bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
            if (bitmap != null) {
                TouchFeature touchFeature = mImageView.findIMFeature(TouchFeature.class);
                if (!bitmap.isRecycled() && touchFeature != null &&
                        mImageView.findIMFeature(TouchFeature.class).isZOOMMode()) {
                    mImageView.findIMFeature(TouchFeature.class).ScaleImage();
                }
            }
        }
    }

    private static long CurrentImageId;

    /**
     * Writes a static value shared by every instance.
     */
    public static void setCurrentImageId(long imageId) {
        CurrentImageId = imageId;
    }

    public void saveVideo() {
        if (null != mVideoDetailPresenter) {
            mVideoDetailPresenter.saveVideo();
        }
    }

    public void stopVideoSelf() {
        if (null != mVideoDetailPresenter) {
            mVideoDetailPresenter.stopVideoSelf();
        }
    }

    public void startVideoSelf() {
        if (null != mVideoDetailPresenter) {
            mVideoDetailPresenter.startVideoSelf();
        }
    }

    public WXNetworkImageView getmImageView() {
        return mImageView;
    }

    /**
     * Each successful load updates the view state and reports a successful "show" event, which is
     * sent only once per instance.
     */
    @Override
    public void onSuccess(ImageView iv, String url, Drawable d, boolean stateChange, Object... extra) {
        onGlideLoadBitmap(url);
        recordOssParseTrackInfo("show", true);
    }

    /**
     * Posted so the view changes run on the main looper, and skipped when the activity is gone or
     * finishing. It promotes the requested type to the shown type, swaps the placeholder for the
     * image, tags URLs that ask for the original so an original file is recorded, and refreshes
     * the download button.
     */
    public void onGlideLoadBitmap(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != getActivity() && !getActivity().isFinishing()) {
                    localImageFilePath = OriginalImageRelatedProcesser.getLocalImageFilePath(url);
                    currentShowingType = nextShowingType;
                    mLoadFailedImageView.setVisibility(View.GONE);
                    mLoadFailedTextView.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    mDefaultImageView.setVisibility(View.GONE);
                    mDownloadProgressBar.setVisibility(View.GONE);
                    if (null != url && OriginalImageRelatedProcesser.isURLAndMeansWantToShowOriginal(url)) {
                        OriginalImageRelatedProcesser.generateTagHasOriginalImageFile(url);
                    }
                    checkAndUpdate(imageMsg);
                }
            }
        });
    }

    @Override
    public void onFail(ImageView iv, String url, int targetType) {
        onLoadImageOrGifFail(url, targetType);
        recordOssParseTrackInfo("show", false);
    }

    @Override
    public void onProgress(ImageView iv, String url, int progress) {
        notfiyProgress(progress, url);
    }

    private final static String TAG = "ImageDetailFragment";
    public final static String IMAGE_DATA_EXTRA = "extra_image_data";

    /**
     * A my-computer conversation uses 3 for the thumbnail, any other conversation uses 2.
     */
    private int getThumnailImageType() {
        return mIsMyComputerConv ? 3 : 2;
    }

    /**
     * A my-computer conversation uses 4 for the big image, any other uses 0; so type 4 means the
     * big image there but is matched as the original elsewhere.
     */
    private int getBigImageType() {
        return mIsMyComputerConv ? 4 : 0;
    }

    /**
     * In a my-computer conversation both this and getThumnailImageUrl return the preview URL, so a
     * failure of that URL goes straight to the failure view in onLoadImageOrGifFail.
     */
    private String getBigImageUrl(YWMessage msg) {
        if (mIsMyComputerConv) {
            if (msg != null && msg instanceof Message) {
                Message wxMessage = (Message) msg;
                return wxMessage.getImagePreUrl();
            }
        } else {
            if (msg != null && msg.getMessageBody() instanceof YWImageMessageBody) {
                YWImageMessageBody content = (YWImageMessageBody) msg.getMessageBody();
                return content.getContent(YWEnum.ShowImageResolutionType.BIG_IMAGE);
            }
        }
        return null;
    }

    private String getThumnailImageUrl(YWMessage msg) {
        if (mIsMyComputerConv) {
            if (msg != null && msg instanceof Message) {
                Message wxMessage = (Message) msg;
                return wxMessage.getImagePreUrl();
            }
        } else {
            if (msg != null && msg.getMessageBody() instanceof YWImageMessageBody) {
                YWImageMessageBody content = (YWImageMessageBody) msg.getMessageBody();
                return content.getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE);
            }
        }
        return null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * The media controller is anchored to this layout in setupAbutVideo.
     */
    @Override
    public View getAnchorView() {
        return videoPlayLayout;
    }

    /**
     * The same custom VideoView serves as the controller's media player and as the view returned
     * by getVideoView.
     */
    @Override
    public MediaController.MediaPlayerControl getMediaPlayerControl() {
        return mVideoView;
    }

    @Override
    public VideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public android.widget.VideoView getVideoView2() {
        return mVideoView2;
    }

    /**
     * The button change is posted to the main looper. The successful "show" event is recorded on
     * the calling thread, after the post and before the button appears.
     */
    @Override
    public void showPlayBtn() {
        if (getActivity() == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mPlayBtn) {
                    return;
                }
                mPlayBtn.setVisibility(View.VISIBLE);
            }
        });
        recordOssParseTrackInfo("show", true);
    }

    @Override
    public boolean isPlayBtnShowing() {
        if (null != mPlayBtn && mPlayBtn.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public void hidePlayBtn() {
        if (null == mPlayBtn) {
            return;
        }
        mPlayBtn.setVisibility(View.GONE);
    }

    @Override
    public void setVideoCoverUrl(String localPath) {
        if (null == mVideoCover) {
            return;
        }
        mVideoCover.setEnable(true);
        mVideoCover.setIMImageUrl(localPath);
    }

    @Override
    public void showDownloadFailImageView() {
        if (getActivity() == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == mDownloadFailImageView) {
                        return;
                    }
                    mDownloadFailImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    AppMonitorWrapper.alarmCommitFailWithNetStatus("init_VideoDetailPresenter", "play", "-102", "video init fail,null point");
                }
            }
        });

    }

    @Override
    public void showVideoCover() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mVideoCover) {
                    return;
                }
                mVideoCover.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideMediaController() {
        if (null == mMediaController) {
            return;
        }
        mMediaController.hide();
    }

    @Override
    public void showMediaController() {
        if (null == mMediaController) {
            return;
        }
        mMediaController.show();
    }

    @Override
    public boolean IsShowingMediaController() {
        if (null == mMediaController) {
            return false;
        }
        return mMediaController.isShowing();
    }

    @Override
    public void setMediaControllerEnabled(boolean enabled) {
        if (null == mMediaController) {
            return;
        }
        mMediaController.setEnabled(enabled);
    }

    @Override
    public RotateVideoView getRotateVideoView() {
        return mTextureView;
    }

    /**
     * The button shows the pause icon while the video plays; playBtnPauseStatus puts the play icon
     * back.
     */
    @Override
    public void playBtnPlayStatus() {
        if (null == mPlayBtn) {
            return;
        }
        Context context = getContext();
        if (null == context) {
            return;
        }
        mPlayBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aliwx_player_pausebtn));
    }

    @Override
    public void playBtnPauseStatus() {
        if (null != mPlayBtn && null != getContext()) {
            Context context = getContext();
            if (null == context) {
                return;
            }
            mPlayBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aliwx_player_playbtn));
        }
    }

    @Override
    public void showDownloadingPro() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mDownloadingPro) {
                    return;
                }
                mDownloadingPro.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideDownloadingPro() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mDownloadingPro) {
                    return;
                }
                mDownloadingPro.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setDownloadingPro(final float sweepAngle) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mDownloadingPro) {
                    return;
                }
                mDownloadingPro.setProgress(sweepAngle);
            }
        });
    }

    /**
     * Hides the cover 100 ms after the posted runnable runs, not at once.
     */
    @Override
    public void hideVideCover() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mVideoCover) {
                    return;
                }
                mVideoCover.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoCover.setVisibility(View.GONE);
                    }
                }, 100);
            }
        });
    }

    /**
     * Registers on the activity, so the fragment must be attached; the presenter is expected to
     * balance it with unregisterReceiver.
     */
    @Override
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Reports only for OSS messages while the page is visible. The time is the milliseconds since
     * the last visibility change: a start of 1000 and a current time of 3500 send "2500". Clearing
     * the map afterwards makes every later call a no-op, so each instance sends at most one event.
     */
    private void recordOssParseTrackInfo(String action, boolean success) {
        if (mOptTrackMap != null && mIsFragmentVisiable) {
            long showTime = System.currentTimeMillis() - mStartLoadTime;
            mOptTrackMap.addMap("time", String.valueOf(showTime));
            mOptTrackMap.addMap("state", action);
            mOptTrackMap.addMap("success", String.valueOf(success));
            IcbuTrack.icbuMonitorTrack("oss_preview_opt", mOptTrackMap);
            mOptTrackMap = null;
            mStartLoadTime = 0;
        }
    }

}
