/*
 * Presents media from one album bucket as a paged grid and lets the user check items, preview
 * them, edit one, or shoot a new photo or video. The chosen paths go back to the host activity
 * through setResult, and the activity is then finished. onCreate reads the arguments written by
 * the newInstance overloads into flags and a MultiImagePickerAdapter; onCreateView wires the
 * footer and grid, and onActivityCreated starts the first load. Pages come from
 * AlbumDetailDataSource on a background queue, keyed by the lastTime of the previous page's final
 * item, with mPageIndex, mLoadGeneration and mIsLoadCursor coordinating first loads, bucket
 * switches and load-more. The preview, camera, image-editor and video-editor screens report back
 * through onActivityResult, which updates the adapter's checked and edited paths and may click
 * send directly.
 */
package android.alibaba.support.base.activity.toolbox.fragment;

import android.Manifest;
import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.toolbox.ActivityImagePreview;
import android.alibaba.support.base.activity.toolbox.ImageToolboxRouter;
import android.alibaba.support.base.activity.toolbox.SerializableMap;
import android.alibaba.support.base.activity.toolbox.adapter.MultiImagePickerAdapter;
import android.alibaba.support.base.activity.toolbox.data.source.AlbumDetailDataSource;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.imaging.core.util.ImgUtils;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.toastcompat.ToastCompat;
import com.alibaba.intl.core.compat.EnvironmentCompat;
import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the listener for the footer buttons, the adapter's check and item-click callbacks, and
 * the grid's load-more callback; it reads checked and edited paths from mAdapter whenever it needs
 * them instead of copying them.
 */
public class FragmentMultiImagePicker extends ParentBaseFragment implements
        View.OnClickListener,
        MultiImagePickerAdapter.OnImageCheckChangeListener,
        MultiImagePickerAdapter.OnItemClickListener,
        RecyclerViewExtended.OnLoadMoreListener {

    private static final String TAG = "MultiImagePicker";

    /**
     * Built in onCreate, before any view exists, so onCreateView and setBucketId can use it; it
     * holds the checked paths and the edited-path map that send and preview read.
     */
    private MultiImagePickerAdapter mAdapter;
    private RecyclerViewExtended mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private View mNoItemView;
    private TextView mSendText;
    private TextView mSendCountText;
    private TextView mImageEditText;
    private CheckBox mImageOriginalCheckBox;
    private TextView mImageSizeText;

    /**
     * Bucket passed to every album query; a null value from the arguments or from setBucketId is
     * turned into an empty string.
     */
    private String mBucketId;
    /**
     * Upper bound on checked items, defaulting to 5 when the argument is absent; a value of 1 is
     * the only case in which getFirstSelectIndex reports a real index.
     */
    private int mPickMax;
    /**
     * Paging cursor: the lastTime of the final item of the last non-empty page, sent as the start
     * point of the next query; 0 means start from the beginning and is restored by setBucketId.
     */
    private long mLastModified;
    /**
     * True only while a load started with LOAD_FROM_MORE is in flight, so onLoadMore skips
     * repeated calls instead of requesting the same page twice.
     */
    private boolean mIsLoadCursor;
    /**
     * Created by createImageOrVideoFile for both photos and videos, and saved under "cameraFile"
     * so a capture result can still reach it after recreation.
     */
    private File mCurrentPhotoFile;//相机拍摄图片文件
    /**
     * Points at mCurrentPhotoFile through FileUtil.getUriByFileProvider and is handed to the
     * camera as EXTRA_OUTPUT.
     */
    private Uri mCurrentPhotoFileUri;//文件的Uri对象
    /**
     * Passed to the adapter, the album query and the preview; in onItemClicked it means two
     * leading entry cells unless mOnlyVideo is also set.
     */
    private boolean mNeedVideo;
    /**
     * Restricts the album query and adapter to video; in onItemClicked it means one leading entry
     * cell whatever the other flags say.
     */
    private boolean mOnlyVideo;
    private boolean mEnableCamera = true;// 是否相机入口
    private boolean mEnableAlbum = true;// 是否相册入口
    private boolean mEnableCropImage = true;// 是否选择图片后截图(编辑按钮)
    /**
     * Honoured only for camera captures, where rotatePhoto runs on the saved file before it is
     * sent.
     */
    private boolean mAutoRotateImage = false;// 是否自动旋转相机拍摄的图片角度
    private boolean mEnableOriginalImage = true;// 是否显示原图开关
    /**
     * Treated as milliseconds: divided by 1000 for the tip text and for the camera's duration
     * limit in seconds, so 15000 becomes 15; 0 or less shows no tip and sets no limit.
     */
    private int mMaxDuration;
    private String mExtraParamsString = null; // 其他参数
    /**
     * Stays null when the string is empty or is not valid JSON; rotatePhoto reads a crop ratio
     * from it.
     */
    private JSONObject mExtraParams = null;// 同上
    /**
     * Once true, send reports no original-image request whatever the checkbox shows.
     */
    private boolean isCamera = false;// 是否来源相机

    /**
     * Origin tags for asyncLoadCursor, recorded in monitoring; only LOAD_FROM_MORE toggles
     * mIsLoadCursor.
     */
    private static final String LOAD_FROM_CREATE = "create";
    private static final String LOAD_FROM_SET_BUCKET = "setBucket";
    private static final String LOAD_FROM_MORE = "loadMore";

    /**
     * True when the arguments carried a non-empty picked list; only then does a camera capture
     * keep the earlier picks, and only then is a new shot blocked at mPickMax.
     */
    private boolean mHasPreChooseImage = false;
    /**
     * Grid-derived page size set by setImageSpan and doubled by updateLimit; getLimit never
     * returns less than 80 from it.
     */
    private int mPageLoadCount;
    /**
     * Footer that receives the bottom system inset as padding on API 35 and above.
     */
    private View mFootBar;
    private String mSourcePage;
    /**
     * Read in onCreateView and setUpRecyclerView, so setIsFromImageSearch must run before the view
     * is created to have any effect.
     */
    private boolean mIsFromImageSearch;

    /**
     * Shot kinds accepted by dispatchTakeShotIntent and createImageOrVideoFile; any other value
     * makes the first return early and the second return null.
     */
    private static final int SHOT_TYPE_IMAGE = 0;//拍图片
    private static final int SHOT_TYPE_VIDEO = 1;//拍视频

    /**
     * Request codes told apart in onActivityResult, one branch each.
     */
    static final int _REQUEST_IMAGE_BROWSE = 1;
    static final int _REQUEST_IMAGE_CAPTURE = 2;
    static final int _REQUEST_IMAGE_EDIT = 3;
    static final int _REQUEST_VIDEO_EDIT = 4;

    /**
     * Argument keys shared by the newInstance overloads and onCreate; a key that is not written
     * falls back to the default given in onCreate.
     */
    private static final String _NAME_ENABLE_CAMERA = "_name_enable_camera";
    private static final String _NAME_ENABLE_ALBUM = "_name_enable_album";
    private static final String _NAME_ENABLE_CROP_IMAGE = "_name_enable_crop_image";
    private static final String _NAME_AUTO_ROTATE_IMAGE = "_name_auto_rotate_image";
    private static final String _NAME_ENABLE_ORIGINAL_IMAGE = "_name_enable_original_image";
    private static final String _NAME_PICK_ONLY_VIDEO = "_name_pick_only_video";
    private static final String _NAME_VIDEO_MAX_DURATION = "_name_video_max_duration";
    private static final String _NAME_EXTRA_PARAMS = "_name_extra_params";
    private static final String _NAME_NEED_VIDEO = "_name_need_video";

    private static final String _NAME_SOURCE_PAGE_PARAMS = "_name_source_page";

    /**
     * Zero-based page counter: only page 0 shows the loading control, onLoadMore increments it and
     * setBucketId resets it.
     */
    private int mPageIndex = 0;
    /**
     * Created lazily on the first load and reused for later pages and buckets.
     */
    private AlbumDetailDataSource mDataSource = null;
    /**
     * Kept so setImageSpan can remove the previous spacing before adding a new one, instead of
     * stacking decorations on each configuration change.
     */
    private RecyclerView.ItemDecoration mSpaceDecoration;
    /**
     * Bumped by setBucketId; each load captures the value at its start, and its success callback
     * drops results whose captured value no longer matches, so a page from an earlier bucket
     * cannot land in the new one.
     */
    private int mLoadGeneration = 0;

    /**
     * Merged from the preview screen's "imageItemSizeMap" result and passed to the adapter to
     * total the size shown beside the original-image checkbox.
     */
    HashMap<Integer, Long> mImageItemSizeMap = new HashMap<>();

    /**
     * Minimal form: the camera, album, crop and original-image flags are not written, so onCreate
     * falls back to true for each of them and to false for auto-rotate.
     */
    public static FragmentMultiImagePicker newInstance(String dirName,
                                                       int maxPicked,
                                                       ArrayList<String> pickedList,
                                                       boolean needVideo,
                                                       boolean onlyVideo,
                                                       int maxDuration) {
        FragmentMultiImagePicker fr = new FragmentMultiImagePicker();

        Bundle bundle = new Bundle();
        bundle.putString("_name_image_dir", dirName);
        bundle.putInt("_name_image_picked_max_size", maxPicked);
        bundle.putStringArrayList("_name_image_picked", pickedList);
        bundle.putBoolean(_NAME_NEED_VIDEO, needVideo);
        bundle.putBoolean(_NAME_PICK_ONLY_VIDEO, onlyVideo);
        bundle.putInt(_NAME_VIDEO_MAX_DURATION, maxDuration);

        fr.setArguments(bundle);

        return fr;
    }

    /**
     * 增加功能入口配置
     */
    public static FragmentMultiImagePicker newInstance(String dirName,
                                                       int maxPicked,
                                                       ArrayList<String> pickedList,
                                                       boolean needVideo,
                                                       boolean onlyVideo,
                                                       int maxDuration,
                                                       boolean enableCamera,
                                                       boolean enableAlbum,
                                                       boolean enableCorpImage,
                                                       boolean autoRotateImage,
                                                       String extraParamsString) {

        // Writes every flag except the original-image switch and the source page, so onCreate
        // reads those back as shown and null.
        FragmentMultiImagePicker fragment = new FragmentMultiImagePicker();
        Bundle bundle = new Bundle();
        bundle.putString("_name_image_dir", dirName);
        bundle.putInt("_name_image_picked_max_size", maxPicked);
        bundle.putStringArrayList("_name_image_picked", pickedList);
        bundle.putBoolean(_NAME_NEED_VIDEO, needVideo);
        bundle.putBoolean(_NAME_PICK_ONLY_VIDEO, onlyVideo);
        bundle.putInt(_NAME_VIDEO_MAX_DURATION, maxDuration);
        bundle.putBoolean(_NAME_ENABLE_CAMERA, enableCamera);
        bundle.putBoolean(_NAME_ENABLE_ALBUM, enableAlbum);
        bundle.putBoolean(_NAME_ENABLE_CROP_IMAGE, enableCorpImage);
        bundle.putBoolean(_NAME_AUTO_ROTATE_IMAGE, autoRotateImage);
        bundle.putString(_NAME_EXTRA_PARAMS, extraParamsString);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static FragmentMultiImagePicker newInstance(String dirName,
                                                       int maxPicked,
                                                       ArrayList<String> pickedList,
                                                       boolean needVideo,
                                                       boolean onlyVideo,
                                                       int maxDuration,
                                                       boolean enableCamera,
                                                       boolean enableAlbum,
                                                       boolean enableCorpImage,
                                                       boolean autoRotateImage,
                                                       String extraParamsString,
                                                       String sourcePage) {
        // Delegates with the original-image switch turned on.
        return newInstance(dirName, maxPicked, pickedList, needVideo, onlyVideo, maxDuration,
                enableCamera, enableAlbum, enableCorpImage, autoRotateImage, true,
                extraParamsString, sourcePage);
    }

    public static FragmentMultiImagePicker newInstance(String dirName,
                                                       int maxPicked,
                                                       ArrayList<String> pickedList,
                                                       boolean needVideo,
                                                       boolean onlyVideo,
                                                       int maxDuration,
                                                       boolean enableCamera,
                                                       boolean enableAlbum,
                                                       boolean enableCorpImage,
                                                       boolean autoRotateImage,
                                                       boolean enableOriginalImage,
                                                       String extraParamsString,
                                                       String sourcePage) {

        // Full form: every key that onCreate reads is written here.
        FragmentMultiImagePicker fragment = new FragmentMultiImagePicker();
        Bundle bundle = new Bundle();
        bundle.putString("_name_image_dir", dirName);
        bundle.putInt("_name_image_picked_max_size", maxPicked);
        bundle.putStringArrayList("_name_image_picked", pickedList);
        bundle.putBoolean(_NAME_NEED_VIDEO, needVideo);
        bundle.putBoolean(_NAME_PICK_ONLY_VIDEO, onlyVideo);
        bundle.putInt(_NAME_VIDEO_MAX_DURATION, maxDuration);
        bundle.putBoolean(_NAME_ENABLE_CAMERA, enableCamera);
        bundle.putBoolean(_NAME_ENABLE_ALBUM, enableAlbum);
        bundle.putBoolean(_NAME_ENABLE_CROP_IMAGE, enableCorpImage);
        bundle.putBoolean(_NAME_AUTO_ROTATE_IMAGE, autoRotateImage);
        bundle.putBoolean(_NAME_ENABLE_ORIGINAL_IMAGE, enableOriginalImage);
        bundle.putString(_NAME_EXTRA_PARAMS, extraParamsString);
        bundle.putString(_NAME_SOURCE_PAGE_PARAMS, sourcePage);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Reads the arguments into fields and configures the adapter before any view exists; the
     * adapter must be ready here because onCreateView attaches it to the grid and calls
     * onImageCheckChanged against it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        ArrayList<String> pickedList = null;

        if (arguments != null) {
            mBucketId = arguments.getString("_name_image_dir");
            mPickMax = arguments.getInt("_name_image_picked_max_size", 5);
            pickedList = arguments.getStringArrayList("_name_image_picked");
            mNeedVideo = arguments.getBoolean(_NAME_NEED_VIDEO, false);
            mOnlyVideo = arguments.getBoolean(_NAME_PICK_ONLY_VIDEO, false);
            // No default is given, so a missing value reads as 0, which turns off the duration tip
            // and the capture limit.
            mMaxDuration = arguments.getInt(_NAME_VIDEO_MAX_DURATION);
            mEnableCamera = arguments.getBoolean(_NAME_ENABLE_CAMERA, true);
            mEnableAlbum = arguments.getBoolean(_NAME_ENABLE_ALBUM, true);
            mEnableCropImage = arguments.getBoolean(_NAME_ENABLE_CROP_IMAGE, true);
            mAutoRotateImage = arguments.getBoolean(_NAME_AUTO_ROTATE_IMAGE, false);
            mEnableOriginalImage = arguments.getBoolean(_NAME_ENABLE_ORIGINAL_IMAGE, true);
            mExtraParamsString = arguments.getString(_NAME_EXTRA_PARAMS);
            mSourcePage = arguments.getString(_NAME_SOURCE_PAGE_PARAMS);
            // A malformed JSON string is swallowed and leaves mExtraParams null, so no crop ratio
            // applies.
            try {
                if (!TextUtils.isEmpty(mExtraParamsString)) {
                    mExtraParams = new JSONObject(mExtraParamsString);
                }
            } catch (Exception ignored) {
            }
        }

        if (mBucketId == null) {
            mBucketId = "";
        }
        mAdapter = new MultiImagePickerAdapter(getActivity());
        mAdapter.setMax(mPickMax);
        mAdapter.setNeedVideo(mNeedVideo);
        mAdapter.setOnlyVideo(mOnlyVideo);
        mAdapter.setSourcePage(mSourcePage);
        mAdapter.setEnableCamera(mEnableCamera);
        mAdapter.setEnableAlbum(mEnableAlbum);
        mAdapter.setEnableCropImage(mEnableCropImage);
        mAdapter.setPageInfo(getPageInfo());

        // Preselected paths are checked up front; an empty list counts the same as none.
        if (pickedList != null && !pickedList.isEmpty()) {
            mAdapter.setCheckedPath(pickedList);
            mHasPreChooseImage = true;
        } else {
            mHasPreChooseImage = false;
        }

        // 如果没有相册，则直接挑转到相机界面
        if (savedInstanceState == null && mEnableCamera && !mEnableAlbum) {
            // Skipped when restoring from saved state, so recreating the fragment does not launch
            // a second capture.
            dispatchTakeShotIntent(SHOT_TYPE_IMAGE);
        }
    }

    /**
     * Inflates the picker layout, styles the badge, checkbox and size text for the runtime
     * context's app variant, and wires the footer and grid.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multi_image_picker, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyler_view);

        mNoItemView = rootView.findViewById(R.id.no_image);
        mFootBar = rootView.findViewById(R.id.footer_bar);
        mSendText = rootView.findViewById(R.id.send);
        mSendCountText = rootView.findViewById(R.id.send_count);
        if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
            mSendCountText.setBackground(getResources().getDrawable(R.drawable.bg_img_picker_checked_accio_green));
        } else {
            mSendCountText.setBackground(getResources().getDrawable(R.drawable.bg_img_picker_checked));
        }
        mImageEditText = rootView.findViewById(R.id.image_edit);
        mImageOriginalCheckBox = rootView.findViewById(R.id.image_original_image);
        if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
            mImageOriginalCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.image_original_checkbox_accio_green));
        } else {
            mImageOriginalCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.image_original_checkbox));
        }
        // 原图按钮显示控制
        mImageOriginalCheckBox.setVisibility(mEnableOriginalImage ? View.VISIBLE : View.GONE);
        mImageSizeText = rootView.findViewById(R.id.image_size);
        if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
            mImageSizeText.setTextColor(getResources().getColor(R.color.accio_brand_green));
        } else {
            mImageSizeText.setTextColor(getResources().getColor(R.color.orange));
        }

        // 搜图入口，需要将编辑按钮隐藏掉
        setImageEditVisible(mIsFromImageSearch);

        // Needs mRecyclerView from above; it also runs setImageSpan, which sets mPageLoadCount
        // before onActivityCreated starts the first load.
        setUpRecyclerView();
        mSendText.setOnClickListener(this);
        mImageEditText.setOnClickListener(this);
        mImageOriginalCheckBox.setOnClickListener(this);
        // This sets the footer, including the edit button, to match any preselected picks.
        onImageCheckChanged(false, null);
        TextView videoMaxDurationTipsText = rootView.findViewById(R.id.multi_image_video_max_duration_tips);
        // Shows whole seconds by integer division: 15500 ms puts "15" in place of the {{0}}
        // placeholder.
        if (mMaxDuration > 0) {
            videoMaxDurationTipsText.setVisibility(View.VISIBLE);
            String videoTip = getResources().getString(R.string.order_evaluate_video_size_tipscontent);
            videoTip = videoTip.replace("{{0}}", String.valueOf(mMaxDuration / 1000));
            videoMaxDurationTipsText.setText(videoTip);
        } else {
            videoMaxDurationTipsText.setVisibility(View.GONE);
        }
        // 编辑按钮显示控制
        mImageEditText.setVisibility(mEnableCropImage ? View.VISIBLE : View.GONE);
        // From API 35 the footer pads its bottom by the system window's bottom inset so its
        // buttons stay above the navigation bar; its other padding is kept as it was.
        if (Build.VERSION.SDK_INT >= 35) {
            mFootBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                    int navigationBarHeight = insets.getSystemWindowInsetBottom();
                    if (mFootBar != null) {
                        mFootBar.setPadding(mFootBar.getPaddingLeft(), mFootBar.getPaddingTop(), mFootBar.getPaddingRight(), navigationBarHeight);
                    }
                    return insets;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's resources when the fragment itself is destroyed, not merely its
        // view.
        mAdapter.destroy();
    }

    /**
     * Prefers a non-empty "page_name" extra on the host activity's intent and falls back to
     * "imagePicker"; only getPageInfo uses it, and only once.
     */
    private String getPageName() {
        if (getActivity() != null && getActivity().getIntent() != null) {
            String pageNameFromIntent = getActivity().getIntent().getStringExtra("page_name");
            if (!TextUtils.isEmpty(pageNameFromIntent)) {
                return pageNameFromIntent;
            }
        }
        return "imagePicker";
    }

    @Override
    public void onClick(View v) {
        // Runtime exceptions from any click handler go to ApplicationUtil.ignoreRuntimeException
        // rather than propagating.
        try {
            executeHandleClick(v);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    public void executeHandleClick(View v) {
        int id = v.getId();
        if (id == R.id.send) {
            onHandleSendClick();
        } else if (id == R.id.image_edit) {
            onHandleEditClick();
        } else if (id == R.id.image_original_image) {
            // Mirrors the checkbox state that was just toggled into the visibility of the size
            // text.
            isOriginal(mImageOriginalCheckBox.isChecked());
        }
    }

    /**
     * For single selection only, returns the position of the first checked item within the
     * adapter's data list, or -1 for multi-selection, no checks, a missing item or any error; send
     * reports it for tracking.
     */
    private int getFirstSelectIndex() {
        // 只有在单选的情况下才需要记录
        if (mPickMax != 1) {
            return -1;
        }
        try {
            Map<String, ImageVideoItem> checkedPathMap = mAdapter.getCheckedPathMap();
            if (checkedPathMap != null && !checkedPathMap.isEmpty()) {
                List<String> checkedPath = mAdapter.getCheckedPath();
                String targetImagePath = checkedPath.get(0);
                ImageVideoItem imageVideoItem = checkedPathMap.get(targetImagePath);
                if (imageVideoItem != null) {
                    List<ImageVideoItem> dataList = mAdapter.getDataList();
                    // indexOf yields -1 when the checked item object is not among the loaded
                    // items.
                    int index = dataList.indexOf(imageVideoItem);
                    return index;
                }
            }
        } catch (Throwable e) {
        }
        return -1;
    }

    /**
     * Shows the checked count on the badge and enables send, or hides the badge and greys the
     * button; does nothing once the activity is unavailable.
     */
    private void enableSend(boolean enable) {
        if (!isActivityAvaiable()) {
            return;
        }
        if (enable) {
            mSendCountText.setVisibility(View.VISIBLE);
            mSendCountText.setText(String.valueOf(mAdapter.getCheckedPath().size()));
            mSendText.setEnabled(true);
            if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
                mSendText.setTextColor(getResources().getColor(R.color.accio_brand_green));
            } else {
                mSendText.setTextColor(getResources().getColor(R.color.orange));
            }
        } else {
            mSendCountText.setVisibility(View.GONE);
            mSendText.setEnabled(false);
            mSendText.setTextColor(getResources().getColor(R.color.color_value_9));
        }
    }

    private void enableImageEdit(boolean enabled) {
        if (!isActivityAvaiable()) {
            return;
        }

        if (enabled) {
            mImageEditText.setEnabled(true);
            if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
                mImageEditText.setTextColor(getResources().getColor(R.color.accio_brand_green));
            } else {
                mImageEditText.setTextColor(getResources().getColor(R.color.orange));
            }
        } else {
            mImageEditText.setEnabled(false);
            mImageEditText.setTextColor(getResources().getColor(R.color.color_value_9));
        }
    }

    /**
     * Refreshes the size text first. When disabling, it also unchecks the box and hides the size,
     * so no original-image request survives an empty selection.
     */
    private void enableImageOriginalCheckBox(boolean enabled) {
        setImageSizeText();
        if (!isActivityAvaiable()) {
            return;
        }
        if (enabled) {
            mImageOriginalCheckBox.setEnabled(true);
            if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
                mImageOriginalCheckBox.setTextColor(getResources().getColor(R.color.accio_brand_green));
            } else {
                mImageOriginalCheckBox.setTextColor(getResources().getColor(R.color.orange));
            }
        } else {
            mImageOriginalCheckBox.setEnabled(false);
            mImageOriginalCheckBox.setChecked(false);
            mImageSizeText.setVisibility(View.GONE);
            mImageOriginalCheckBox.setTextColor(getResources().getColor(R.color.color_value_9));
        }
    }

    /**
     * Totals the picked images through the adapter using the cached sizes and wraps the figure
     * from Formatter.formatShortFileSize in parentheses, for example "(2.4 MB)".
     */
    private void setImageSizeText() {
        long imageSize = mAdapter.getPickedImageTotalSize(mImageItemSizeMap);
        String sizeText = Formatter.formatShortFileSize(getContext(), imageSize);
        sizeText = "(" + sizeText + ")";
        mImageSizeText.setText(sizeText);
    }

    /**
     * 执行点击编辑按钮事件
     */
    private void onHandleEditClick() {
        // Only the first picked image is edited; the editor's result arrives in onActivityResult
        // as _REQUEST_IMAGE_EDIT and is recorded as a replacement path.
        ArrayList<String> checkedPath = mAdapter.getPickedImagePath();
        if (checkedPath != null && checkedPath.size() > 0) {
            String src = checkedPath.get(0);
            Intent intent = ImageToolboxRouter
                    .getImageEditIntent(getActivity(), src, null);
            startActivityForResult(intent, _REQUEST_IMAGE_EDIT);
            BusinessTrackInterface.getInstance().onClickEvent("Page_Image_Edit", "click_start_edit", new TrackMap("entrance", "image_picker"));
            // C埋点
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Picture_Edit");
        }
    }

    /**
     * 执行点击发送事件
     */
    private void onHandleSendClick() {
        // The map pairs source paths with their edited copies; it goes into the result intent with
        // the picked paths and whether the source was the camera.
        Map<String, String> pathMap = mAdapter.getEditedImagePathMap();
        Intent intent = ImageToolboxRouter.getImagePickedIntent(getActivity(),
                mAdapter.getPickedImagePath(),
                pathMap, this.isCamera,
                this.isCamera ? false : mImageOriginalCheckBox.isChecked());
        // Sets the result and finishes the host before the tracking calls below, which still run
        // within this same call.
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishActivity();

        if (!pathMap.isEmpty()) {
            BusinessTrackInterface.getInstance().onClickEvent("Page_Image_Edit", "click_send", new TrackMap("edited_image_num", "" + pathMap.size()));
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Picture_Send", new TrackMap("select_index", "" + getFirstSelectIndex()));
    }

    /**
     * Keeps the checkbox and the size label in step: the size shows only while original is
     * checked.
     */
    private void isOriginal(boolean bool) {
        if (bool) {
            mImageOriginalCheckBox.setChecked(true);
            mImageSizeText.setVisibility(View.VISIBLE);
        } else {
            mImageOriginalCheckBox.setChecked(false);
            mImageSizeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Column count and cell width depend on orientation and screen type, so they are
        // recomputed on every configuration change.
        setImageSpan();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file is saved for recreation; the checked paths are held by the adapter
        // and are not written here.
        if (mCurrentPhotoFile != null) {
            outState.putString("cameraFile", mCurrentPhotoFile
                    .getAbsolutePath());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores the pending camera file before starting the first page, so a capture result
        // delivered after recreation finds its file.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            String file = savedInstanceState.getString("cameraFile");
            if (!TextUtils.isEmpty(file)) {
                mCurrentPhotoFile = new File(file);
            }
        }

        asyncLoadData(LOAD_FROM_CREATE);
    }

    /**
     * Handles results from the preview, the camera, the single-image editor and the video editor;
     * the preview and capture branches can finish the host by clicking send in code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preview returns the full checked list, which replaces the adapter's, plus size cache
        // entries, edited paths and the original flag. RESULT_OK means the preview asked to send,
        // so send is clicked here.
        if (requestCode == _REQUEST_IMAGE_BROWSE) {
            if (data == null) {
                return;
            }
            ArrayList<String> path = data
                    .getStringArrayListExtra("_name_image_picked");
            Serializable serializableExtra = data.getSerializableExtra("imageItemSizeMap");
            if (serializableExtra instanceof HashMap) {
                // An unchecked cast: entries are taken to map Integer keys to Long sizes, as
                // mImageItemSizeMap declares.
                HashMap<Integer, Long> tempMap = (HashMap) serializableExtra;
                mImageItemSizeMap.putAll(tempMap);
            }
            mAdapter.setCheckedPath(path);
            SerializableMap map = (SerializableMap) data
                    .getSerializableExtra("_edited_image_map");
            if (map != null) {
                Map<String, String> editedMap = map.getMap();
                // An empty edited map is ignored, so earlier edits stay in the adapter.
                if (editedMap != null && !editedMap.isEmpty()) {
                    mAdapter.setEditedImagePathMap(editedMap);
                }
            }
            isOriginal(data.getBooleanExtra("_name_need_original_image", false));
            mAdapter.notifyDataSetChanged();
            enableSend(path != null && !path.isEmpty());
            enableImageOriginalCheckBox(path != null && !path.isEmpty());
            if (Activity.RESULT_OK == resultCode) {
                mSendText.performClick();
            }
        } else if (requestCode == _REQUEST_IMAGE_CAPTURE) {
            if (Activity.RESULT_OK == resultCode) {
                final ArrayList<String> pickedList = new ArrayList<>();
                // Earlier picks are kept only when the picker opened with preselected paths;
                // otherwise the shot is sent alone.
                if (mHasPreChooseImage && mAdapter.getCheckedPath() != null) {
                    pickedList.addAll(mAdapter.getCheckedPath());
                }
                // Rejects files over 500 MiB (524,288,000 bytes) with a toast. mCurrentPhotoFile
                // must be set at this point, which onActivityCreated restores after recreation.
                if (mCurrentPhotoFile.length() > (500 * 1024 * 1024)) {
                    ToastUtil.showToastMessage(getContext(), R.string.alicloud_driver_file_oversize, Toast.LENGTH_LONG);
                    return;
                }
                // Adds the shot to the picks, marks the source as the camera and sends at once; it
                // checks attachment because it may run after an asynchronous rotation.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && isActivityAvaiable()) {
                            pickedList.add(mCurrentPhotoFile.getAbsolutePath());
                            mAdapter.setCheckedPath(pickedList);
                            isCamera = true;
                            mSendText.performClick();
                        }
                    }
                };

                // With auto-rotate on, rotation runs in the background and the runnable follows on
                // success and on error alike, so a failed rotation still sends the unrotated file.
                if (mAutoRotateImage
                        && !TextUtils.isEmpty(mCurrentPhotoFile.getAbsolutePath())) {
                    Async.on(this, new Job<String>() {

                        @Override
                        public String doJob() throws Exception {
                            return rotatePhoto(mCurrentPhotoFile.getAbsolutePath());
                        }
                    }).success(new Success<String>() {

                        @Override
                        public void result(String result) {
                            runnable.run();
                        }
                    }).error(new android.nirvana.core.async.contracts.Error() {

                        @Override
                        public void error(Exception e) {
                            runnable.run();
                        }
                    }).fireAsync();
                } else {
                    runnable.run();
                }
            }
        } else if (requestCode == _REQUEST_IMAGE_EDIT) {
            if (Activity.RESULT_OK == resultCode) {
                // Records the editor's source and saved paths so that send can report the edited
                // copy.
                String oldPath = data.getStringExtra("IMAGE_SOURCE_PATH");
                String newPath = data.getStringExtra("IMAGE_SAVE_PATH");
                mAdapter.updateEditedImagePathMap(oldPath, newPath);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == _REQUEST_VIDEO_EDIT) {
            if (Activity.RESULT_OK == resultCode) {
                if (isActivityAvaiable()) {
                    // Returns only the edited video's path as the whole result and leaves out the
                    // checked list.
                    Intent result = new Intent();
                    String path = data.getStringExtra("videoPath");
                    ArrayList<String> pickedList = new ArrayList<>();
                    pickedList.add(path);
                    result.putStringArrayListExtra("_name_image_picked", pickedList);
                    getActivity().setResult(Activity.RESULT_OK, result);
                    finishActivity();
                }
            }
        }
    }

    /**
     * Scales by the smaller of the two ratios so both sides fit within the bounds while the aspect
     * is kept: 4000x3000 into 2000x1125 gives min(0.5, 0.375) = 0.375, so the result is 1500x1125.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = maxWidth / (float) width;
        float scaleHeight = maxHeight / (float) height;
        float scale = Math.min(scaleWidth, scaleHeight);

        // The compound assignment truncates the float product back to int.
        width *= scale;
        height *= scale;
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
    }

    /**
     * Reads extraParams.oneSelectionCrop.ratio2 as "W:H", so "16:9" yields (16, 9); a missing key,
     * a string without ':' or a non-numeric part gives (0, 0).
     */
    @Nullable
    private Pair<Integer, Integer> parseRatio(@Nullable JSONObject obj) {
        int width = 0, height = 0;
        try {
            if (obj != null) {
                JSONObject crop = obj.getJSONObject("oneSelectionCrop");
                if (crop != null) {
                    String ratio2 = crop.getString("ratio2");
                    if (ratio2 != null) {
                        int i = ratio2.indexOf(':');
                        try {
                            // Width is parsed first but stored only after height parses, so either
                            // both parts are taken or neither is.
                            int parsedWidth = Integer.parseInt(ratio2.substring(0, i));
                            height = Integer.parseInt(ratio2.substring(i + 1, ratio2.length()));
                            width = parsedWidth;
                        } catch (NumberFormatException ignored) {
                        }
                    }

                }
            }
        } catch (Exception ignored) {
        }
        return new Pair<>(width, height);
    }

    /**
     * Rewrites the photo in place so it is upright per its EXIF orientation and no larger than the
     * crop bounds, re-encoding it as JPEG at quality 100. It returns filePath unchanged in every
     * case and swallows any error, so the caller goes on with whatever is on disk.
     */
    private String rotatePhoto(String filePath) {
        Bitmap rotatedBitmap = null, src = null, newbitmap = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(filePath);
            ExifInterface exIf;
            // The stream constructor is used on API 24 and above; older levels read EXIF by path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                exIf = new ExifInterface(fis);
            } else {
                exIf = new ExifInterface(filePath);
            }
            int orientation = exIf.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // A bounds-only decode reads the size without allocating pixels.
            BitmapFactory.decodeFile(filePath, opt);
            int bitmapWidth = opt.outWidth;
            int bitmapHeight = opt.outHeight;

            //旋转之后的宽高
            if (rotate != 0) {
                // Size after rotation via |cos| and |sin|: a 4000x3000 image turned 90 degrees
                // becomes 3000x4000, and turned 180 degrees stays 4000x3000.
                double theta = Math.toRadians(rotate);
                double cosTheta = Math.abs(Math.cos(theta));
                double sinTheta = Math.abs(Math.sin(theta));
                double bitmapNewWidth = bitmapWidth * cosTheta + bitmapHeight * sinTheta;
                double bitmapNewHeight = bitmapWidth * sinTheta + bitmapHeight * cosTheta;

                bitmapWidth = (int) bitmapNewWidth;
                bitmapHeight = (int) bitmapNewHeight;
            }

            // 是否旋转
            boolean needRotate = (rotate != 0);
            // The default cap is 2000 px per side. A valid "oneSelectionCrop.ratio2" in the extra
            // params shapes the bounds to that aspect ratio, its longer side kept at the cap. For
            // example, "16:9" allows at most 2000 wide and 1125 high, and "1:1" 2000 by 2000.
            int rotatePhotoMaxSize = 2000;
            int cropRatioWidth = rotatePhotoMaxSize;
            int cropRatioHeight = rotatePhotoMaxSize;

            Pair<Integer, Integer> ratio = null;
            ratio = parseRatio(mExtraParams);
            if (ratio.first != 0 && ratio.second != 0) {
                int ratioMax = Math.max(ratio.first, ratio.second);
                // The long multiplication keeps 2000 times a large ratio term from overflowing int
                // before the division.
                cropRatioWidth = (int) ((long) rotatePhotoMaxSize * ratio.first / ratioMax);
                cropRatioHeight = (int) ((long) rotatePhotoMaxSize * ratio.second / ratioMax);
            }

            //旋转之后的宽或者高如果超过上限，那么需要进行缩放，不需要考虑是否旋转
            boolean isBitmapSizeOverMax = bitmapWidth > cropRatioWidth || bitmapHeight > cropRatioHeight;

            // With no rotation and a size within the bounds, the file is left untouched.
            if (!(needRotate || isBitmapSizeOverMax)) {
                return filePath;
            }

            opt.inJustDecodeBounds = false;
            // Full-resolution decode; the scaling below, not sampling, reduces the size.
            opt.inSampleSize = 1;
            src = BitmapFactory.decodeFile(filePath, opt);
            if (needRotate) {
                rotatedBitmap = rotateBitmap(src, rotate);
                // Each intermediate bitmap is recycled as soon as its successor exists, so at most
                // two full-size bitmaps are held at once.
                src.recycle();
                src = rotatedBitmap;
            }
            if (isBitmapSizeOverMax) {
                newbitmap = scaleBitmap(src, cropRatioWidth, cropRatioHeight);
                src.recycle();
                src = newbitmap;
            }

            if (src != null) {
                // Writes over the original file, so the returned path now points at the rotated or
                // scaled image.
                fos = new FileOutputStream(filePath);
                src.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
        } catch (Exception e) {
        } finally {
            // Closes the streams and recycles whatever bitmaps remain, ignoring any failure.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (src != null) {
                    src.recycle();
                }
                if (newbitmap != null) {
                    newbitmap.recycle();
                }
                if (rotatedBitmap != null) {
                    rotatedBitmap.recycle();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
        }
        return filePath;
    }

    /**
     * Rotates the whole bitmap by the given degrees with filtering; for 90 and 270 the result has
     * its sides swapped.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Camera and video entry cells open capture, unless preselected picks already fill mPickMax. A
     * media cell opens the preview at its media index with the current checks, edits and original
     * flag.
     */
    @Override
    public void onItemClicked(int position, ImageVideoItem item, int itemViewType) {
        // 1: 拍照入口, 2: 录像入口, 3: 图片/视频条目
        if (itemViewType == 1 || itemViewType == 2) {
            // 已选数量达到上限时不再拍摄
            if (mHasPreChooseImage && mAdapter.getCheckedPath() != null && mAdapter.getCheckedPath().size() >= mPickMax) {
                // The message has its "5" replaced by the real limit, so a limit of 9 shows 9.
                ToastCompat.makeText(getActivity(), getString(R.string.common_selectfiveimages).replace("5", String.valueOf(mPickMax)), Toast.LENGTH_SHORT).show();
                return;
            }
            dispatchTakeShotIntent((itemViewType == 2)
                    ? SHOT_TYPE_VIDEO : SHOT_TYPE_IMAGE);

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Picture_TakePhoto");


            {
                TrackMap trackMap = new TrackMap("bucketId", mBucketId)
                        .addMap("position", position)
                        .addMap("viewType", itemViewType);
                MonitorTrackInterface.getInstance().sendCustomEvent("ImagePickPreviewStartCamera", trackMap);
            }
        } else if (itemViewType == 3) {
            ArrayList<String> path = mAdapter.getCheckedPath();
            // Converts the grid position to an index among media items by removing the leading
            // entry cells: 2 with video enabled, 0 with the camera disabled, 1 otherwise, and 1 in
            // video-only mode. For example, position 5 with video enabled gives 3.
            int index = position;
            if (!mOnlyVideo) {
                if (mNeedVideo) {
                    index = position - 2;
                } else if (!mEnableCamera) {
                    index = position;
                } else {
                    index = position - 1;
                }
            } else {
                index = position - 1;
            }
            // The same click time goes to the preview and into the TrackFrom, so both ends of the
            // opening can be matched.
            long clickTime = System.currentTimeMillis();
            ActivityImagePreview.start(this, _REQUEST_IMAGE_BROWSE,
                    mBucketId, path,
                    mAdapter.getEditedImagePathMap(),
                    index, mPickMax,
                    mNeedVideo, mOnlyVideo,
                    item.getItemTargetPath(), mSourcePage, mImageOriginalCheckBox.isChecked(), clickTime, mEnableCropImage, mEnableOriginalImage);
            // C埋点
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Picture_Preview");


            {
                TrackFrom trackFrom = new TrackFrom(clickTime).setStart("MultiImagePicker");
                TrackMap trackMap = new TrackMap("bucketId", mBucketId)
                        .addMap("realPos", index)
                        .addMap("needVideo", mNeedVideo)
                        .addMap("onlyVideo", mOnlyVideo)
                        .addMap("itemTargetPath", item.getItemTargetPath())
                        .addMap("clickPos", position)
                        .addMap("dataItem", item.toString())
                        .addMap(trackFrom)
                        .addMap("originalCheck", mImageOriginalCheckBox.isChecked());
                // Each checked path goes under its own key: checkedPath0, checkedPath1 and so on.
                if (path != null && path.size() > 0) {
                    for (int i = 0; i < path.size(); i++) {
                        trackMap.addMap("checkedPath" + i, path.get(i));
                    }
                } else {
                    trackMap.addMap("checkedPathList", "empty");
                }
                MonitorTrackInterface.getInstance().sendCustomEvent("ImagePickPreviewStart", trackMap);
            }
        }
    }

    /**
     * Creates an empty file in the public DCIM directory, named by prefix + yyyyMMdd_HHmmss + "_"
     * plus the random part File.createTempFile adds, ending in .jpg or .mp4, and stores it in
     * mCurrentPhotoFile. An unknown type returns null without touching that field.
     */
    private File createImageOrVideoFile(int type)
            throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String prefix = null;
        String extension = null;
        String storeDirectory = null;//存储目录名称
        if (type == SHOT_TYPE_IMAGE) {
            prefix = "JPEG_";
            extension = ".jpg";
            storeDirectory = Environment.DIRECTORY_DCIM;//创建图片保存到系统相册
        } else if (type == SHOT_TYPE_VIDEO) {
            prefix = "VIDEO_";
            extension = ".mp4";
            storeDirectory = Environment.DIRECTORY_DCIM;//创建视频保存到系统相册
        } else {
            return null;
        }
        String imageFileName = prefix + timeStamp + "_";
        File storageDir = EnvironmentCompat.getExternalStoragePublicDirectory(storeDirectory);// 指定文件存放的目录
        // If the directory still cannot be made, createTempFile throws IOException and the caller
        // does not launch the camera.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFile = File.createTempFile(imageFileName, extension,
                storageDir);
        return mCurrentPhotoFile = imageFile;
    }

    /**
     * Recomputes the footer from the adapter's checked paths after each check change and once at
     * view creation. Send and original-image follow whether anything is checked; edit follows
     * whether exactly one item is checked.
     */
    @Override
    public void onImageCheckChanged(boolean isFromBlackBox, ImageVideoItem item) {
        setImageSizeText();
        List<String> path = mAdapter.getCheckedPath();
        if (path == null || path.isEmpty()) {
            enableSend(false);
            enableImageOriginalCheckBox(false);
        } else {
            enableSend(true);
            enableImageOriginalCheckBox(true);
        }

        // 仅在单选的时候才打开编辑按钮
        if (path != null && path.size() == 1) {
            // Edit is enabled only when exactly one item is checked and that item is an image.
            boolean canPreview = false;
            // The single checked path must be recognised as an image by MediaStoreUtil, so a lone
            // video leaves edit disabled.
            if (MediaStoreUtil.isImageUrl(path.get(0))) {
                canPreview = true;
            }
            enableImageEdit(canPreview);
        } else {
            enableImageEdit(false);
        }
    }

    /**
     * Picks 6 columns in landscape or on a pad, 3 on low-level devices and 4 otherwise, then
     * derives the spacing, page size and item width from that count.
     */
    private void setImageSpan() {
        int maxColumnCount = 4;
        ScreenSizeUtil.setScreenTypeByStr(getString(R.string.screenType));
        if (ScreenSizeUtil.isLand() || ScreenSizeUtil.isPad()) {
            maxColumnCount = 6;
        } else {
            if (NirvanaDevice.isLowLevelDevice()) {
                maxColumnCount = 3;
            } else {
                maxColumnCount = 4;
            }
        }

        mGridLayoutManager.setSpanCount(maxColumnCount);

        int spacing = getResources().getDimensionPixelSize(R.dimen.corners_stand_r1);

        RecyclerView.ItemDecoration decoration = new SpaceItemDecoration(spacing, maxColumnCount);

        if (mSpaceDecoration != null) {
            mRecyclerView.removeItemDecoration(mSpaceDecoration);
        }
        mSpaceDecoration = decoration;
        mRecyclerView.addItemDecoration(decoration);

        int windowWidth = ScreenSizeUtil.getDeviceWidth(getActivity());
        int windowHeight = ScreenSizeUtil.getDeviceHeight(getActivity());
        windowWidth = windowWidth / maxColumnCount;//获取每行列数，从而可以确定每个小格子宽高
        // Page size is two screens of rows. On a 1080x2340 screen with 4 columns each cell is 270
        // wide, and 2340/270 rounds up to 9 rows, so 4 x 9 x 2 = 72, which getLimit raises to 80.
        int minItemNum = maxColumnCount * (int) Math.ceil((windowHeight / (windowWidth * 1.0f))) * 2;
        mPageLoadCount = minItemNum;
        int widthCompressed = ImgUtils.getImageSizeByScreenType(getActivity());
        // Item width is the cell width capped by the size ImgUtils gives for this screen type.
        windowWidth = Math.min(windowWidth, widthCompressed);
        mAdapter.setImageWidth(windowWidth);
    }

    private void setUpRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        // Starts at 4 columns; setImageSpan below replaces that count.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);
        // Item clicks are not wired when the picker comes from image search, so preview and camera
        // cells do not respond there.
        if (!mIsFromImageSearch) {
            mAdapter.setOnItemClickListener(this);
        }
        mAdapter.setOnImageCheckChangeListener(this);
        mAdapter.setIsFromImageSearch(mIsFromImageSearch);

        setImageSpan();
    }

    private void checkPermissionErrorMonitor(String caseType, String errInfo) {
        TrackMap trackMap = new TrackMap("caseType", caseType)
                .addMap("pageIndex", mPageIndex)
                .addMap("bucketId", mBucketId)
                .addMap("errInfo", errInfo)
                .addMap("limit", getLimit());
        MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor", trackMap);
    }

    /**
     * Counts permission re-checks after load errors; it is never reset, so a fragment retries at
     * most three times in its life.
     */
    private int errorCount = 0;

    /**
     * 校验权限是否失败重新加载
     */
    private void checkPermissionForError(String errMsg, final String from) {
        // After three attempts, further SecurityExceptions are ignored. Otherwise media permission
        // is requested again: if granted the load is retried with the same origin, and if denied
        // or blocked the host is finished.
        if (errorCount >= 3) {
            return;
        }

        errorCount = errorCount + 1;

        final String errMsg1 = errMsg;

        OnPermissionResultListener listener = new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                // Retries with the original origin tag, so a load-more retry still toggles
                // mIsLoadCursor.
                asyncLoadCursor(from);

                // 监控
                checkPermissionErrorMonitor("PickLoadPermissionReLoad", errMsg1);
            }

            @Override
            public void onFailed(String[] permissions) {
                // Denial closes the whole picker, since no media can be listed.
                finishActivity();

                // 监控
                checkPermissionErrorMonitor("PickLoadPermissionFailed", errMsg1);
            }

            @Override
            public void onNotAskAgain(String[] permissions) {
                finishActivity();

                // 监控
                checkPermissionErrorMonitor("PickLoadPermissionNotAsk", errMsg1);
            }
        };

        List<String> mediaPermissionForSave = PermissionUtil.getMediaPermissionForSave(getContext(), false, true);
        checkPermissionForPicker(listener,
                mediaPermissionForSave.toArray(new String[mediaPermissionForSave.size()]));
    }

    /**
     * Hides the empty-state view while a load runs; the success callback decides whether to show
     * it again.
     */
    private void asyncLoadData(String from) {
        if (mNoItemView != null) {
            mNoItemView.setVisibility(View.GONE);
        }
        asyncLoadCursor(from);
    }

    /**
     * Loads one page on the default background queue and hands it to the adapter on success. The
     * origin tag, start time and load generation are captured so the callbacks can track the load
     * and drop stale results.
     */
    private void asyncLoadCursor(final String from) {
        if (mDataSource == null) {
            mDataSource = AlbumDetailDataSource.newAlbumsDataSource(getActivity());
        }

        // Only the first page shows the loading control.
        if (mPageIndex == 0) {
            showLoadingControl();
        }
        final boolean isDebug = SourcingBase.getInstance().getRuntimeContext().isDebug();
        final TrackFrom trackFrom = new TrackFrom(from);
        markLoadMoreDoing(from, true);
        final long loadTimeBegin = SystemClock.elapsedRealtime();
        final int loadGeneration = mLoadGeneration;
        Async.on(this, new Job<List<ImageVideoItem>>() {

            @Override
            public List<ImageVideoItem> doJob() throws Exception {
                trackLoadStart(loadTimeBegin, trackFrom);
                try {
                    List<ImageVideoItem> list = null;
                    // Asks for up to getLimit items after mLastModified, sized for the adapter's
                    // crop width.
                    list = mDataSource.loadAlbumDetail(mBucketId,
                            mLastModified,
                            mOnlyVideo,
                            mNeedVideo,
                            getLimit(),
                            mAdapter.getImageCropWidth());

                    if (list != null && !list.isEmpty()) {
                        long newLastModified = list.get(list.size() - 1).lastTime;
                        // If the page's last time equals the current cursor, the cursor cannot
                        // advance, as when a whole page shares one time. The loop then doubles the
                        // page size and retries from that time until the time moves or a short
                        // page arrives. With mPageLoadCount at 72, retries ask for 144, then 288,
                        // and the larger size stays for later pages.
                        if (newLastModified == mLastModified) {
                            // 末条时间未变化时扩大分页数量重新加载
                            while (true) {
                                trackFrom.addNode("updateLimit");
                                updateLimit();
                                list = mDataSource.loadAlbumDetail(mBucketId, newLastModified,
                                        mOnlyVideo, mNeedVideo, getLimit(), mAdapter.getImageCropWidth());
                                if (list == null || list.isEmpty()) {
                                    break;
                                }
                                newLastModified = list.get(list.size() - 1).lastTime;
                                if (newLastModified != mLastModified || list.size() < getLimit()) {
                                    return list;
                                }
                            }

                            // Reached only after the loop breaks on a null or empty page; a null
                            // page is tracked, and both cases return null.
                            if (list == null) {
                                trackLoadError(loadTimeBegin, trackFrom);
                            }

                            return null;
                        } else {
                            return list;
                        }
                    } else {
                        if (list == null) {
                            trackLoadError(loadTimeBegin, trackFrom);
                        }
                        return null;
                    }
                } catch (Exception ex) {
                    // Debug builds rethrow into the error callback; release builds record the
                    // exception and yield null, which is handled like an empty page.
                    if (isDebug) {
                        throw ex;
                    }
                    trackLoadException("PickAsyncError", loadTimeBegin, ex.getMessage(), trackFrom);
                }

                return null;
            }
        }).success(new Success<List<ImageVideoItem>>() {
            @Override
            public void result(@Nullable List<ImageVideoItem> cursors) {
                // Results from before a setBucketId call are dropped here, before the adapter is
                // touched.
                if (loadGeneration != mLoadGeneration) {
                    return;
                }
                markLoadMoreDoing(from, false);

                // No UI work is done once the host activity is gone or finishing.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }

                long loadTime = SystemClock.elapsedRealtime() - loadTimeBegin;

                dismisLoadingControl();
                // The adapter's count before this page, kept only for tracking.
                int preAllCount = mAdapter.getDataCount();
                mAdapter.setDataList(cursors);

                int count = 0;
                if (cursors != null) {
                    count = cursors.size();
                }

                // An empty page shows the empty view only when the adapter holds no items at all,
                // so an empty later page leaves the items already loaded in view.
                if (count <= 0) {//区分
                    if (mAdapter.getDataCount() > 0) {
                        mNoItemView.setVisibility(View.GONE);
                    } else {
                        mNoItemView.setVisibility(View.VISIBLE);
                    }

                    // 埋点
                    {
                        TrackMap trackMap = new TrackMap("case", "PickNoData")
                                .addMap("time", SystemClock.elapsedRealtime() - loadTimeBegin)
                                .addMap("AllCount", mAdapter.getDataCount())
                                .addMap("pageIndex", mPageIndex)
                                .addMap("bucketId", mBucketId)
                                .addMap("loadTime", loadTime)
                                .addMap("limit", getLimit())
                                .addMap("preAllCount", preAllCount)
                                .addMap(trackFrom);
                        MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor", trackMap);
                    }
                } else {
                    // Advances the cursor to the last item's time for the next onLoadMore.
                    mLastModified = cursors.get(count - 1).lastTime;
                    mNoItemView.setVisibility(View.GONE);
                }

                // Tells the grid the page number, the requested size and the received count.
                mRecyclerView.onLoadCompletedAction(mPageIndex, getLimit(), count);

                {
                    TrackMap trackMap = new TrackMap("case", "PickLoadSuccess")
                            .addMap("time", SystemClock.elapsedRealtime() - loadTimeBegin)
                            .addMap("AllCount", mAdapter.getDataCount())
                            .addMap("pageIndex", mPageIndex)
                            .addMap("bucketId", mBucketId)
                            .addMap("loadTime", loadTime)
                            .addMap("lastModified", mLastModified)
                            .addMap("count", count)
                            .addMap(trackFrom)
                            .addMap("limit", getLimit())
                            .addMap("preAllCount", preAllCount);
                    MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor", trackMap);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                markLoadMoreDoing(from, false);

                if (getActivity() == null) {
                    return;
                }

                dismisLoadingControl();

                // A SecurityException triggers the permission re-check in debug and release alike;
                // other errors throw in debug and are tracked otherwise.
                if (e instanceof SecurityException) {
                    // 权限问题重新加载一次
                    checkPermissionForError(e.getMessage(), from);
                } else if (isDebug) {
                    throw new IllegalStateException(e);
                } else {
                    trackLoadException("PickError", loadTimeBegin, e.getMessage(), trackFrom);
                }
            }
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * Tracks a null page from the data source, with the paging state at that moment.
     */
    private void trackLoadError(long loadTimeBegin, TrackFrom trackFrom) {
        // 埋点
        TrackMap trackMap = new TrackMap("caseType", "PickCursorNull")
                .addMap("time", SystemClock.elapsedRealtime() - loadTimeBegin)
                .addMap("pageIndex", mPageIndex)
                .addMap("bucketId", mBucketId)
                .addMap(trackFrom)
                .addMap("limit", getLimit())
                .addMap("lastModified", mLastModified);
        MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor", trackMap);
    }

    private void trackLoadException(String caseType, long loadTimeBegin, String errInfo, TrackFrom trackFrom) {
        TrackMap trackMap = new TrackMap("caseType", caseType)
                .addMap("time", SystemClock.elapsedRealtime() - loadTimeBegin)
                .addMap("AllCount", mAdapter.getDataCount())
                .addMap("pageIndex", mPageIndex)
                .addMap("bucketId", mBucketId)
                .addMap("errInfo", errInfo)
                .addMap(trackFrom)
                .addMap("limit", getLimit())
                .addMap("lastModified", mLastModified);
        MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor", trackMap);
    }

    private void trackLoadStart(long loadTimeBegin, TrackFrom trackFrom) {
        // 埋点
        TrackMap trackMap = new TrackMap("caseType", "PickLoadStart")
                .addMap("time", SystemClock.elapsedRealtime() - loadTimeBegin)
                .addMap("pageIndex", mPageIndex)
                .addMap("bucketId", mBucketId)
                .addMap(trackFrom)
                .addMap("AllCount", mAdapter.getDataCount())
                .addMap("limit", getLimit())
                .addMap("lastModified", mLastModified);
        MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor", trackMap);
    }

    /**
     * Thin pass-through to the base fragment's checkPermission, used for both media and camera
     * requests.
     */
    private void checkPermissionForPicker(OnPermissionResultListener listener, String... permissions) {
        checkPermission(listener, permissions);
    }

    /**
     * Switches buckets: resets the cursor, page index and load-more flag, bumps the load
     * generation so a load still in flight is dropped, lets the adapter recycle cached items, then
     * loads the first page. The adapter check lets this run before onCreate has built it.
     */
    public void setBucketId(String bucketId) {
        mBucketId = bucketId == null ? "" : bucketId;
        mPageIndex = 0;
        mLastModified = 0;
        mIsLoadCursor = false;
        mLoadGeneration++;

        if (mAdapter != null) {
            mAdapter.tryRecycleCache();
        }

        asyncLoadData(LOAD_FROM_SET_BUCKET);
    }

    private void markLoadMoreDoing(String from, boolean isStart) {
        // Only load-more loads gate onLoadMore; first loads and bucket loads leave the flag alone.
        if (LOAD_FROM_MORE.equals(from)) {
            mIsLoadCursor = isStart;
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more already in flight makes this call a no-op, so the page index is not advanced
        // twice.
        if (mIsLoadCursor) {
            return;
        }
        mPageIndex++;
        asyncLoadData(LOAD_FROM_MORE);
    }

    private int getLimit() {
        // Floor of 80 items per query, so small grids still fetch a full page.
        if (mPageLoadCount < 80) {
            return 80;
        }
        return mPageLoadCount;
    }

    private void updateLimit() {
        // Doubles the stored size, which then holds for all later queries: 72 becomes 144. A value
        // under 40 still yields 80 from getLimit after one doubling.
        mPageLoadCount = mPageLoadCount + mPageLoadCount;
    }

    private void setImageEditVisible(boolean invisible) {
        // true hides the button while keeping its space. onCreateView later sets visibility again
        // from mEnableCropImage, so that flag decides the state left after view creation.
        mImageEditText.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use with setEnableBehavix(false); the page name is fixed at that point.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(getPageName());
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    public void setIsFromImageSearch(boolean bol) {
        mIsFromImageSearch = bol;
    }

    /**
     * Splits mSpace across the columns so every cell gets the same total horizontal inset and each
     * inner gap equals mSpace. With mSpace 8 and 4 columns, left/right are 0/6, 2/4, 4/2 and 6/0,
     * so adjacent cells sum to 8. Rows after the first get mSpace on top.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int mSpace;
        private int mSpanCount;

        public SpaceItemDecoration(int mSpace, int mSpanCount) {
            this.mSpace = mSpace;
            this.mSpanCount = mSpanCount;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);

            // The column comes from the adapter position, so entry cells count as grid items too.
            int column = itemPosition % mSpanCount;

            outRect.left = column * mSpace / mSpanCount;

            outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;

            if (itemPosition >= mSpanCount) {
                outRect.top = mSpace;
            }

        }
    }

    /**
     * Runs after the camera permission request: it re-checks each requested permission itself,
     * then launches photo or video capture writing into a fresh file. Its denial callbacks do
     * nothing.
     */
    public class TakeShotListener implements OnPermissionResultListener {

        private int shotType;
        private String[] permissions;

        public TakeShotListener(int shotType, String[] permissions) {
            this.shotType = shotType;
            this.permissions = permissions;
        }

        @Override
        public void onSucceed(String[] permissions1) {
            if (!isActivityAvaiable()) {
                return;
            }
            if (permissions != null && permissions.length > 0) {
                for (String codePermission : permissions) {
                    // A permission still missing despite the success callback is tracked, and the
                    // capture is abandoned.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            codePermission)
                            != PackageManager.PERMISSION_GRANTED) {
                        //埋点
                        MonitorTrackInterface.getInstance().sendCustomEvent(
                                "CameraPermissionErrorReview", new TrackMap());
                        return;
                    }
                }
            }
            try {
                Intent cameraIntent = null;
                if (shotType == SHOT_TYPE_VIDEO) {//录视频
                    cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Videos are capped at 500 MiB, the same bound the capture branch of
                    // onActivityResult enforces.
                    cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
                            500 * 1024 * 1024L);
                    if (mMaxDuration > 0)
                        cameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mMaxDuration / 1000);
                } else {//拍照片
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                // Capture starts only if some activity handles the intent and the output file was
                // created; otherwise nothing visible happens.
                if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageOrVideoFile(shotType);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (photoFile != null) {
                        //创建Uri对象
                        mCurrentPhotoFileUri = FileUtil.getUriByFileProvider(getActivity(), photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoFileUri);
                        startActivityForResult(cameraIntent, _REQUEST_IMAGE_CAPTURE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (ex instanceof SecurityException) {
                    MonitorTrackInterface.getInstance().sendCustomEvent("CameraPermissionError", new TrackMap());
                }
            }
        }

        @Override
        public void onFailed(String[] permissions1) {

        }

        @Override
        public void onNotAskAgain(String[] permissions1) {

        }
    }

    /**
     * 打开相机
     *
     * @param shotType 拍摄类型，拍图片/视频
     */
    private void dispatchTakeShotIntent(int shotType) {
        // Any other shot type is ignored.
        if (shotType != SHOT_TYPE_IMAGE && shotType != SHOT_TYPE_VIDEO) {
            return;
        }

        String[] permissions;
        // Video adds RECORD_AUDIO to CAMERA; the same array is requested here and later re-checked
        // by TakeShotListener.
        if (shotType == SHOT_TYPE_VIDEO) {
            //拍摄视频需要录音权限
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
        }

        //权限申请
        checkPermissionForPicker(new TakeShotListener(shotType, permissions)
                , permissions);
    }
}
