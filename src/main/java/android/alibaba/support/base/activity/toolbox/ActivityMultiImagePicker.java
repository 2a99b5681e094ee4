/*
 * Runs a screen where the user picks images or videos from the device's media albums and returns
 * the picked paths to the caller. The static build and start helpers pack the options into Intent
 * extras, and onCreate reads them back once. It then asks for media permission, and once access is
 * confirmed it adds a grid fragment for the album bucket last saved in the app cache preferences.
 * The toolbar chooser switches between that grid and an album-list fragment. Picking an album
 * saves its bucket id and name and tells the grid to reload, while a back callback closes the
 * album list before the screen itself. A tip for partial photo access lets the user ask for more
 * access, after which the grid reloads or the permission tip comes back.
 */
package android.alibaba.support.base.activity.toolbox;

import android.Manifest;
import android.alibaba.image.sdk.pojo.CommonImagePickerModel;
import android.alibaba.image.sdk.pojo.VideoPickerModel;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.activity.toolbox.data.model.AlbumItem;
import android.alibaba.support.base.activity.toolbox.fragment.FragmentMultiAlbum;
import android.alibaba.support.base.activity.toolbox.fragment.FragmentMultiImagePicker;
import android.alibaba.support.base.activity.toolbox.tools.ImagePickerUtils;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the album-pick listener of FragmentMultiAlbum and as the click listener of the toolbar
 * chooser layout; the option fields below are filled in onCreate and passed unchanged to the grid
 * fragment it creates.
 */
public class ActivityMultiImagePicker extends ParentSecondaryActivity implements FragmentMultiAlbum.OnAlbumPickListener, View.OnClickListener {

    /**
     * Read by getPageInfo as the tracking page name; a missing or empty value falls back to
     * "multiImagePicker".
     */
    public static final String INTENT_PAGE_NAME             = "page_name";
    /**
     * Key for a CommonImagePickerModel parcel; when present, onCreate takes source page, video
     * flag, max size, original-image flag and duration from it instead of from the separate
     * extras.
     */
    private static final String INTENT_IMAGE_PICKER_COMMON_ARGS = "image_picker_common_args";

    private FragmentMultiAlbum mAlbumsFragment;
    private FragmentMultiImagePicker mPickerFragment;

    /**
     * Every builder writes the need-video key; only startVideoPicker also writes only-video and
     * duration.
     */
    private static final String _NAME_NEED_VIDEO = "_name_need_video";
    private static final String _NAME_PICK_ONLY_VIDEO = "_name_pick_only_video";
    private static final String _NAME_DURATION = "_name_video_max_duration";

    /**
     * Written only by the nine-argument builder; other entry points leave them unset, so
     * onCreate's defaults apply (camera, album and crop on, rotation off, no extra params).
     */
    private static final String INTENT_ENABLE_CAMERA = "_name_enable_camera";
    private static final String INTENT_ENABLE_ALBUM = "_name_enable_album";
    private static final String INTENT_ENABLE_CROP_IMAGE = "_name_enable_crop_image";
    private static final String INTENT_AUTO_ROTATE_IMAGE = "_name_auto_rotate_image";
    private static final String INTENT_EXTRA_PARAMS = "_name_extra_params";

    /**
     * Start values are replaced in onCreate, and all three are forced back to true when video is
     * needed or only video is picked.
     */
    private boolean mEnableCamera = true, mEnableAlbum = true, mEnableCropImage = true;
    private boolean mAutoRotate = false;
    private String mExtraParamsString = null;

    private String mSourcePage = null;

    /**
     * Same fallback as the max-size extra read in onCreate; used when neither the extra nor a
     * model supplies a size.
     */
    private int mMaxPickSize = 5;
    /**
     * Created disabled and enabled only while the album list is shown, so Back closes the list
     * first and otherwise reaches the default handling.
     */
    private OnBackPressedCallback mAlbumsInterceptCallback;
    private TextView mNavText;
    private ImageView mNavIcon;
    private boolean mOnlyVideo = false;
    private boolean mNeedVideo = false;
    private boolean mEnableOriginalImage = true;
    private int mDuration = 0;

    //用户选择了部分照片，展示提示标签：图标右侧文案
    private TextView tv_manage_user_selected;
    //申请相册权限文案区域
    private View permissionTipViewExpand;
    //用户选择了部分照片
    private View manageUserSelectedPhotoTipView;
    /**
     * Cache preference keys holding the last chosen album; written by onAlbumPicked and read on
     * the next permission success, including in a later session.
     */
    private static final String IMAGE_PICKER_BUCKET_ID = "image_picker_bucket_id";
    private static final String IMAGE_PICKER_BUCKET_NAME = "image_picker_bucket_name";
    /**
     * Lets showUIByOnPermissionSuccess find a grid already attached (after recreation or a second
     * grant) instead of adding a second one.
     */
    private static final String PICKER_FRAGMENT_TAG = "multi_image_picker_fragment";

    /**
     * Set from the real grant state in defaultCheckPermissionCallback and cleared in
     * manageUserSelectedGuideForAllowOther; decides whether the permission tip is visible.
     */
    private boolean mIsPermissionSuccess;
    private boolean mIsNeedShowManageUserSelectedGuide;

    private static final String SOURCE_PAGE_FROM_IMAGE_SEARCH = "source_page_from_image_search";
    /**
     * Static, so the value set by setSourcPage carries over to every later instance until the next
     * call, not just the next launch.
     */
    private static boolean mFromImageSearchPage;

    /**
     * Taken from the "_name_image_picked" extra and may be null when the caller passed none;
     * handed to a newly created grid fragment.
     */
    private ArrayList<String> mPickedArray;

    /** The paths the picker sent back (see ImageToolboxRouter#getImagePickedResult); null when none. */
    public static ArrayList<String> getMultiImagePickerResult(int resultCode, Intent data) {
        return ImageToolboxRouter.getImagePickedResult(resultCode, data);
    }

    /**
     * Sets only picked list, max size and need-video; the remaining options use onCreate's
     * defaults.
     */
    public static Intent buildMultiImagePicker(@NonNull Context context,
                                               ArrayList<String> photosPicked,
                                               int maxPickSize,
                                               boolean needVideo
    ) {
        Intent intent = new Intent(context, ActivityMultiImagePicker.class);
        intent.putExtra("_name_image_picked_max_size", maxPickSize);
        intent.putStringArrayListExtra("_name_image_picked", photosPicked);
        intent.putExtra(_NAME_NEED_VIDEO, needVideo);
        return intent;
    }

    /**
     * The JSON extras travel as a string; a null object leaves the key out, so mExtraParamsString
     * stays null in onCreate.
     */
    public static Intent buildMultiImagePicker(@NonNull Context context,
                                               ArrayList<String> photosPicked,
                                               int maxPickSize,
                                               boolean needVideo,
                                               boolean enableCamera,
                                               boolean enableAlbum,
                                               boolean enableCropImage,
                                               boolean autoRotate,
                                               JSONObject extraParams) {
        Intent intent = new Intent(context, ActivityMultiImagePicker.class);
        intent.putExtra("_name_image_picked_max_size", maxPickSize);
        intent.putStringArrayListExtra("_name_image_picked", photosPicked);
        intent.putExtra(_NAME_NEED_VIDEO, needVideo);
        intent.putExtra(INTENT_ENABLE_CAMERA, enableCamera);
        intent.putExtra(INTENT_ENABLE_ALBUM, enableAlbum);
        intent.putExtra(INTENT_ENABLE_CROP_IMAGE, enableCropImage);
        intent.putExtra(INTENT_AUTO_ROTATE_IMAGE, autoRotate);
        if (extraParams != null)
            intent.putExtra(INTENT_EXTRA_PARAMS, extraParams.toString());
        return intent;
    }

    /**
     * Writes no max-size or need-video extra; onCreate reads both from the model, which it finds
     * non-null here unless cims was null.
     */
    public static Intent buildMultiImagePicker(@NonNull Context context,
                                               ArrayList<String> photosPicked,
                                               CommonImagePickerModel cims) {
        Intent intent = new Intent(context, ActivityMultiImagePicker.class);
        intent.putStringArrayListExtra("_name_image_picked", photosPicked);
        intent.putExtra(INTENT_IMAGE_PICKER_COMMON_ARGS, cims);
        return intent;
    }

    /**
     * Opens the picker for images only: needVideo is passed as false.
     */
    public static void startMultiImagePicker(@NonNull Activity activity,
                                             int requestCode,
                                             ArrayList<String> photosPicked,
                                             int maxPickSize) {

        Intent intent = buildMultiImagePicker(activity, photosPicked, maxPickSize, false);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startMultiImagePicker(@NonNull Activity activity,
                                             int requestCode,
                                             ArrayList<String> photosPicked,
                                             int maxPickSize,
                                             boolean enableCamera,
                                             boolean enableAlbum,
                                             boolean enableCropImage,
                                             boolean autoRotate,
                                             JSONObject extraParams) {
        Intent intent = buildMultiImagePicker(activity, photosPicked, maxPickSize, false, enableCamera, enableAlbum, enableCropImage, autoRotate, extraParams);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the fragment's own startActivityForResult, so the result goes back through that
     * fragment rather than its activity.
     */
    public static void startMultiImagePicker(@NonNull Fragment fragment,
                                             int requestCode,
                                             ArrayList<String> photosPicked,
                                             int maxPickSize) {

        Intent intent = buildMultiImagePicker(fragment.getContext(), photosPicked, maxPickSize, false);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Marks both need-video and only-video and adds the model's duration; in onCreate these flags
     * force camera, album and crop on.
     */
    public static void startVideoPicker(@NonNull Activity activity,
                                        int requestCode,
                                        VideoPickerModel viewModel) {
        Intent intent = buildMultiImagePicker(activity, viewModel.getImagesPicked(), viewModel.getMaxPickSize(), true);
        intent.putExtra(_NAME_PICK_ONLY_VIDEO, true);
        intent.putExtra(_NAME_DURATION, viewModel.getDuration());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startVideoPicker(@NonNull Fragment fragment,
                                        int requestCode,
                                        VideoPickerModel viewModel) {
        Intent intent = buildMultiImagePicker(fragment.getContext(), viewModel.getImagesPicked(), viewModel.getMaxPickSize(), true);
        intent.putExtra(_NAME_PICK_ONLY_VIDEO, true);
        intent.putExtra(_NAME_DURATION, viewModel.getDuration());
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.image_activity_multi_image_picker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_window_slide_bottom_in, R.anim.anim_window_slide_bottom_out);
        final Intent intent = getIntent();
        // Without an intent there are no options to read, so the screen closes at once.
        if (intent == null) {
            finish();
            return;
        }
        mNeedVideo = intent.getBooleanExtra(_NAME_NEED_VIDEO, false);
        mOnlyVideo = intent.getBooleanExtra(_NAME_PICK_ONLY_VIDEO, false);
        mEnableCamera = intent.getBooleanExtra(INTENT_ENABLE_CAMERA, true);
        mEnableAlbum = intent.getBooleanExtra(INTENT_ENABLE_ALBUM, true);
        mEnableCropImage = intent.getBooleanExtra(INTENT_ENABLE_CROP_IMAGE, true);
        mAutoRotate = intent.getBooleanExtra(INTENT_AUTO_ROTATE_IMAGE, false);
        mExtraParamsString = intent.getStringExtra(INTENT_EXTRA_PARAMS);
        mDuration = intent.getIntExtra(_NAME_DURATION, 0);
        // May be null; it is not replaced by an empty list here.
        mPickedArray = intent.getStringArrayListExtra("_name_image_picked");
        // When the model is present it overrides the need-video and duration extras read just
        // above; max size then comes only from the model.
        final CommonImagePickerModel args = intent.getParcelableExtra(INTENT_IMAGE_PICKER_COMMON_ARGS);
        if (args != null) {
            mSourcePage = args.sourcePage;
            mNeedVideo = args.isNeedVideo;
            mMaxPickSize = args.maxPickSize;
            mEnableOriginalImage = args.enableOriginalImage;
            mDuration = args.videoMaxDuration;
        } else {
            mMaxPickSize = intent.getIntExtra("_name_image_picked_max_size", 5);
        }

        // Video picking ignores the caller's camera, album and crop choices; for example, a call
        // that disabled the camera still gets it when needVideo is true.
        if (mNeedVideo || mOnlyVideo) {
            mEnableCamera = true;
            mEnableAlbum = true;
            mEnableCropImage = true;
        }
        //no need for title here
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        mNavText = findViewById(R.id.id_toolbar_choose_tv);
        mNavIcon = findViewById(R.id.id_toolbar_choose_arrow);
        // Caps the album name width at 10 ems so long bucket names do not widen the toolbar
        // chooser.
        mNavText.setMaxEms(10);
        findViewById(R.id.id_toolbar_choose_layout).setOnClickListener(this);
        permissionTipViewExpand = findViewById(R.id.album_request_permission_expand);
        manageUserSelectedPhotoTipView = findViewById(R.id.album_request_user_selected);
        tv_manage_user_selected = findViewById(R.id.tv_manage_user_selected);
        tv_manage_user_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showManageUserSelectedGuide();
            }
        });
        permissionTipViewExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();
            }
        });
        // Both tips start hidden and are shown or hidden again once the permission callback has
        // checked the real grant state.
        permissionTipViewExpand.setVisibility(View.GONE);
        manageUserSelectedPhotoTipView.setVisibility(View.GONE);
        // The outcome arrives through mDefaultPermissionResultListener; the grid is added only
        // from there, after access is confirmed.
        checkPermission();
        // On API 35 and above in the seller app, the navigation bar uses light styling unless dark
        // mode is on.
        if (Build.VERSION.SDK_INT >= 35 && SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            Window window = getWindow();
            EdgeToEdgeUtils.setLightNavigationBar(window, !DarkModeManager.getDarkModeInstance().isDarkMode());
        }
        registerBackPressedCallbacks();
    }

    private void registerBackPressedCallbacks() {
        // Disabled at first so Back acts normally until switchFragment opens the album list.
        mAlbumsInterceptCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                hideAlbumsFragment();
            }
        };
        // Registered with the activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, mAlbumsInterceptCallback);
    }

    private void checkPermission() {
        //检查媒体资源读写权限
        List<String> permissions = PermissionUtil.getMediaPermissionForSave(this.getApplicationContext(), false, true);
        String[] permissionArray = permissions.toArray(new String[permissions.size()]);
        // Delegates to the parent's permission check; every outcome is routed to
        // mDefaultPermissionResultListener.
        checkPermission(mDefaultPermissionResultListener, false, permissionArray);
    }

    /**
     * All three outcomes re-read the actual grant state in defaultCheckPermissionCallback rather
     * than trusting which callback fired; only onNotAskAgain asks for the rationale dialog.
     */
    private OnPermissionResultListener mDefaultPermissionResultListener = new OnPermissionResultListener() {
        @Override
        public void onSucceed(String[] permission) {
            defaultCheckPermissionCallback();
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) new StringBuilder().append("checkPermission onSucceed. permission=").append(Arrays.toString(permission));
        }

        @Override
        public void onFailed(String[] permission) {
            defaultCheckPermissionCallback();
            if (SourcingBase.getInstance().getRuntimeContext().isDebug())
                Log.e("[ATMImagePicker", "checkPermission onFailed. permission=" + Arrays.toString(permission));
            // Reports the failure with the video flag and the requested permissions, for
            // monitoring.
            MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor",
                    new TrackMap("case", "ActivityPickCheckPermissionFailed")
                            .addMap("needVideo", mNeedVideo)
                            .addMap("permission", Arrays.toString(permission)));
        }

        @Override
        public void onNotAskAgain(String[] permission) {
            defaultCheckPermissionCallback(true);
            if (SourcingBase.getInstance().getRuntimeContext().isDebug())
                Log.e("[ATMImagePicker", "checkPermission onNotAskAgain. permission=" + Arrays.toString(permission));
            MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor",
                    new TrackMap("case", "ActivityPickCheckPermissionNotAskAgain")
                            .addMap("needVideo", mNeedVideo)
                            .addMap("permission", Arrays.toString(permission)));
        }
    };

    private void defaultCheckPermissionCallback() {
        defaultCheckPermissionCallback(false);
    }

    /**
     * Decides access in order: on Android 13+ full image and video grants win; otherwise, on
     * Android 14+ with target SDK 14+, the user-selected grant is enough; otherwise either legacy
     * storage grant counts. For example, an Android 14 app targeting SDK 34 where the user allowed
     * only chosen photos fails the first check and passes the second. An Android 13 device without
     * both media grants falls to the legacy check.
     */
    private void defaultCheckPermissionCallback(boolean showDialog) {
        Context context = this.getApplicationContext();
        boolean hasPermission;
        if (AppVersionUtil.isAtLeastT() && PermissionUtil.checkPermissionsAllGranted(context, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)) {
            //Android 13设备检查READ_MEDIA_IMAGES、READ_MEDIA_VIDEO权限
            hasPermission = true;
        } else if (AppVersionUtil.isAtLeastU() && AppVersionUtil.isTargetSdkAtLeastU(context)) {
            //Android 14设备 targetSdk34检查READ_MEDIA_VISUAL_USER_SELECTED权限
            hasPermission = PermissionUtil.checkPermissionsAllGranted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        } else {
            //其他情况检查WRITE_EXTERNAL_STORAGE、READ_EXTERNAL_STORAGE权限
            hasPermission = PermissionUtil.checkPermissionsAllGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) || PermissionUtil.checkPermissionsAllGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        mIsPermissionSuccess = hasPermission;
        // The partial-access guide and the permission tip are refreshed before the grid, so their
        // visibility matches the grant just read.
        initManageUserSelectedPhoto();
        initRequestPermissionTip();
        if (mIsPermissionSuccess) {
            showUIByOnPermissionSuccess();
        } else {
            // The rationale dialog is offered only on the not-ask-again path; a plain denial
            // leaves just the visible permission tip.
            if (showDialog) {
                List<String> permissions = PermissionUtil.getMediaPermissionForSave(context, false, true);
                String[] permissionArray = permissions.toArray(new String[permissions.size()]);
                showPermissionRationaleDialog(permissionArray);
            }
        }
    }

    /**
     * The tip stays visible while access is missing, and tapping it reruns checkPermission.
     */
    private void initRequestPermissionTip() {
        if (mIsPermissionSuccess) {
            permissionTipViewExpand.setVisibility(View.GONE);
        } else {
            permissionTipViewExpand.setVisibility(View.VISIBLE);
        }
    }

    private void initManageUserSelectedPhoto() {
        // PermissionUtil decides anew on every call, so the guide hides once the user has widened
        // access.
        mIsNeedShowManageUserSelectedGuide = PermissionUtil.isNeedShowManageUserSelectedGuide(getApplicationContext());
        if (mIsNeedShowManageUserSelectedGuide) {
            manageUserSelectedPhotoTipView.setVisibility(View.VISIBLE);
        } else {
            manageUserSelectedPhotoTipView.setVisibility(View.GONE);
        }
    }

    //初始化UI
    private void showUIByOnPermissionSuccess() {
        // An empty cached id means the all-photos view: the title falls back to the generic album
        // string and the grid gets an empty bucket id.
        final String bucketId = AppCacheSharedPreferences.getCacheString(this, IMAGE_PICKER_BUCKET_ID);
        String bucketName;
        String realBucketId;
        if (TextUtils.isEmpty(bucketId)) {
            bucketName = getString(R.string.common_album);
            realBucketId = "";
        } else {
            bucketName = AppCacheSharedPreferences.getCacheString(this, IMAGE_PICKER_BUCKET_NAME);
            realBucketId = bucketId;
        }
        mNavText.setText(bucketName);
        // The tag lookup finds a grid restored by the FragmentManager after recreation, or one
        // added by an earlier grant on this screen.
        Fragment existingPicker = getSupportFragmentManager().findFragmentByTag(PICKER_FRAGMENT_TAG);
        if (existingPicker instanceof FragmentMultiImagePicker) {
            // A new grant on this screen reloads the grid it already shows; a restored grid loads
            // by itself.
            if (existingPicker == mPickerFragment) {
                mPickerFragment.setBucketId(realBucketId);
            }
            // After recreation mPickerFragment starts null, so the restored grid is adopted here
            // without setBucketId; holding it keeps later album switches aimed at the grid that is
            // actually shown.
            mPickerFragment = (FragmentMultiImagePicker) existingPicker;
            mPickerFragment.setIsFromImageSearch(mFromImageSearchPage);
        } else {
            // A new grid gets every option read in onCreate; commitNowAllowingStateLoss adds it at
            // once, even if the permission result arrives after state was saved, so switchFragment
            // and onAlbumPicked can use it right away.
            mPickerFragment = FragmentMultiImagePicker.newInstance(realBucketId, mMaxPickSize, mPickedArray, mNeedVideo,
                    mOnlyVideo, mDuration, mEnableCamera, mEnableAlbum, mEnableCropImage, mAutoRotate,
                    mEnableOriginalImage, mExtraParamsString, mSourcePage);
            mPickerFragment.setIsFromImageSearch(mFromImageSearchPage);
            getSupportFragmentManager().
                    beginTransaction().
                    add(R.id.content_body, mPickerFragment, PICKER_FRAGMENT_TAG).
                    commitNowAllowingStateLoss();
        }

        // Logs the bucket opened and whether the image-loading choice for this source page is in
        // use, for monitoring.
        MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor",
                new TrackMap("case", "ActivityPickCheckPermissionSuccess")
                        .addMap("bucketId", realBucketId)
                        .addMap("bucketName", bucketName)
                        .addMap("needVideo", mNeedVideo)
                        .addMap("useGlide", ImagePickerUtils.loadImageSolution(mSourcePage))
                        .addMap("sourcePage", !TextUtils.isEmpty(mSourcePage) ? mSourcePage : "")
        );
    }

    /**
     * Toggles between grid and album list; with no grid yet (access not confirmed) the list cannot
     * open, which is why the early return stays.
     */
    private void switchFragment() {
        if (mAlbumsFragment != null && mAlbumsFragment.isShown()) {
            hideAlbumsFragment();
        } else {
            if (mPickerFragment == null) return;
            mNavIcon.setImageResource(R.drawable.ic_toolbar_choose_arrow_up);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().
                    beginTransaction();
            // Only an enter animation is set; the grid is hidden without one.
            fragmentTransaction.setCustomAnimations(R.anim.albums_from_top_in, 0);
            // The album list is created on first open and then only shown or hidden, so its state
            // persists while the screen lives.
            if (mAlbumsFragment == null) {
                mAlbumsFragment = FragmentMultiAlbum.newInstance(mNeedVideo);
                mAlbumsFragment.setOnAlbumPickListener(this);
                fragmentTransaction.add(R.id.content_body, mAlbumsFragment).
                        hide(mPickerFragment).
                        commitNowAllowingStateLoss();
            } else {
                fragmentTransaction.show(mAlbumsFragment).
                        hide(mPickerFragment).
                        commitNowAllowingStateLoss();
            }
            // From here Back closes the album list instead of the screen.
            mAlbumsInterceptCallback.setEnabled(true);
        }
    }

    /**
     * Shows the grid in its own transaction first, then hides the list with an exit animation, so
     * the grid is visible behind the sliding list.
     */
    private void hideAlbumsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mNavIcon.setImageResource(R.drawable.ic_toolbar_choose_arrow_down);
        fragmentManager
                .beginTransaction()
                .show(mPickerFragment)
                .commitNowAllowingStateLoss();
        if (mAlbumsFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.albums_from_top_out);
            fragmentTransaction.hide(mAlbumsFragment).
                    commitNowAllowingStateLoss();
        }
        // Gives Back its default handling again once the list is closed.
        mAlbumsInterceptCallback.setEnabled(false);
    }

    @Override
    public void onAlbumPicked(AlbumItem albumItem) {
        hideAlbumsFragment();
        String bucketName;
        String bucketId;
        if (albumItem == null) {
            ToastUtil.showToastMessage(this, R.string.common_failed);
            return;
        }
        bucketId = albumItem.getBucketId();
        bucketName = albumItem.getBucketName();
        // A null bucket name resets to all photos: id and name are both stored as "", so the next
        // start also takes the empty-id branch in showUIByOnPermissionSuccess.
        if (bucketName != null) {
            mNavText.setText(bucketName);
        } else {
            bucketName = "";
            bucketId = "";
            mNavText.setText(R.string.common_album);
        }
        // Saved asynchronously with apply so the next opening of the picker starts in this album.
        SharedPreferences.Editor editor = AppCacheSharedPreferences.getAppCacheEditor(this);
        editor.putString(IMAGE_PICKER_BUCKET_ID, bucketId);
        editor.putString(IMAGE_PICKER_BUCKET_NAME, bucketName);
        editor.apply();
        // The grid reloads for the chosen bucket; an empty id here matches the all-photos case of
        // showUIByOnPermissionSuccess.
        mPickerFragment.setBucketId(bucketId);

        // Logs the item's own bucket id, which can differ from the stored "" when the name was
        // null.
        MonitorTrackInterface.getInstance().sendCustomEvent("ImAlbumMonitor",
                new TrackMap("case", "ImageAlbumPick")
                        .addMap("bucketId", albumItem.getBucketId())
                        .addMap("bucketName", bucketName)
        );

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Picture_Album");
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar chooser toggles the album list; other views routed here are ignored.
        if (view.getId() == R.id.id_toolbar_choose_layout) {
            switchFragment();
        }
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_with_choose_menu;
    }

    /**
     * Sends the cancel click event for this page.
     */
    @Override
    public void onBackTrackEvent() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Picture_Cancel");
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached in mPageTrackInfo, so later changes to the page-name extra have no
        // effect.
        if (mPageTrackInfo == null) {
            String pageName = getIntent().getStringExtra(INTENT_PAGE_NAME);
            if (TextUtils.isEmpty(pageName)) pageName = "multiImagePicker";
            mPageTrackInfo = new PageTrackInfo(pageName);
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /**
     * Goes through onAlbumPicked with a fresh AlbumItem, reusing its hide, save, reload and
     * tracking steps.
     */
    public void backToAllAndRefresh() {
        onAlbumPicked(new AlbumItem());
    }

    /**
     * Any value other than SOURCE_PAGE_FROM_IMAGE_SEARCH, null included, clears the flag; the flag
     * is passed to the grid in showUIByOnPermissionSuccess.
     */
    public static void setSourcPage(String sourcePage) {
        mFromImageSearchPage = TextUtils.equals(SOURCE_PAGE_FROM_IMAGE_SEARCH, sourcePage);
    }

    //申请读取更多照片的权限
    private void showManageUserSelectedGuide() {
        // A full grant reloads all photos; a refusal or not-ask-again falls back to judging the
        // grants actually held.
        OnPermissionResultListener onPermissionResultListener = new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permission) {
                //权限全部授予，刷新为全部照片
                manageUserSelectedGuideForAllowAll();
            }

            @Override
            public void onFailed(String[] permission) {
                //权限未全部授予，按当前授权情况处理
                manageUserSelectedGuideForAllowOther();
            }

            @Override
            public void onNotAskAgain(String[] permission) {
                //拒绝且不再询问，按当前授权情况处理
                manageUserSelectedGuideForAllowOther();
            }
        };

        // With nothing left to request, the method returns without a prompt and the current grid
        // stays.
        List<String> permissions = PermissionUtil.getMediaPermissionForReadMorePhoto(this.getApplicationContext(), false);
        if (permissions == null || permissions.size() == 0) {
            return;
        }
        final String[] permissionArray = permissions.toArray(new String[permissions.size()]);
        // Asks through the parent's window-style permission request, with this method's listener
        // receiving the result.
        checkPermissionForWindow(null, onPermissionResultListener, false, true, permissionArray);
    }

    //用户选择全部照片后逻辑处理
    private void manageUserSelectedGuideForAllowAll() {
        //判断是否仍需显示提示
        initManageUserSelectedPhoto();
        // Reloads through the all-photos path so the grid lists the media just made visible.
        backToAllAndRefresh();
    }

    //用户选择其他后逻辑处理
    private void manageUserSelectedGuideForAllowOther() {
        // Three cases: only the user-selected grant with neither image nor video grant reloads all
        // photos; no grant at all marks access lost and shows the request tip; any other mix, such
        // as images granted, changes nothing.
        Context context = this.getApplicationContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)) {
            backToAllAndRefresh();
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)) {
            // The grid is left as it is; only the tip returns so the user can ask again.
            mIsPermissionSuccess = false;
            initRequestPermissionTip();
        }
    }

    @Override
    public void onDestroy() {
        // Catches only NullPointerException; any other exception from the parent's destroy still
        // propagates.
        try {
            super.onDestroy();
        } catch (NullPointerException ex) {
        } //忽略父类销毁时抛出的空指针异常
    }
}
