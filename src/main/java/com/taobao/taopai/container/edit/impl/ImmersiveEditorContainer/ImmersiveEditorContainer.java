/*
 * Builds an immersive editor screen with three pieces: a bottom toolbar of module buttons, a
 * preview top bar, and an edit top bar that replaces it while a module panel is open. Module
 * groups from the "bottomToolSet" category are registered into a panel show group and an overlay
 * show group. Each group stores the keys it was given back on its descriptor and is indexed by its
 * panel key. Tapping a toolbar item either opens a panel through showEditModule or opens a page
 * through the activity callback. While a panel is open, mCurrentEditModuleIndex holds its key, and
 * apply, cancel and back all finish through editDone. For "PopupSqueeze" groups the preview
 * shrinks and lifts while the panel shows, but only for some aspect ratios.
 */
package com.taobao.taopai.container.edit.impl.ImmersiveEditorContainer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.BaseEditorContainer;
import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.module.EditorModuleManager;
import com.taobao.taopai.container.edit.module.EditorModuleManager.ContentType;
import com.taobao.taopai.container.edit.module.EditorModuleManager.ModuleDescriptor;
import com.taobao.taopai.container.edit.module.EditorModuleManager.ModuleGroupDescriptor;
import com.taobao.taopai.container.edit.module.show.ModuleShowGroup;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public final class ImmersiveEditorContainer extends BaseEditorContainer {

    /**
     * Category passed to getModuleGroupDescriptors to fetch the groups that become toolbar items.
     */
    private static final String MODULE_CATEGORY_BOTTOMTOOLSET = "bottomToolSet";
    /**
     * Property naming the page that a non-panel toolbar item opens; only "SelectCover" is acted
     * on.
     */
    private static final String PROPERTY_OPEN_PAGE_NAME = "openPageName";

    private static final String PANEL_MODULE_TYPE_NAME = "Panel";
    /**
     * Descriptor keys under which the show groups' returned keys are appended, so a group can
     * later be found in either show group.
     */
    private static final String PANEL_INDEX = "panel_index";

    private static final String OVERLAY_INDEX = "overlay_index";
    private static final String OVERLAY_MODULE_TYPE_NAME = "Overlay";

    private FrameLayout mTopbarLayout; // 顶部工具栏
    private TextView mModuleNameTextv;
    private LinearLayout mToolsetLayout; // 底部工具栏

    private ModuleShowGroup mToolsetGroup;
    private ModuleShowGroup mOverlayShowGroup;

    private List<ModuleGroupDescriptor> mToolsetModuleGroups;
    /**
     * Maps panel key to group; only groups whose panel module was added with a non-empty key
     * appear here, so overlay-only groups cannot be opened by showEditModule.
     */
    private final HashMap<String, ModuleGroupDescriptor> mModuleGroupIndexMap = new HashMap<>();

    private View mPreviewTopBar;

    private View mEditTopBar;

    /**
     * Null when no panel is open; backPressed and editDone depend on this.
     */
    private String mCurrentEditModuleIndex;

    /**
     * Held weakly; if the activity is gone, onCreateContainView skips the cutout adjustment.
     */
    private final WeakReference<Activity> mActivity;

    /**
     * The no-argument Handler binds to the constructing thread's looper; it is used to delay
     * restoring the bars after a hide.
     */
    private final Handler mHandler = new Handler();

    private final View.OnClickListener mOpenPanelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the PANEL_INDEX value set in addToolsetItem; it is "" when the group had
            // no panel, which finds no map entry, so nothing opens.
            String moduleIndex = (String) v.getTag();
            showEditModule(moduleIndex);
        }
    };

    /**
     * Shows the group's panel and overlay at the root container's current size, swaps the preview
     * top bar for the edit top bar titled with the group's name, and hides the toolbar.
     */
    private void showEditModule(String moduleIndex) {
        ModuleGroupDescriptor descriptor = mModuleGroupIndexMap.get(moduleIndex);
        if (descriptor == null) {
            return;
        }
        buriedPoint(descriptor);
        final View contanerView = getRootContainerView();
        mToolsetGroup.show(contanerView.getWidth(), contanerView.getHeight(), moduleIndex);
        mOverlayShowGroup.show(contanerView.getWidth(), contanerView.getHeight(), descriptor.getAppendValue(
                OVERLAY_INDEX, ""));
        mPreviewTopBar.setVisibility(View.GONE);
        mEditTopBar.setVisibility(View.VISIBLE);
        mModuleNameTextv.setText(descriptor.getProperty("name", ""));
        mToolsetLayout.setVisibility(View.GONE);
        // Recorded last, so editDone and backPressed only treat a panel as open once it has
        // actually been shown.
        mCurrentEditModuleIndex = moduleIndex;
    }

    private final View.OnClickListener mOpenPageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final String pageName = (String) v.getTag();
            // Any page name other than "SelectCover" is ignored.
            if ("SelectCover".equals(pageName)) {
                mActivityCallback.openSelectCover();
                TPUTUtil.VideoPreview.coverTab(mTaopaoParameters);
            }
        }
    };

    public ImmersiveEditorContainer(final Activity activity, final FragmentManager fragmentManager,
                                    final SessionClient sessionClient,
                                    final TaopaiParams taopaoParams,
                                    final SessionBootstrap sessionBootstrap,
                                    final ActivityCallback activityCallback) {

        super(activity, fragmentManager, sessionClient, taopaoParams, sessionBootstrap, activityCallback);

        mActivity = new WeakReference<>(activity);
    }

    /**
     * Must run before the toolbar items are built, because addToolsetItem reads the PANEL_INDEX
     * values appended here.
     */
    private void setupModules() {

        mToolsetModuleGroups = getModuleGroupDescriptors(MODULE_CATEGORY_BOTTOMTOOLSET);

        mToolsetGroup = createReplaceModuleShowGroup(R.id.ly_taopai_control_panel);
        mOverlayShowGroup = createOverlayModuleShowGroup(R.id.ly_taopai_preview_overlay);

        mToolsetGroup.setModuleShowListener(new ModuleShowGroup.IModuleShowListener() {
            @Override
            public void onModuleShow(String key, Size modulePosGlRelative, long animDelay) {

                final ModuleGroupDescriptor descriptor = mModuleGroupIndexMap.get(key);
                // A missing "showType" defaults to "Popup", so only an explicit "PopupSqueeze"
                // moves the preview.
                final String type = descriptor.getProperty("showType", "Popup");
                if ("PopupSqueeze".equals(type)) {
                    popupSqueeze(modulePosGlRelative, animDelay);
                }
            }

            @Override
            public void onModuleHide(String key, Size modulePosGlRelative, long animDelay) {

                final ModuleGroupDescriptor descriptor = mModuleGroupIndexMap.get(key);
                final String type = descriptor.getProperty("showType", "Popup");
                if ("PopupSqueeze".equals(type)) {
                    depopupSqueeze();
                }
                // Bars are restored after animDelay, the delay the show group reports for the
                // hide, rather than immediately.
                mHandler.postDelayed(() -> {
                    mPreviewTopBar.setVisibility(View.VISIBLE);
                    mEditTopBar.setVisibility(View.GONE);
                    mToolsetLayout.setVisibility(View.VISIBLE);
                }, animDelay);
            }
        });

        for (ModuleGroupDescriptor moduleGroupDescriptor : mToolsetModuleGroups) {

            final ModuleDescriptor panelModuleDescriptor = moduleGroupDescriptor.getModuleByType(
                    PANEL_MODULE_TYPE_NAME);
            final ModuleDescriptor overlayModuleDescriptor = moduleGroupDescriptor.getModuleByType(
                    OVERLAY_MODULE_TYPE_NAME);

            if (null != panelModuleDescriptor) {
                // The panel key is both appended to the descriptor and used as the index key; the
                // overlay key below is only appended.
                String moduleKey = mToolsetGroup.addModule(moduleGroupDescriptor, panelModuleDescriptor);
                if (!TextUtils.isEmpty(moduleKey)) {
                    moduleGroupDescriptor.appendValue(PANEL_INDEX, moduleKey);
                    mModuleGroupIndexMap.put(moduleKey, moduleGroupDescriptor);
                }
            }
            if (null != overlayModuleDescriptor) {
                String overlayKey = mOverlayShowGroup.addModule(moduleGroupDescriptor, overlayModuleDescriptor);
                if (!TextUtils.isEmpty(overlayKey)) {
                    moduleGroupDescriptor.appendValue(OVERLAY_INDEX, overlayKey);
                }
            }
        }
    }

    /**
     * Reverses popupSqueeze over a fixed 300 ms: scale goes from 0.567 to 1.0 for portrait video,
     * and translation goes from -88dp to 0.
     */
    public void depopupSqueeze() {
        // The aspect ratio is truncated to one decimal and compared with 0.75 → 0.7 and 9/16 =
        // 0.5625 → 0.5, so only ratios in [0.5, 0.6) or [0.7, 0.8) proceed; for example, 0.5625
        // passes and 1.0 returns early.
        float a = new BigDecimal(mBindingAspectRatio.getAspectRatio()).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float b = new BigDecimal(0.75f).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float c = new BigDecimal(9f / 16f).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        if (a != b && a != c) {
            return;
        }
        final View previewContainer = getPreviewContainerView();
        final ValueAnimator animator = ValueAnimator
                .ofFloat(0.f, 1.f)
                .setDuration(300);
        animator.addUpdateListener(animation -> {
            Size videoSize = getVideoSize();
            // Scaling applies only when the video is taller than wide; translation applies to
            // every ratio that passed the check.
            if (videoSize.width < videoSize.height) { //竖屏尺寸
                previewContainer.setScaleX(0.567f + animation.getAnimatedFraction() * 0.433f);
                previewContainer.setScaleY(0.567f + animation.getAnimatedFraction() * 0.433f);
            }
            previewContainer.setTranslationY(
                    (animation.getAnimatedFraction() - 1) * ScreenUtils.dpToPx(getActivity().getApplicationContext(),
                            88.0f));
        });
        animator.start();
        // The preview's touch listener is cleared at the start of both the squeeze and its
        // reverse.
        previewContainer.setOnTouchListener(null);
    }

    /**
     * Shrinks and lifts the preview over animDelay ms. At fraction 0.5, for example, the scale is
     * 1 - 0.5 × 0.433 = 0.7835 and the translation is -44dp; at the end they reach 0.567 and
     * -88dp.
     */
    public void popupSqueeze(Size modulePosGlRelative, long animDelay) {
        float a = new BigDecimal(mBindingAspectRatio.getAspectRatio()).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float b = new BigDecimal(0.75f).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float c = new BigDecimal(9f / 16f).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        if (a != b && a != c) {
            return;
        }
        final View previewContainer = getPreviewContainerView();
        final ValueAnimator animator = ValueAnimator
                .ofFloat(0.f, 1.f)
                .setDuration(animDelay);
        animator.addUpdateListener(animation -> {
            Size videoSize = getVideoSize();
            if (videoSize.width < videoSize.height) { //竖屏尺寸
                previewContainer.setScaleX(1.0f - animation.getAnimatedFraction() * 0.433f);
                previewContainer.setScaleY(1.0f - animation.getAnimatedFraction() * 0.433f);
            }
            previewContainer.setTranslationY(
                    -animation.getAnimatedFraction() * ScreenUtils.dpToPx(getActivity().getApplicationContext(),
                            88.0f));
        });
        animator.start();
        previewContainer.setOnTouchListener(null);
    }

    private void addToolsetItem(ModuleGroupDescriptor descriptor) {
        TextView textView = new TextView(getActivity());
        textView.setTextColor(Color.WHITE);
        textView.setCompoundDrawablePadding(topx(5));
        String name = descriptor.getProperty("name", "模块");
        textView.setText(name);

        // The descriptor's showType field decides the click action here, while the show listener
        // reads the "showType" property. "Popup" and "PopupSqueeze" open a panel; any other value
        // opens a page.
        final String type = descriptor.showType;
        if ("PopupSqueeze".equals(type) || "Popup".equals(type)) {
            textView.setOnClickListener(mOpenPanelClickListener);
            textView.setTag(descriptor.getAppendValue(PANEL_INDEX, ""));
        } else {
            textView.setOnClickListener(mOpenPageClickListener);
            textView.setTag(descriptor.getProperty(PROPERTY_OPEN_PAGE_NAME, ""));
        }

        textView.setGravity(Gravity.CENTER);
        Drawable drawable;
        String iconPath = descriptor.getProperty("icon", "icon_default");
        // Resource icons are resolved through the module manager, and any other content type falls
        // back to the built-in effect drawable.
        if (ContentType.RESOURCE == EditorModuleManager.getContentType(iconPath)) {
            drawable = getActivity().getResources().getDrawable(mModuleManager.getResId(iconPath));
        } else {
            drawable = getActivity().getResources().getDrawable(R.drawable.taopai_icon_edittool_effect);
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The width is fixed at 32dp and the height keeps the icon's aspect ratio with integer
        // division before conversion; a 64×48 icon, for example, gives 32 × 48 / 64 = 24dp.
        drawable.setBounds(0, 0, topx(32), topx(32 * height / width));
        textView.setCompoundDrawables(null, drawable, null, null);
        LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels and are not passed through topx.
        textviewParams.leftMargin = 40;
        textviewParams.rightMargin = 40;
        mToolsetLayout.addView(textView, textviewParams);
    }

    /**
     * Converts dp to px with rounding; at density 2.75, for example, 5dp gives 13.75 + 0.5 =
     * 14.25, which becomes 14.
     */
    private int topx(int dn) {
        return (int) (getActivity().getResources().getDisplayMetrics().density * dn + 0.5f);
    }

    /**
     * Sends one tracking event per opened group. Known names map to dedicated events, any other
     * name is sent through customTab, and a null name sends nothing.
     */
    private void buriedPoint(ModuleGroupDescriptor moduleGroupDescriptorVideo) {
        if (moduleGroupDescriptorVideo == null) {
            return;
        }
        if (moduleGroupDescriptorVideo.groupName != null) {
            switch (moduleGroupDescriptorVideo.groupName) {
                case "Cut":
                    TPUTUtil.VideoPreview.cutTab(mTaopaoParameters);
                    break;
                case "Filter":
                    TPUTUtil.VideoPreview.filterTab(mTaopaoParameters);
                    break;
                case "Effect":
                    TPUTUtil.VideoPreview.effectTab(mTaopaoParameters);
                    break;
                case "Music":
                    TPUTUtil.VideoPreview.musicTab(mTaopaoParameters);
                    break;
                case "Label":
                    TPUTUtil.VideoPreview.fontTab(mTaopaoParameters);
                    break;
                default:
                    TPUTUtil.VideoPreview.customTab(mTaopaoParameters, moduleGroupDescriptorVideo.groupName);
                    break;
            }
        }

    }

    @Override
    public void onCreate() {
        mToolsetLayout = (LinearLayout) findViewById(R.id.ly_taopai_toolset);
        mPreviewTopBar = findViewById(R.id.ly_preview_topbar);
        mEditTopBar = findViewById(R.id.ly_edit_topbar);
        findViewById(R.id.btn_preview_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivityCallback.gotoMergeActivity();
                TPUTUtil.VideoPreview.next(mTaopaoParameters, mSessionClient.getProject());
            }
        });
        findViewById(R.id.btn_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivityCallback.finish();
            }
        });
        findViewById(R.id.btn_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel passes true and apply passes false, so both end the edit the same way
                // apart from that flag given to moduleEditDone.
                editDone(true);
            }
        });
        findViewById(R.id.btn_edit_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDone(false);
            }
        });

        // Modules are registered before the loop so each toolbar item can read its group's
        // PANEL_INDEX tag.
        setupModules();
        for (ModuleGroupDescriptor moduleGroup : mToolsetModuleGroups) {
            addToolsetItem(moduleGroup);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public View onCreateContainView(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.ly_edit_container_immersive, null);
        mTopbarLayout = view.findViewById(R.id.ly_edit_topbar);
        mModuleNameTextv = (TextView) view.findViewById(R.id.txtv_edit_module_name);

        // getRootWindowInsets requires API 23. On screens with a display cutout, the top bar is
        // pushed down by the cutout's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity editorActivity = mActivity.get();
            if (editorActivity == null) {
                return view;
            }
            WindowInsets windowInsets = editorActivity.getWindow().getDecorView().getRootWindowInsets();
            if (TPSupportDisplayCutout.isCutoutScreen(editorActivity, windowInsets)) {
                int cutoutHeight = TPSupportDisplayCutout.getCutoutHeight(editorActivity, windowInsets);
                ((FrameLayout.LayoutParams) mTopbarLayout.getLayoutParams()).topMargin = cutoutHeight;
            }
        }
        return view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Does nothing if no panel is open or its key is not indexed; otherwise it reports the edit
     * result, hides both show groups and clears the open-panel key.
     */
    private void editDone(boolean isCancel) {

        final ModuleGroupDescriptor editingModule = mModuleGroupIndexMap.get(mCurrentEditModuleIndex);
        if (editingModule != null) {

            moduleEditDone(editingModule, isCancel);

            // Bars are not touched here; the onModuleHide listener set in setupModules restores
            // them.
            mToolsetGroup.hide();
            mOverlayShowGroup.hide();
            mCurrentEditModuleIndex = null;
        }
    }

    @Override
    public boolean backPressed() {

        // Back while a panel is open acts as cancel and consumes the event; otherwise the base
        // class decides.
        if (mCurrentEditModuleIndex != null) {
            editDone(true);
            return true;
        } else {
            return super.backPressed();
        }
    }

}
