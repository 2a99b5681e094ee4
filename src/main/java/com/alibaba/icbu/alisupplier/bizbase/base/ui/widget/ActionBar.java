/*
 * Builds a custom title bar from the actionbar layout: a home area on the left, a title with an
 * optional subtitle and shop selector, a row of action buttons on the right, and two progress bars
 * inflated from stubs on first use. Each button comes from an Action, which supplies either a
 * drawable (shown in an ImageButton from actionbar_item) or its own content view. The view is
 * tagged with its Action, so the shared onClick, lookup, show/hide and removal methods can find it
 * again by equals. The foreground colour, from XML or a setter, feeds a LightingColorFilter that
 * tints action drawables as they are added. When the window draws under the status bar, the root
 * layout's top padding is set to the status-bar height.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.QUI;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * @deprecated
 * actionbar控件
 * 布局参考 R.layout.actionbar
 */
@Deprecated
public class ActionBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Multiply colour for the LightingColorFilter: its RGB channels are zero, so the filter drops
     * a drawable's own RGB and leaves only the added colour, while alpha is kept.
     */
    public static final int            DEAFULT_COLOR_FILTER        = 0xff000000;
    /**
     * Default added colour, so action icons come out white with their original alpha unless the
     * ab_foregroundColor attribute or setForegroundColor picks another colour.
     */
    public static final int            DEFAULT_FOREGROUND_COLOR_FILTER_ADD = 0xffffffff;

    /**
     * Filter applied to each action drawable on inflate, show, update and home setup; it is
     * rebuilt only in the constructor, and setActionColorFilter can replace it.
     */
    private ColorFilter foregroundFilter = null;
    /**
     * Stays null unless the ab_backgroundColor attribute or setActionBarBackgroundColor supplies a
     * colour; null means the layout's own background is left alone.
     */
    private Integer backgroundColor = null;
    private Integer foregroundColor = DEFAULT_FOREGROUND_COLOR_FILTER_ADD;
    private LayoutInflater             mInflater;

    View speratorView;

    RelativeLayout mHomeArea;
    ImageButton mHomeBtn;
    ImageView mLogoView;
    FrameLayout mTitleHomeLyt;
    FrameLayout mHomeActionLyt;

    TextView                           mTitleView;
    ViewGroup mActionsView;
    TextView mSubTitleView;
    private String selectedEmployeeAsset;

    ViewStub                           mProgressIndeterStub;
    ViewStub mProgressStub;
    ProgressBar mProgressIndeter;
    ProgressBar mProgress;

    /**
     * Created in onAttachedToWindow and dropped to null in onDetachedFromWindow, so it is null
     * whenever the bar is not attached.
     */
    private HashMap<String, View>      addViewList;
    LinearLayout                       addmsglayout;
    LinearLayout                       screen;

    /**
     * Starts empty so the constructor sets an empty title when no title attribute is given.
     */
    private String                     sTitle                  = "";
    AppCompatTextView                 shopSelectTV;

    /**
     * The order matters: the layout must be inflated before any findViewById, and attributes must
     * be read before the colours and the foreground filter are applied.
     */
    public ActionBar(Context context, AttributeSet attrs){
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.actionbar, this, true);
        addmsglayout = (LinearLayout) findViewById(R.id.addmsgview);
        screen = (LinearLayout) findViewById(R.id.screen);

        mHomeArea = (RelativeLayout) findViewById(R.id.action_home_area);
        mLogoView = (ImageView) findViewById(R.id.actionbar_home_logo);
        mHomeActionLyt = (FrameLayout) findViewById(R.id.actionbar_home_action);
        mHomeBtn = (ImageButton) findViewById(R.id.actionbar_home_btn);
        mTitleHomeLyt = (FrameLayout) findViewById(R.id.actionbar_title_home);
        mTitleView = (TextView) findViewById(R.id.actionbar_title);
        mSubTitleView = (TextView) findViewById(R.id.actionbar_subtitle);
        mActionsView = (ViewGroup) findViewById(R.id.actionbar_actions);
        speratorView = findViewById(R.id.bottom_line);
        mProgressIndeterStub = (ViewStub) findViewById(R.id.actionbar_indeter_progress);
        mProgressStub = (ViewStub) findViewById(R.id.vs_actionbar_progress);
        shopSelectTV = findViewById(R.id.actionbar_select_shop);

        // Fills sTitle, backgroundColor and foregroundColor from the XML attributes that are
        // present, leaving the field defaults for the rest.
        initTypedArray(context.obtainStyledAttributes(attrs, R.styleable.ActionBar));
        if (sTitle != null) {
            setTitle(sTitle);
        }
        if (backgroundColor != null) {
            super.setBackgroundColor(backgroundColor);
            // The root layout's background drawable is cleared first, so the plain colour replaces
            // any drawable set in the layout.
            screen.setBackgroundDrawable(null);
            screen.setBackgroundColor(backgroundColor);
        }
        if (foregroundColor != null) {
            mTitleView.setTextColor(foregroundColor);
        }
        // Built after the attributes are read so it uses the XML foreground colour; for example,
        // foreground 0xffff0000 turns every opaque icon pixel pure red.
        foregroundFilter = new LightingColorFilter(DEAFULT_COLOR_FILTER, foregroundColor);
        // Runs last, once screen has been found, because it changes the root layout's padding.
        useImmersivePadding();
    }

    /**
     * Turns an Action into the view placed in the actions row: the drawable path wins when both a
     * drawable and a content view exist, and it throws IllegalArgumentException when neither is
     * set.
     */
    private View inflateAction(Action action) {
        final Drawable drawable = action.getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(foregroundFilter);
        }

        View view;
        LinearLayout.LayoutParams lp;
        if (drawable != null) {
            view = mInflater.inflate(R.layout.actionbar_item, mActionsView, false);

            // Bounds are set to the drawable's own size; a drawable with no intrinsic size reports
            // -1 here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            final ImageButton img = (ImageButton) view.findViewById(R.id.actionbar_item);
            img.setImageDrawable(drawable);

            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only drawable buttons get the 8dp left gap; content views are added with no margin.
            lp.leftMargin = QUI.dp2px(getContext(), 8);
        }
        else {
            // A View has one parent, so the same content-view action cannot be added to two
            // containers at once.
            view = action.getContentView();
            if (view == null) {
                throw new IllegalArgumentException("Either Drawable or ContentView must set!");
            }
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.weight = 0;
        view.setLayoutParams(lp);
        // The tag is how onClick, getActionView, removeAction and showOrHideAction find the Action
        // again.
        view.setTag(action);
        view.setOnClickListener(this);
        // Dims the icon to half alpha while pressed and restores it on release; it returns false,
        // so the click listener still receives the event.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = action.getDrawable();
                if (drawable != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setAlpha(127);
                            break;

                        case MotionEvent.ACTION_UP:
                            drawable.setAlpha(255);
                            break;

                        default:
                            break;
                    }
                }

                return false;
            }
        });

        return view;
    }

    /**
     * Title-area version of inflateAction: drawable buttons fill the height and content views fill
     * the width, both centred in the FrameLayout, with no pressed-state alpha handling.
     */
    private View inflateTitleAction(Action action) {
        final Drawable drawable = action.getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(foregroundFilter);
        }

        View view;
        FrameLayout.LayoutParams lp;
        if (drawable != null) {
            view = mInflater.inflate(R.layout.actionbar_item, mTitleHomeLyt, false);

            final ImageButton img = (ImageButton) view.findViewById(R.id.actionbar_item);
            img.setImageDrawable(action.getDrawable());

            lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        else {
            view = action.getContentView();
            if (view == null) {
                throw new IllegalArgumentException("Either Drawable or ContentView must set!");
            }
            lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        view.setTag(action);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Loops only over the attributes actually set in XML, so fields for absent attributes keep
     * their defaults; the TypedArray is recycled at the end and must not be used afterwards.
     */
    private void initTypedArray(TypedArray a) {
        if (a == null) return;

        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.ActionBar_title) {
                sTitle = a.getString(R.styleable.ActionBar_title);
            }
            else if (attr == R.styleable.ActionBar_ab_backgroundColor) {
                backgroundColor = a.getColor(R.styleable.ActionBar_ab_backgroundColor, getResources().getColor(R.color.qn_fbfbfb));
            }
            else if (attr == R.styleable.ActionBar_ab_foregroundColor) {
                foregroundColor = a.getColor(R.styleable.ActionBar_ab_foregroundColor, getResources().getColor(R.color.black));
            }
        }

        a.recycle();
    }

    /**
     * Hidden actions use GONE, so they give up their space in the row.
     */
    private void showOrHideAction(Action action, boolean visible) {
        showOrHideAction(action, visible, false);
    }


    /**
     * Appends after the existing buttons, at index getChildCount().
     */
    public void addAction(Action action) {
        addAction(action, mActionsView.getChildCount());
    }

    /**
     * Each element is added in list order with addAction, so the first element ends up leftmost
     * among the new buttons.
     */
    public void addActions(ActionList actionList) {
        int N = actionList.size();
        for (int i = 0; i < N; ++i) {
            addAction(actionList.get(i));
        }
    }

    /**
     * Falls back to white foreground only when a background colour exists and no foreground colour
     * does.
     */
    public void checkForegroundTint() {
        if (backgroundColor != null && foregroundColor == null) {
            setForegroundColor(DEFAULT_FOREGROUND_COLOR_FILTER_ADD);
        }
    }

    /**
     * Passing null keeps the current icon and only disables the button; the call does nothing if
     * the layout has no home button.
     */
    public void disableHomeActionButton(Integer disableAction) {
        if (mHomeBtn == null) {
            return;
        }
        if (disableAction != null) {
            mHomeBtn.setImageResource(disableAction);
        }
        mHomeBtn.setEnabled(false);
    }

    public void enableHomeActionButton(Integer action) {
        if (mHomeBtn == null) {
            return;
        }
        if (action != null) {
            mHomeBtn.setImageResource(action);
        }

        mHomeBtn.setEnabled(true);
    }

    /**
     * Returns the first child of the actions row whose tag equals the action, or null when none
     * matches, including when action is null.
     */
    public View getActionView(Action action) {
        int tmpCount = mActionsView.getChildCount();
        for (int i = 0; i < tmpCount; ++i) {
            final View view = mActionsView.getChildAt(i);
            if (view != null) {
                final Object tag = view.getTag();
                if (tag instanceof Action && tag.equals(action)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Counts every child of the actions row, hidden ones included.
     */
    public int getActionCount() {
        return mActionsView.getChildCount();
    }
    public ImageButton getHomeActionButton() { return mHomeBtn; }
    public View getHomeArea() {
        return mHomeArea;
    }

    public ProgressBar getIndeterProgressBar() {
        return mProgressIndeter;
    }

    public ProgressBar getProgressBar() {
        return mProgress;
    }

    public View getRootLayout() {
        return screen;
    }

    public TextView getSubTitleTextView() {
        return mSubTitleView;
    }
    public String getTitle() {
        return String.valueOf(mTitleView.getText());
    }
    public TextView getTitleTextView() {
        return mTitleView;
    }

    public void hideAction(Action action) {
        showOrHideAction(action, false);
    }

    public void hideHomeAction() {
        mHomeArea.setVisibility(View.GONE);
    }

    public void hideIndeterProgressBar() {
        // isShown is also false when any ancestor is hidden or the bar is detached, so in that
        // case neither the visibility nor the listener is changed.
        if (mProgressIndeter != null && mProgressIndeter.isShown()) {
            mProgressIndeter.setVisibility(View.GONE);
            if (mOnIndeterProgressBarVisibilityChange != null) {
                mOnIndeterProgressBarVisibilityChange.onHide();
            }
        }
    }


    public void hideProgressBar() {
        if (mProgress != null && mProgress.isShown()) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the button's space in the row, unlike hideAction.
     */
    public void invisibleAction(Action action) {
        showOrHideAction(action, false, true);
    }

    public boolean isIndeterProgressBarShown() {
        // False until showIndeterProgressBar has inflated the stub.
        return mProgressIndeter == null ? false : mProgressIndeter.isShown();
    }

    public boolean isProgressBarShown() {
        return mProgress == null ? false : mProgress.isShown();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created only when missing, so repeated attach calls reuse the same map.
        if (addViewList == null) {
            addViewList = new HashMap<String, View>();
        }
    }

    @Override
    public void onClick(View v) {
        // Every action view and home view registers this listener; views whose tag is not an
        // Action are ignored.
        Object tag = v.getTag();
        if (tag instanceof Action) {
            ((Action) tag).performAction(v);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the message area's children on detach, before the map is released.
        addmsglayout.removeAllViews();
        addViewList = null;
        super.onDetachedFromWindow();

    }

    /**
     * Matches by equals on the view tag, so every view tagged with an equal action is a candidate
     * for removal.
     */
    public void removeAction(Action action) {
        int tmpCount = mActionsView.getChildCount();
        for (int i = 0; i < tmpCount; ++i) {
            final View view = mActionsView.getChildAt(i);
            if (view != null) {
                final Object tag = view.getTag();
                if (tag instanceof Action && tag.equals(action)) {
                    mActionsView.removeView(view);
                }
            }
        }
    }

    /**
     * Index counts all children of the actions row, hidden ones included.
     */
    public void removeActionAt(int index) {
        mActionsView.removeViewAt(index);
    }

    public void removeAllActions() {
        mActionsView.removeAllViews();
    }
    /**
     * When a title action is removed the text title is shown again, undoing setTitleAction.
     */
    public void removeHomeTitleAction(Action action) {
        int tmpCount = mTitleHomeLyt.getChildCount();
        for (int i = 0; i < tmpCount; ++i) {
            final View view = mTitleHomeLyt.getChildAt(i);
            if (view != null) {
                final Object tag = view.getTag();
                if (tag instanceof Action && tag.equals(action)) {
                    mTitleHomeLyt.removeView(view);
                    mTitleView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The colour goes to both the root layout and this view; if no foreground colour is set,
     * checkForegroundTint makes it white.
     */
    public void setActionBarBackgroundColor(int color){
        backgroundColor = color;
        screen.setBackgroundColor(color);
        super.setBackgroundColor(color);

        checkForegroundTint();
        invalidate();
    }

    /**
     * Stores the filter for actions added later and pushes it to the actions already in the row
     * and the home area through Action.setColorFilter, so each Action type decides how to apply
     * it.
     */
    public void setActionColorFilter(ColorFilter filter){
        foregroundFilter = filter;

        int tmpCount = mActionsView.getChildCount();
        for (int i = 0; i < tmpCount; ++i) {
            final View view = mActionsView.getChildAt(i);
            if(view != null && view.getTag() != null){
                Object tag=  view.getTag();
                if(tag instanceof Action){
                    ((Action)tag).setColorFilter(filter);
                }
            }
        }
        tmpCount = mHomeArea.getChildCount();
        for (int i = 0; i < tmpCount; ++i) {
            final View view = mHomeArea.getChildAt(i);
            if(view != null && view.getTag() != null){
                Object tag=  view.getTag();
                if(tag instanceof Action){
                    ((Action)tag).setColorFilter(filter);
                }
            }
        }
        invalidate();
    }
    /**
     * Replaces the icon of drawable actions in place; it looks up the actionbar_item ImageButton,
     * which only the drawable layout from inflateAction provides.
     */
    public void setActionLabel(Action action, Drawable drawable) {
        int tmpCount = mActionsView.getChildCount();
        for (int i = 0; i < tmpCount; ++i) {
            final View view = mActionsView.getChildAt(i);
            if (view != null) {
                final Object tag = view.getTag();
                if (tag instanceof Action && tag.equals(action)) {
                    final ImageButton img = (ImageButton) view.findViewById(R.id.actionbar_item);
                    img.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Only the horizontal margins of the actions row change; the current top and bottom margins
     * are kept.
     */
    public void setActionMargin(int left, int right){
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mActionsView.getLayoutParams();
        params.setMargins(left, params.topMargin, right, params.bottomMargin);
        mActionsView.setLayoutParams(params);
    }

    /**
     * Sets the drawable on both the root layout and this view, unlike setBackground, which changes
     * only the root layout.
     */
    public void setActionbarBackgroundDrawable(Drawable drawable) {
        if (screen != null) {
            screen.setBackgroundDrawable(drawable);
        }
        super.setBackgroundDrawable(drawable);
    }

    @Override
    @TargetApi(16)
    public void setBackground(Drawable background) {
        if (screen != null) {
            screen.setBackground(background);
        }
    }

    /**
     * Hides the default home button and logo, then adds the action's view to the home area; a
     * ReturnAction has its label and image tinted directly, and other actions receive the filter
     * through setColorFilter.
     */
    public void setCustomHomeAction(AbstractCustomAction action) {
        mHomeActionLyt.setVisibility(View.GONE);
        mLogoView.setVisibility(View.GONE);
        View contentView = inflateAction(action);
        if (foregroundColor != null && action instanceof ReturnAction) {
            TextView textView = (TextView) contentView.findViewById(R.id.textTitle);
            textView.setTextColor(foregroundColor);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.display);
            imageView.setColorFilter(foregroundFilter);
        }
        else {
            action.setColorFilter(foregroundFilter);
        }
        mHomeArea.addView(contentView);
        contentView.setTag(action);
    }

    /**
     * Shows the selected shop under the title, first longNick's; a tap on it lists the shops to
     * pick from, and the shop picked becomes the selected one and is passed on to callback.
     */
    public void showSelectShopAction(final EShopSelectWindow.ECallback callback, String longNick) {
        // Holds the initial selection until the selector reports a change.
        selectedEmployeeAsset = longNick;
        shopSelectTV.setVisibility(View.VISIBLE);
        // The title shrinks to 14sp to make room for the shop line under it.
        mTitleView.setTextSize(14.f);
        // The wrapper callback records the picked id before forwarding it, and it is safe to pass
        // a null callback.
        new EShopSelectWindow(getContext(), shopSelectTV, new EShopSelectWindow.ECallback() {
            @Override
            public void onShopChanged(String openAccountId) {
                selectedEmployeeAsset = openAccountId;
                if (callback != null) {
                    callback.onShopChanged(openAccountId);
                }
            }
        }, longNick, false, false);
    }

    /**
     * The long nick of the shop picked in the shop selector, or the one it was shown with.
     */
    public String getSelectedEmployeeAsset() {
        return selectedEmployeeAsset;
    }

    /**
     * Reuses the shop-selector line for plain text, in opaque white, and shrinks the title in the
     * same way.
     */
    public void setDesText(String des_str){
        shopSelectTV.setVisibility(View.VISIBLE);
        mTitleView.setTextSize(14.f);
        shopSelectTV.setText(des_str);
        shopSelectTV.setTextColor(0xffffffff);
    }


    /**
     * Changes the title colour and the cached colour used by later ReturnAction home setups; the
     * filter built in the constructor keeps its old colour.
     */
    public void setForegroundColor(int color){
        foregroundColor = color;
        mTitleView.setTextColor(color);
        invalidate();
    }

    /**
     * Uses the left padding from the actionbar_home_action_padding dimension.
     */
    public void setHomeAction(AbstractCustomAction action) {
        setHomeAction(action, getContext().getResources().getDimensionPixelSize(R.dimen.actionbar_home_action_padding));
    }

    /**
     * Showing a logo hides the default home button layout.
     */
    public void setHomeLogo(Drawable logo) {
        mLogoView.setImageDrawable(logo);
        mLogoView.setVisibility(View.VISIBLE);
        mHomeActionLyt.setVisibility(View.GONE);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }
    /**
     * The title text is hidden while a title action is shown; removeHomeTitleAction brings it
     * back.
     */
    public void setTitleAction(Action action) {
        mTitleView.setVisibility(View.GONE);
        mTitleHomeLyt.addView(inflateTitleAction(action));
    }

    /**
     * TextView.setCompoundDrawables needs each drawable's bounds to be set already, otherwise it
     * is not drawn at a visible size.
     */
    public void setTitleCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mTitleView.setCompoundDrawables(left, top, right, bottom);
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void showAction(Action action) {
        showOrHideAction(action, true);
    }

    public void showHomeAction() {
        mHomeArea.setVisibility(View.VISIBLE);
    }

    /**
     * The stub is inflated on first use only, because a ViewStub can be inflated just once; onShow
     * fires only when the bar goes from not shown to visible.
     */
    public void showIndeterProgressBar() {
        if (mProgressIndeter == null) {
            mProgressIndeter = (ProgressBar) mProgressIndeterStub.inflate();
        }
        if (!mProgressIndeter.isShown()) {
            mProgressIndeter.setVisibility(View.VISIBLE);
            if (mOnIndeterProgressBarVisibilityChange != null) {
                mOnIndeterProgressBarVisibilityChange.onShow();
            }
        }
    }

    /**
     * Same lazy stub inflation as the indeterminate bar, with no listener.
     */
    public void showProgressBar() {
        if (mProgress == null) {
            mProgress = (ProgressBar) mProgressStub.inflate();
        }
        if (!mProgress.isShown()) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-tints the drawable and puts it back on the button; it returns false when the action is
     * null or not in the actions row.
     */
    public boolean updateDrawableAction(AbstractDrawableAction action) {
        if (action != null && action.getDrawable() != null) {
            action.getDrawable().setColorFilter(foregroundFilter);
        }
        final View view = getActionView(action);
        if (view != null) {
            final ImageButton img = (ImageButton) view.findViewById(R.id.actionbar_item);
            img.setImageDrawable(action.getDrawable());
            return true;
        }

        return false;
    }

    /**
     * 0 and 100 both hide the bar; a value in between shows it and sets the progress, e.g. 40
     * shows the bar at 40. A value outside 0..100 does not show a hidden bar, but it is still
     * passed to a bar already shown.
     */
    public void updateProgress(int percent) {
        if (percent == 0 || percent == 100) {
            hideProgressBar();
            return;
        }
        if (!isProgressBarShown() && percent > 0 && percent < 100) {
            showProgressBar();
        }
        if (mProgress != null) {
            mProgress.setProgress(percent);
        }
    }

    public void setOnIndeterProgressBarVisibilityChanged(ActionBar.OnIndeterProgressBarVisibilityChange listener) {
        this.mOnIndeterProgressBarVisibilityChange = listener;
    }
    public void setOnTextTitleClickListener(View.OnClickListener listener) {
        mTitleView.setOnClickListener(listener);
    }

    /**
     * Adds the status-bar height to the current top padding, so each call raises it again, e.g.
     * 10px plus 24px gives 34px.
     */
    public void useStatusBarPaddingOnKitkatAbove() {
        int height = screen.getPaddingTop();
        height += Utils.getStatusBarHeight(getContext());
        screen.setPadding(screen.getPaddingLeft(), height, screen.getPaddingRight(), screen.getPaddingBottom());
    }

    /**
     * API:35适配沉浸式布局
     */
    public void useImmersivePadding() {
        if (screen == null) {
            return;
        }
        // Unlike useStatusBarPaddingOnKitkatAbove, each branch below replaces the top padding with
        // the status-bar height instead of adding to it.
        int top = QUI.getStatusBarHeight(getContext());
        // 1. Android 15 编译项目 2.Android 15 运行项目
        if (Build.VERSION.SDK_INT >= 35 && getContext().getApplicationInfo().targetSdkVersion >= 35) {
            screen.setPadding(screen.getPaddingLeft(), top, screen.getPaddingRight(), screen.getPaddingBottom());
            return;
        }

        // 开启全面屏或状态栏透明时，顶部留出状态栏高度
        if (getContext() instanceof BaseFragmentActivity && ((BaseFragmentActivity)getContext()).isEnableEdgeToEdge()) {
            screen.setPadding(screen.getPaddingLeft(), top, screen.getPaddingRight(), screen.getPaddingBottom());
        } else if (getContext() instanceof Activity && (((Activity)getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            screen.setPadding(screen.getPaddingLeft(), top, screen.getPaddingRight(), screen.getPaddingBottom());
        }

    }

    /**
     * Does nothing for a null action; the left padding replaces the view's padding, and its top,
     * right and bottom become zero.
     */
    public void setHomeAction(AbstractCustomAction action, int leftPadding) {
        if (action == null) {
            return;
        }
        if (action.getDrawable() != null) {
            action.getDrawable().setColorFilter(foregroundFilter);
        }
        else {
            // Actions with no drawable get the filter through their own setColorFilter, which does
            // nothing in AbstractCustomAction when there is no drawable.
            action.setColorFilter(foregroundFilter);
        }
        mHomeActionLyt.setVisibility(View.GONE);
        mLogoView.setVisibility(View.GONE);
        View contentView = inflateAction(action);
        if (foregroundColor != null && action instanceof ReturnAction) {
            TextView textView = (TextView) contentView.findViewById(R.id.textTitle);
            textView.setTextColor(foregroundColor);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.display);
            imageView.setColorFilter(foregroundFilter);
        }
        contentView.setPadding(leftPadding, 0, 0, 0);
        mHomeArea.addView(contentView);
        contentView.setOnClickListener(this);
        contentView.setTag(action);

    }

    /**
     * Index is a position in the actions row and must be between 0 and the current child count.
     */
    public void addAction(Action action, int index) {
        if (action.getDrawable() != null) {
            action.getDrawable().setColorFilter(foregroundFilter);
        }
        mActionsView.addView(inflateAction(action), index);
    }

    /**
     * Optional listener told when showIndeterProgressBar or hideIndeterProgressBar actually
     * changes the bar's visibility.
     */
    private OnIndeterProgressBarVisibilityChange mOnIndeterProgressBarVisibilityChange;
    /**
     * Applies to every row view whose tag equals the action and re-tints its drawable;
     * needToKeepNotCapture picks INVISIBLE over GONE when hiding.
     */
    private void showOrHideAction(Action actionItem, boolean isVisible, boolean needToKeepNotCapture) {
        int N = mActionsView.getChildCount();
        for (int i = 0; i < N; ++i) {
            final View view = mActionsView.getChildAt(i);
            if (view != null) {
                final Object tag = view.getTag();
                if (tag instanceof Action && tag.equals(actionItem)) {
                    if (actionItem.getDrawable() != null) {
                        actionItem.getDrawable().setColorFilter(foregroundFilter);
                    }
                    view.setVisibility(isVisible ? VISIBLE : needToKeepNotCapture ? INVISIBLE : GONE);
                }
            }
        }
    }
    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public static class ActionList extends LinkedList<Action> {
        /**
         * Fixed value so serialized lists stay compatible.
         */
        private static final long serialVersionUID = -2198615638586315790L;
    }

    /**
     * A button source: the bar uses getDrawable when it is non-null and falls back to
     * getContentView, calls performAction on click, and calls setColorFilter when the bar filter
     * changes.
     */
    public interface Action {
        public View getContentView();
        public Drawable getDrawable();
        public void performAction(View view);
        public void setColorFilter(ColorFilter filter);
    }

    /**
     * Base for actions that show their own view; getDrawable returns null unless a subclass
     * overrides it, so inflateAction uses the content view.
     */
    public abstract static class AbstractCustomAction implements Action {
        protected View mView      = null;
        public AbstractCustomAction() {
        }

        public AbstractCustomAction(View view) {
            mView = view;
        }

        public View getContentView() {
            return mView;
        }

        public Drawable getDrawable() {
            return null;
        }

        public void setColorFilter(ColorFilter filter) {
            if (getDrawable() != null) {
                getDrawable().setColorFilter(filter);
            }
        }
    }

    /**
     * Base for icon-only actions; getContentView returns null, so the drawable must be set before
     * the action is added or inflateAction throws.
     */
    public abstract static class AbstractDrawableAction implements Action {
        protected Drawable mDrawable = null;
        public AbstractDrawableAction() {
        }

        public AbstractDrawableAction(Drawable drawable) {
            mDrawable = drawable;
        }

        public View getContentView() {
            return null;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }

        public void setColorFilter(ColorFilter filter) {
            if (getDrawable() != null) {
                getDrawable().setColorFilter(filter);
            }
        }
    }

    /**
     * Content comes from image_text_combination, whose textTitle and display views the home-setup
     * methods tint directly.
     */
    public static abstract class ReturnAction extends AbstractCustomAction {
        private Drawable mdrawable = null;
        public ReturnAction(Activity activity) {
            // Inflated without a parent, so the bar's container provides the layout params when
            // the view is added.
            mView = LayoutInflater.from(activity).inflate(R.layout.image_text_combination, null);
        }
        public ReturnAction(Activity activity, String str) {
            mView = LayoutInflater.from(activity).inflate(R.layout.image_text_combination, null);
            TextView tv = (TextView) mView.findViewById(R.id.textTitle);
            tv.setText(str);
        }

        /**
         * Resolves the string resource and delegates to the text constructor.
         */
        public ReturnAction(Activity activity, int resId) {
            this(activity, activity.getString(resId));
        }

        public Drawable getDrawable() {
            return mdrawable;
        }

        /**
         * Updates the label inside the inflated content view.
         */
        public void setText(String text) {
            TextView tv = (TextView) mView.findViewById(R.id.textTitle);
            tv.setText(text);
        }
    }

    /**
     * TextAction
     * 以文字作为ActionBar按钮
     */
    public static abstract class TextAction extends AbstractCustomAction{
        /**
         * TextAction overrides getDrawable, so the bar shows it through the drawable path of
         * inflateAction.
         */
        private TextDrawable mdrawable = null;
        private int          msize     = -1;
        private int          mcolor    = -1;
        private Object       mtag      = null;

        public TextAction(Context contet, int resId){
            this(contet, contet.getResources().getString(resId));
        }
        public TextAction(Context contet, String str){
            // Size and colour come from resources and are applied in initText, which needs
            // mdrawable to exist first.
            msize = contet.getResources().getInteger(R.integer.text_title_large_int);
            mcolor = contet.getResources().getColor(R.color.actionbar_home_text_color);
            mdrawable = new TextDrawable(contet);
            initText();
            mdrawable.setText(str);
        }
        public TextAction(Context contet, int resId, Object tag){
            this(contet, contet.getResources().getString(resId));
            setTag(tag);
        }
        public TextAction(Context contet, String str, Object tag){
            this(contet, str);
            setTag(tag);
        }
        private void initText(){
            mdrawable.setTextColor(mcolor);
            mdrawable.setTextSize(msize);
        }
        @Override
        public Drawable getDrawable() {
            return mdrawable;
        }

        /**
         * Never returns null; a missing text becomes the empty string.
         */
        public String getText(){
            CharSequence cs = mdrawable.getText();
            return  cs == null ? "" : cs.toString();
        }

        public void setText(Context context, int resId){
            setText(context.getResources().getString(resId));
        }

        public void setText(String str){
            mdrawable.setText(str);
        }
        /**
         * Keeps the cached colour in step with the drawable.
         */
        public void setTextColor(int color){
            mdrawable.setTextColor(color);
            mcolor = color;
        }
        public void setTextSize(int size){
            mdrawable.setTextSize(size);
            msize = size;
        }

        /**
         * This tag belongs to the action itself, apart from the view tag the bar sets to the
         * action.
         */
        public Object getTag() {
            return mtag;
        }

        public void setTag(Object mtag) {
            this.mtag = mtag;
        }
    }

    /**
     * IntentAction
     * 可以指定 contet 和intent，通过contet.startActivity(intent) 一步给到intent包含的页面
     */
    public static class IntentAction extends AbstractDrawableAction {
        private Context mContext;
        private Intent mIntent;

        public IntentAction(Context contet, Intent intent, Drawable drawable) {
            super(drawable);
            this.mContext = contet;
            this.mIntent = intent;
        }

        /**
         * A missing target activity is caught and reported with a short toast, so a tap never
         * crashes.
         */
        @Override
        public void performAction(View view) {
            try{
                mContext.startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getText(R.string.common_failed_retry), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Ignoring the filter keeps setActionColorFilter from recolouring this icon, though
         * addAction still tints the drawable directly when it is added.
         */
        @Override
        public void setColorFilter(ColorFilter filter) {
            //不应该设置mDrawable的颜色;
        }
    }

    /**
     * 隐藏或显示不确定显示进度的进度条
     */
    public static interface OnIndeterProgressBarVisibilityChange {
        /**
         * Called after the indeterminate bar has been set to GONE.
         */
        public void onHide();

        /**
         * Called after the indeterminate bar has been made visible.
         */
        public void onShow();
    }
}
