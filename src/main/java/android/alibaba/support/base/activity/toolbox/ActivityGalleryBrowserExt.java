/*
 * Shows a swipeable full-screen image gallery on top of ActGalleryBrowser, and adds per-image
 * actions, saving and editing. The static start overloads pack the images, the start index, the
 * indicator flag, the action providers, a business module, an edit flag and free-form string
 * extras into one Intent, and initControl reads them back when the screen is set up. A long press
 * or the more button opens a context menu of the supported provider actions, then save, then edit
 * when allowed. Save first asks for media permission, then checks the image's scan result, then
 * saves the pager's current item. Edit opens ImageEditActivity, and its result replaces the
 * current image and reopens the menu.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.image.ActivityImageActionProvider;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.GalleryBrowserParam;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.imaging.ImageEditActivity;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.cache.DiskManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;
import com.alibaba.intl.android.picture.ActGalleryBrowser;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * pager, mCacheFiles, mImagePagerAdapter, mFromBizModule, saveImageFinishFlag and mPageTrackInfo
 * are used here without being declared, so they come from ActGalleryBrowser and are shared with
 * its code.
 */
public class ActivityGalleryBrowserExt extends ActGalleryBrowser {
    public static final String INTENT_IMAGE_BIZMODULE = "_intent_image_bizmodule";
    public static final String INTENT_IMAGE_ACTION_PROVIDER = "_intent_image_action_provider";
    /**
     * Only the GalleryBrowserParam overload writes this key; when it is absent, showEdit falls
     * back to true.
     */
    private static final String INTENT_IMAGE_SHOW_EDIT = "_intent_image_show_edit";
    /**
     * onActivityResult matches this code to take the edit branch, and hands every other code to
     * the action providers.
     */
    public static final int IMAGE_EDIT_REQUEST_CODE = 100;
    /**
     * The two scan-warning dialogs are kept in fields so a repeated save dismisses one that is
     * still showing before a new one is built.
     */
    private ConfirmDialog showPossibleWarning;
    private ConfirmDialog showConfirmWarning;
    private View mBottomContainer;

    /**
     * Filled from the intent in initControl and replaced by an empty list when absent, so later
     * loops can iterate it without a null check.
     */
    private ArrayList<? extends ImageActionProvider> mImageActionProviders;
    private MaterialStylePagerIndicator mIndicator;

    /**
     * The last menu shown, kept so onDestroy can dismiss it if it is still open.
     */
    private ContextMenuDialog mContextMenuDialog;

    public ActivityGalleryBrowserExt() {
    }

    /**
     * Every start overload builds its Intent here, so the three base keys always have the same
     * spelling; initControl reads showIndicator back with a default of true.
     */
    private static Intent buildIntent(Context context, ArrayList<CacheFile> uris, int index, boolean showIndicator) {
        Intent intent = new Intent(context, ActivityGalleryBrowserExt.class);
        intent.putExtra("CacheFileList", uris);
        intent.putExtra("PictureIndex", index);
        intent.putExtra("showIndicator", showIndicator);
        return intent;
    }

    @Deprecated
    public static void start(@NonNull Context context, ArrayList<CacheFile> uris, int index, boolean showIndicator) {
        context.startActivity(buildIntent(context, uris, index, showIndicator));
    }

    @Deprecated
    public static void start(@NonNull Context context, ArrayList<CacheFile> uris, ArrayList<? extends ImageActionProvider> actionProviders, int index, boolean showIndicator) {
        Intent intent = buildIntent(context, uris, index, showIndicator);
        intent.putExtra(INTENT_IMAGE_ACTION_PROVIDER, actionProviders);
        context.startActivity(intent);
    }

    @Deprecated
    public static void start(@NonNull Context context, ArrayList<CacheFile> uris, ArrayList<? extends ImageActionProvider> actionProviders, int index, boolean showIndicator, String bizModule) {
        // Passes null extras, which the next overload skips.
        start(context, uris, actionProviders, index, showIndicator, bizModule, null);
    }

    @Deprecated
    public static void start(@NonNull Context context, ArrayList<CacheFile> uris, ArrayList<? extends ImageActionProvider> actionProviders, int index, boolean showIndicator, String bizModule, Map<String, String> extras) {
        Intent intent = buildIntent(context, uris, index, showIndicator);
        intent.putExtra(INTENT_IMAGE_ACTION_PROVIDER, actionProviders);
        intent.putExtra(INTENT_IMAGE_BIZMODULE, bizModule);
        // Each entry becomes a top-level string extra written after the fixed keys, so an entry
        // with the same key as a fixed key replaces that value.
        if (extras != null && !extras.isEmpty()) {
            Set<Map.Entry<String, String>> entries = extras.entrySet();
            for (final Map.Entry<String, String> entry : entries) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }

    @Deprecated
    public static void start(@NonNull Activity context, int requestCode, ArrayList<CacheFile> uris, int index, boolean showIndicator) {
        // The caller gets back RESULT_OK and the last viewed index under "_name_index" from the
        // back handler.
        context.startActivityForResult(buildIntent(context, uris, index, showIndicator), requestCode);
    }

    public static void start(@NonNull Fragment fragment, int requestCode, ArrayList<CacheFile> uris, int index, boolean showIndicator) {
        // If the fragment has no context, nothing is launched and the caller is not told.
        if (fragment.getContext() == null) {
            return;
        }
        fragment.startActivityForResult(buildIntent(fragment.getContext(), uris, index, showIndicator), requestCode);
    }

    /**
     * A null browserParam is replaced by a default built one, so every later getter call has an
     * object to work on.
     */
    public static void start(Context context, ArrayList<CacheFile> uris, ArrayList<? extends ImageActionProvider> actionProviders, GalleryBrowserParam browserParam) {
        if (browserParam == null) {
            browserParam = new GalleryBrowserParam.Builder().build();
        }
        Intent intent = buildIntent(context, uris, browserParam.getPosition(), browserParam.isShowIndicator());
        intent.putExtra(INTENT_IMAGE_ACTION_PROVIDER, actionProviders);
        intent.putExtra(INTENT_IMAGE_BIZMODULE, browserParam.getBizModule());
        intent.putExtra(INTENT_IMAGE_SHOW_EDIT, browserParam.isShowEdit());
        Map<String, String> extras = browserParam.getExtras();
        if (extras != null && !extras.isEmpty()) {
            Set<Map.Entry<String, String>> entries = extras.entrySet();
            for (final Map.Entry<String, String> entry : entries) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // A result is requested only for a non-negative code on an Activity. For example, code 5
        // with an Application context falls through to a plain startActivity with no result.
        if (browserParam.getRequestCode() >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, browserParam.getRequestCode());
        } else {
            // NEW_TASK is added only when the param allows an app context and the context really
            // is an Application.
            if (browserParam.isAllowAppContext() && context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public int getInitLayout() {
        return R.layout.layout_activity_image_gallery_browse_ext;
    }

    @Override
    public void onImageClicked(LoadableGalleryImageView imageView, int index, String uri) {
        // A single tap goes through the back callback registered in onCreate, so it sets the
        // result and finishes the screen just like the back key.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onImageLongClicked(LoadableGalleryImageView v, final int currentPosition, String url) {
        if (isFinishing()) {
            return;
        }
        if (mCacheFiles == null || mCacheFiles.size() == 0) {
            return;
        }
        // Menu entries apply only to a CacheFile at the given position; any other element type
        // ends the long press without a menu.
        Object o = mCacheFiles.get(currentPosition);
        if (!(o instanceof CacheFile)) {
            return;
        }
        final CacheFile cacheFile = (CacheFile) o;
        // Only providers whose isActionSupported accepts this file get a menu row and can later be
        // dispatched.
        final ArrayList<ImageActionProvider> applicableProviders = new ArrayList<>();
        if (mImageActionProviders != null && !mImageActionProviders.isEmpty()) {
            for (int i = 0, size = mImageActionProviders.size(); i < size; i++) {
                ImageActionProvider provider = mImageActionProviders.get(i);
                if (provider.isActionSupported(cacheFile)) {
                    applicableProviders.add(provider);
                }
            }
        }
        // Rows come in a fixed order: provider labels in list order, then save, then edit. With
        // two supported providers and edit allowed, there are four rows and save is at index 2.
        ArrayList<String> labels = new ArrayList<>();
        for (ImageActionProvider provider : applicableProviders) {
            labels.add(provider.getActionName(this));
        }
        labels.add(getString(R.string.common_save));
        if (showEdit()){
            labels.add(getString(R.string.message_list_edit));
        }

        ContextMenuDialog contextMenuDialog = new ContextMenuDialog(this);
        contextMenuDialog.setMenuArray(labels).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row is dispatched by its label text, not its position, so a provider whose
                // label equals the save or edit string is handled by those branches instead.
                String item = contextMenuDialog.getItem(i);
                if (TextUtils.equals(item, getString(R.string.common_save))) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_PicturePreview_Save");
                    if (pager != null) {
                        // The permission and scan check use this file's scan result, but the save
                        // itself later takes the pager's current item.
                        checkSaveImage(cacheFile.getScanResult());
                    }
                } else if (TextUtils.equals(item, getString(R.string.message_list_edit))) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_PicturePreview_Edit");
                    // An empty asset path means the image is edited from its full URL, and any
                    // file left at the target path is deleted first. Otherwise the local asset
                    // path is edited.
                    if (TextUtils.isEmpty(cacheFile.getAssetPath())){
                        String editPath = generateFilePath();
                        File file = new File(editPath);
                        if (file.exists()){
                            file.delete();
                        }
                        ImageEditActivity.startRemote(ActivityGalleryBrowserExt.this, cacheFile.getFullImageUrl(), editPath, IMAGE_EDIT_REQUEST_CODE);
                    }else {
                        String editPath = generateFilePath();
                        ImageEditActivity.startLocal(ActivityGalleryBrowserExt.this, cacheFile.getAssetPath(), editPath, IMAGE_EDIT_REQUEST_CODE);
                    }
                } else {
                    // Every provider whose label matches is invoked, so two providers with the
                    // same label both run.
                    for (ImageActionProvider provider : applicableProviders) {
                        if (TextUtils.equals(item, provider.getActionName(ActivityGalleryBrowserExt.this))) {
                            provider.handleImageAction(ActivityGalleryBrowserExt.this, cacheFile);
                        }
                    }
                }
            }
        });

        contextMenuDialog.show();
        // Stored so onDestroy can dismiss the menu.
        mContextMenuDialog = contextMenuDialog;
    }

    /**
     * Builds a name like edited_<millis>.png in the "app_temp" area of DiskManager, and returns an
     * empty string when no file is handed back.
     */
    private String generateFilePath() {
        String fileName = System.currentTimeMillis() + ".png";
        File file = DiskManager.getInstance().getFile("app_temp", "edited_" + fileName);
        if (file == null) {
            return "";
        }
        return file.getAbsolutePath();
    }

    private void performDownloadImageClick() {
        // Taps are ignored while the inherited saveImageFinishFlag is false.
        if (!saveImageFinishFlag) {
            return;
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_PicturePreview_Save");
        if (mCacheFiles == null || pager == null) {
            return;
        }
        // The index is bounds-checked against the list; any exception from the lookup or the save
        // flow is caught and the tap has no effect.
        if (pager.getCurrentItem() < mCacheFiles.size()) {
            try {
                checkSaveImage(mCacheFiles.get(pager.getCurrentItem()).getScanResult());
            } catch (Exception e) {

            }
        }
    }

    private void checkSaveImage(String scanResult) {
        // The media permissions needed for saving are turned into an array for checkPermission.
        // Denial and never-ask-again both end the flow silently.
        List<String> permissions = PermissionUtil.getMediaPermissionForSave(getApplicationContext(), false, true);
        String[] result = permissions.toArray(new String[permissions.size()]);
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                // Only a granted request moves on to the scan-result check.
                checkVirus(scanResult);
            }

            @Override
            public void onFailed(String[] permissions) {

            }

            @Override
            public void onNotAskAgain(String[] permissions) {

            }
        }, result);
    }

    private void checkVirus(String scanResult) {
        // A missing scan result counts as safe
        String result = scanResult == null ? "safe" : scanResult.toLowerCase(Locale.ENGLISH);
        // The text is lowercased with Locale.ENGLISH, so "VIRUS" or "Warn" still match their
        // cases.
        switch (result) {
            case "virus":
                if (showConfirmWarning != null && showConfirmWarning.isShowing()) {
                    showConfirmWarning.dismiss();
                    showConfirmWarning = null;
                }
                // For a virus result the dialog has only a cancel label and no listener, so this
                // path never saves.
                showConfirmWarning = new ConfirmDialog(this).setTextContent(getString(R.string.attachment_virus_hight_content)).setCancelLabel(getString(R.string.attachment_virus_hight_confirm)).setCancelable(true);
                showConfirmWarning.show();
                break;
            // For a warn result, saving happens only when the dialog reports button tag -1.
            case "warn":
                if (showPossibleWarning != null && showPossibleWarning.isShowing()) {
                    showPossibleWarning.dismiss();
                    showPossibleWarning = null;
                }
                showPossibleWarning = new ConfirmDialog(this).setTextContent(getString(R.string.attachment_virus_low_content)).
                        setCancelLabel(getString(R.string.attachment_virus_low_cancel)).setConfirmLabel(getString(R.string.attachment_virus_low_continue));
                showPossibleWarning.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int buttonTag) {
                        if (buttonTag == -1) {
                            saveImage(pager.getCurrentItem());
                        }
                    }
                });
                showPossibleWarning.show();
                break;
            default:
                // Any other scan value, including null, saves the pager's current item right away.
                saveImage(pager.getCurrentItem());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, before this class checks the edit code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_EDIT_REQUEST_CODE && resultCode == RESULT_OK){
            if (data == null){
                return;
            }
            // The editor hands back the edited image as a serialized CacheFile; a missing intent
            // or extra leaves the gallery unchanged.
            CacheFile cacheFile = (CacheFile) data.getSerializableExtra("IMAGE_SAVE_CACHE_FILE");
            if (cacheFile == null){
                return;
            }
            // Marks the file's extra data with its asset path under the prefix shown.
            cacheFile.setExtraData("CloudDriveFileName:" + cacheFile.getAssetPath());
            replaceCurrentImage(cacheFile);
            // Reopens the menu on the edited image so it can be saved or acted on right away.
            onImageLongClicked(null, pager.getCurrentItem(), null);
        }else {
            // Only ActivityImageActionProvider instances receive these results; other providers
            // are skipped.
            if (mImageActionProviders != null) {
                for (ImageActionProvider provider : mImageActionProviders) {
                    if (provider instanceof ActivityImageActionProvider) {
                        ((ActivityImageActionProvider) provider).onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * Swaps the current item in place by index, so the list size stays the same, then notifies the
     * adapter so the page redraws.
     */
    public void replaceCurrentImage(CacheFile cacheFile){
        mCacheFiles.remove(pager.getCurrentItem());
        mCacheFiles.add(pager.getCurrentItem(), cacheFile);
        mImagePagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    private boolean isFromChat() {
        // mFromBizModule is set in initControl from the biz-module extra.
        return "chat_message_big".equals(mFromBizModule);
    }

    @Override
    public void initControl() {
        super.initControl();
        boolean showIndicator = getIntent().getBooleanExtra("showIndicator", true);
        mImageActionProviders = (ArrayList<? extends ImageActionProvider>) getIntent().getSerializableExtra(INTENT_IMAGE_ACTION_PROVIDER);
        if (mImageActionProviders == null) {
            mImageActionProviders = new ArrayList<>();

        }
        mFromBizModule = getIntent().getStringExtra(INTENT_IMAGE_BIZMODULE);
        mIndicator = findViewById(R.id.indicator);
        // The indicator appears only with more than one page and the flag on; a single image
        // always hides it.
        if (mImagePagerAdapter.getCount() > 1 && showIndicator) {
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setViewPager(pager);
            mImagePagerAdapter.notifyDataSetChanged();
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        mBottomContainer = findViewById(R.id.fl_bottom_container);
        findViewById(R.id.image_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDownloadImageClick();
            }
        });
        findViewById(R.id.image_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageLongClicked(null, pager.getCurrentItem(), null);
            }
        });
        // When the runtime context reports isAccioApp, the history button stays hidden whatever
        // the source.
        if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
            ((ImageView) findViewById(R.id.image_history_list)).setVisibility(View.GONE);
        } else {
            // The history button shows only for the chat module when not opened from history. It
            // runs every provider labelled with the documents title string, passing an empty
            // CacheFile.
            if (isFromChat() && !isFromHistory()) {
                ImageView historyList = findViewById(R.id.image_history_list);
                historyList.setVisibility(View.VISIBLE);
                historyList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (ImageActionProvider provider : mImageActionProviders) {
                            if (TextUtils.equals(getString(R.string.atm_documents_title), provider.getActionName(ActivityGalleryBrowserExt.this))) {
                                provider.handleImageAction(ActivityGalleryBrowserExt.this, new CacheFile());
                                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_PicturePreview_MediaList");
                            }
                        }
                    }
                });
            }
        }

        // From API 35 the navigation bar's bottom inset becomes bottom padding on the container
        // and is added to the 40dp indicator margin. For example, a 48px inset at density 3 gives
        // 120 + 48 = 168px. The insets are returned unconsumed.
        if (android.os.Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(mBottomContainer, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
                    lp.bottomMargin = ScreenUtils.dp2px(40) + bottom;
                    mIndicator.setLayoutParams(lp);
                    mBottomContainer.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
                    return insets;
                }
            });
        }
    }

    private boolean showEdit(){
        // Opening from history always turns editing off; otherwise the intent flag decides, with a
        // default of true.
        if (isFromHistory()){
            return false;
        }
        return getIntent() != null && getIntent().getBooleanExtra(INTENT_IMAGE_SHOW_EDIT, true);
    }

    private boolean isFromHistory() {
        // Only the exact string "true" counts; a missing extra or any other text is false.
        return getIntent() != null && TextUtils.equals(getIntent().getStringExtra("AssignChatHistory"), "true");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.CustomNoTitle);
        super.onCreate(savedInstanceState);
        registerBackPressedCallbacks();
    }

    private void registerBackPressedCallbacks() {
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Taps and back presses can arrive more than once; the flag makes the result,
                // finish and tracking happen once.
                if (backAlreadyPressed) {
                    return;
                }
                backAlreadyPressed = true;
                Intent intent = new Intent();
                // Falls back to index 0 when there is no pager.
                intent.putExtra("_name_index", pager == null ? 0 : pager.getCurrentItem());
                setResult(RESULT_OK, intent);
                finish();
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_PicturePreview_Exit");
            }
        });
    }

    private boolean backAlreadyPressed = false;

    @Override
    public void onDestroy() {
        // The open menu is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (mContextMenuDialog != null && mContextMenuDialog.isShowing()) {
            mContextMenuDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 获取页面追踪信息
     */
    @Override
    public PageTrackInfo getPageInfo() {
        // Created once on first use with behavix disabled, then reused for every tracking call.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("act_gallery_browser_ext");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}
