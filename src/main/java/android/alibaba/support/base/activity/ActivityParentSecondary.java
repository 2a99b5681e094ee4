/*
 * Builds a secondary page in onCreate. It first lets the subclass read its runtime environment. It
 * then either installs a whole layout from the subclass and finds the toolbar, content body and
 * bottom container by id, or assembles a default tree: toolbar, optional app bar and content
 * inside a CoordinatorLayout, with a bottom container over its foot. Subclasses steer the build
 * only through the layout getters and flag methods. After the views exist, the head, body and
 * bottom hooks run in that order, so body code finds the toolbar already set up as the action bar.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.base.dialog.WarningDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * 二级页面的基类：顶部是工具栏（标题、返回按钮或自定义视图），下面是子类给出的内容布局。
 * 创建时依次调用 {@link #initRuntimeEnv()}、{@link #initHeadControl()}、{@link #initBodyControl()}
 * 和 {@link #initBottomControl()}。
 */
public class ActivityParentSecondary extends ActivityParentBase {

    /**
     * Null before onCreate, or when a whole-page layout has no R.id.toolbar, which is why the
     * methods below check it for null.
     */
    protected Toolbar mToolbar;
    /**
     * The toolbar title, when a subclass sets it instead of overriding getActivityNavTitle.
     */
    protected String mActivityNavTitle;
    /**
     * 页面的根视图
     */
    protected ViewGroup mViewGroup;
    /**
     * Null when a whole-page layout has no R.id.fl_bottom_container; the bottom bar is then never
     * inflated.
     */
    protected ViewGroup mBottomContainer;
    /**
     * One badge view shared by every call of displayActionBarBadgeCount, created on the first
     * call.
     */
    private TextView mBadgeView;
    /**
     * The last warning dialog shown, kept so that a new warning can dismiss it first.
     */
    private WarningDialog mWarningDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout getter is asked, so those getters may depend on what it reads.
        initRuntimeEnv();
        int entireLayout = getEntireLayout();
        if (entireLayout != 0) {
            // The page supplies its whole layout: toolbar, app bar and content are looked up by id.
            setContentView(entireLayout);
            // The first child of the window's content frame is the root of the whole layout just
            // set.
            mViewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            mToolbar = findViewById(R.id.toolbar);
            ViewGroup body = findViewById(R.id.content_body);
            // Without a content_body, the whole-layout root serves as the content view and
            // getLayoutContent is not inflated at all.
            mContentView = body != null ? body : mViewGroup;
            if (body != null && getLayoutContent() != 0) {
                LayoutInflater.from(this).inflate(getLayoutContent(), body, true);
            }
            mBottomContainer = findViewById(R.id.fl_bottom_container);
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            mViewGroup = root;
            int toolbarLayout = getToolbarLayout();
            // The toolbar layout may be a Toolbar itself, or contain one with id R.id.toolbar.
            View toolbarView = toolbarLayout != 0 ? LayoutInflater.from(this).inflate(toolbarLayout, root, false) : null;
            if (toolbarView instanceof Toolbar) {
                mToolbar = (Toolbar) toolbarView;
            } else if (toolbarView != null) {
                mToolbar = toolbarView.findViewById(R.id.toolbar);
            }
            if (mToolbar == null) {
                // A plain Toolbar is created when there is no toolbar layout or it holds no
                // R.id.toolbar, so head setup has a toolbar in this branch.
                mToolbar = new Toolbar(this);
            }
            root.addView(toolbarView != null ? toolbarView : mToolbar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int appbarLayout = getAppbarLayout();
            if (appbarLayout != 0) {
                root.addView(LayoutInflater.from(this).inflate(appbarLayout, root, false));
            }
            int layout = getLayoutContent();
            if (layout != 0) {
                View content = LayoutInflater.from(this).inflate(layout, root, false);
                // A height of 0 with weight 1 makes the content take all the height left below the
                // toolbar and the app bar.
                root.addView(content, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            } else {
                // Without a content layout the body is an empty R.id.content frame for fragments.
                FrameLayout content = new FrameLayout(this);
                content.setId(R.id.content);
                root.addView(content, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            // The bottom bar lies over the content's foot, in a CoordinatorLayout as its pages expect.
            CoordinatorLayout frame = new CoordinatorLayout(this);
            frame.addView(root, new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The bottom container is a sibling of root inside the CoordinatorLayout, so with
            // bottom gravity it overlays root's lower edge instead of taking height from it.
            mBottomContainer = new FrameLayout(this);
            CoordinatorLayout.LayoutParams bottomParams = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomParams.gravity = Gravity.BOTTOM;
            frame.addView(mBottomContainer, bottomParams);
            // In this branch the content view is the whole vertical root, toolbar included.
            mContentView = root;
            setContentView(frame);
        }
        int bottombarLayout = getBottombarLayout();
        // The bottom bar is inflated only for a layout id greater than 0 and only when a container
        // exists.
        if (bottombarLayout > 0 && mBottomContainer != null) {
            LayoutInflater.from(this).inflate(bottombarLayout, mBottomContainer, true);
        }
        // These hooks run only after setContentView, and in this order.
        initHeadControl();
        initBodyControl();
        initBottomControl();
    }

    /**
     * 整个页面的布局（含工具栏 R.id.toolbar、内容区 R.id.content_body 等）；0 表示使用默认结构
     */
    public int getEntireLayout() {
        return 0;
    }

    /**
     * 替换默认工具栏的布局；0 表示使用默认工具栏
     */
    protected int getToolbarLayout() {
        return 0;
    }

    /**
     * 工具栏下方、内容上方的布局；0 表示没有
     */
    protected int getAppbarLayout() {
        return 0;
    }

    /**
     * 内容下方的底部栏布局；不大于 0 表示没有
     */
    protected int getBottombarLayout() {
        return 0;
    }

    /**
     * 内容布局；0 表示没有布局
     */
    protected int getLayoutContent() {
        return 0;
    }

    /**
     * 读取启动参数等运行环境，在布局创建之前调用
     */
    protected void initRuntimeEnv() {
    }

    /**
     * 设置工具栏：标题、返回按钮，以及 {@link #getToolbarCustomViewLayout()} 给出的自定义视图
     */
    protected void initHeadControl() {
        if (mToolbar == null) {
            return;
        }
        try {
            setSupportActionBar(mToolbar);
            // The navigation click runs the same action that onOptionsItemSelected gives the home
            // item.
            mToolbar.setNavigationOnClickListener(v -> onNavIconLeftClickAction());
        } catch (IllegalStateException e) {
            // The theme already supplies an action bar; keep it and hide our own toolbar.
            mToolbar.setVisibility(View.GONE);
        }
        // This is the bar built from our toolbar, or the theme's own bar when installing ours
        // failed.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isNavIconLeftBack());
            String navTextLeft = getActivityNavTextLeft();
            // A non-empty left text replaces the up arrow with a clickable label at the toolbar's
            // start that runs the same navigation action.
            if (navTextLeft != null && navTextLeft.length() > 0) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                android.widget.TextView navText = new android.widget.TextView(this);
                navText.setText(navTextLeft);
                navText.setOnClickListener(v -> onNavIconLeftClickAction());
                mToolbar.addView(navText, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                        Toolbar.LayoutParams.WRAP_CONTENT, android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL));
            }
            // A null title from a subclass is shown as empty.
            String title = isNeedActivityToolbarTitle() ? getActivityNavTitle() : "";
            actionBar.setTitle(title == null ? "" : title);
            int customLayout = getToolbarCustomViewLayout();
            // Needs both the flag and a non-zero layout. With params, the view is inflated against
            // the toolbar for its layout params, left unattached and handed to the action bar with
            // those params. Without them, the action bar inflates the id itself.
            if (isNeedToolbarCustomView() && customLayout != 0) {
                actionBar.setDisplayShowCustomEnabled(true);
                Toolbar.LayoutParams customParams = getToolbarCustomViewLayoutParams();
                if (customParams != null) {
                    actionBar.setCustomView(getLayoutInflater().inflate(customLayout, mToolbar, false), customParams);
                } else {
                    actionBar.setCustomView(customLayout);
                }
            }
        }
    }

    protected void initBodyControl() {
    }

    protected void initBottomControl() {
    }

    /**
     * 工具栏标题
     */
    public String getActivityNavTitle() {
        // Never returns null, so callers can use the result as toolbar text directly.
        return mActivityNavTitle == null ? "" : mActivityNavTitle;
    }

    /**
     * Shows a close icon instead of the back arrow at the toolbar's left.
     */
    protected void setNavigationCloseIcon() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_action_bar_close);
        }
    }

    /**
     * Shows the back arrow at the toolbar's left again, e.g. after {@link #setNavigationCloseIcon()}.
     */
    protected void setNavigationBackIcon() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_md_arrow_back);
        }
    }

    public void setActivityNavTitle(String title) {
        // kept for initHeadControl, which may run after this
        mActivityNavTitle = title;
        // The action bar is preferred. Before one is installed, the title goes straight to the
        // toolbar, and a null title shows as empty either way.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title == null ? "" : title);
        } else if (mToolbar != null) {
            mToolbar.setTitle(title == null ? "" : title);
        }
    }

    /**
     * 是否在工具栏中显示 {@link #getToolbarCustomViewLayout()} 给出的自定义视图
     */
    public boolean isNeedToolbarCustomView() {
        return false;
    }

    /**
     * 工具栏里的自定义视图布局；0 表示没有
     */
    protected int getToolbarCustomViewLayout() {
        return 0;
    }

    /**
     * How the custom view sits in the toolbar; null keeps the action bar's default.
     */
    protected Toolbar.LayoutParams getToolbarCustomViewLayoutParams() {
        return null;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * 内容下方放底部栏的容器
     */
    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    /**
     * 工具栏上显示数量的角标；还没有显示过时为 null
     */
    public View getBadgeViewCustom() {
        return mBadgeView;
    }

    /**
     * 在菜单项上显示数量角标，数量不大于 0 时隐藏
     */
    public void displayActionBarBadgeCount(int menuItemId, int count) {
        if (mToolbar == null) {
            return;
        }
        // When no menu item has this id, the badge text still updates but the badge is attached to
        // nothing.
        MenuItem item = mToolbar.getMenu().findItem(menuItemId);
        if (mBadgeView == null) {
            mBadgeView = new TextView(this);
            mBadgeView.setGravity(Gravity.CENTER);
        }
        // Only one badge view exists, so giving it to another item moves it there. A tap on it is
        // replayed as a selection of that item.
        if (item != null && item.getActionView() != mBadgeView) {
            item.setActionView(mBadgeView);
            mBadgeView.setOnClickListener(v -> onOptionsItemSelected(item));
        }
        // For example, 150 shows "99+", 7 shows "7", and 0 or a negative count hides the badge.
        mBadgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        mBadgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 工具栏是否显示页面标题
     */
    public boolean isNeedActivityToolbarTitle() {
        return true;
    }

    /**
     * 点击工具栏左侧导航图标；默认返回
     */
    public void onNavIconLeftClickAction() {
        onBackPressed();
    }

    /**
     * 菜单项显示标志，由子类按位定义；默认 0
     */
    public int getMenuDisplayFlag() {
        return 0;
    }

    public boolean isMaterialDesign() {
        return false;
    }

    /**
     * 屏幕方向改变之后回调
     */
    protected void onScreenRotateAfter(int newRotation) {
    }

    /**
     * 显示提示，确认后关闭页面
     */
    public void onDisplayFinishDialog(String message) {
        // Skips the dialog while the activity is finishing or destroyed, because no window can be
        // shown for it then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The dialog cannot be cancelled, so only OK closes it, and then finishActivity runs.
        new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(message) ? "" : message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finishActivity())
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow arrives as android.R.id.home and is routed to the same
        // navigation action as the toolbar's click listener.
        if (item.getItemId() == android.R.id.home) {
            onNavIconLeftClickAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a warning that a file is blocked; the first label and listener go with the yes
     * button, the second with the no button.
     */
    public void showConfirmWarning(String content, String yesText, WarningDialog.OnPassWarningListener yesListener,
                                   String noText, WarningDialog.OnFailedWarningListener noListener) {
        // Builds the same dialog as showPossibleWarning; both go through showWarningDialog.
        showWarningDialog(content, yesText, yesListener, noText, noListener);
    }

    /**
     * Shows a warning that a file may be infected; the first label and listener go with the yes
     * button, the second with the no button.
     */
    public void showPossibleWarning(String content, String yesText, WarningDialog.OnPassWarningListener yesListener,
                                    String noText, WarningDialog.OnFailedWarningListener noListener) {
        showWarningDialog(content, yesText, yesListener, noText, noListener);
    }

    private void showWarningDialog(String content, String yesText, WarningDialog.OnPassWarningListener yesListener,
                                   String noText, WarningDialog.OnFailedWarningListener noListener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Dismissing the previous dialog keeps these methods to one warning on screen at a time. A
        // fresh dialog is built each time rather than reused.
        if (mWarningDialog != null && mWarningDialog.isShowing()) {
            mWarningDialog.dismiss();
        }
        mWarningDialog = new WarningDialog(this);
        mWarningDialog.setContent(content);
        mWarningDialog.setYes(yesText, yesListener);
        mWarningDialog.setNo(noText, noListener);
        mWarningDialog.show();
    }
}
