/*
 * Gives subclasses a header whose title switches between named sections. In material design mode a
 * Spinner bound to AdapterSectionMD does the switching; otherwise a tap on the title shows a
 * drop-down list over the content, inflated once and animated in and out, with an arrow icon that
 * shows whether it is open. Both modes share one adapter created in setTitles and end in the
 * onSelected hook, which subclasses override to show the chosen section. disableSelection turns
 * the switching off and hides the arrow and right button.
 */
package com.alibaba.icbu.app.seller.activity.base;

import android.alibaba.support.base.adapter.AdapterSection;
import android.alibaba.support.base.adapter.AdapterSectionMD;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

import java.util.ArrayList;

/**
 * listing,配置 listing 选项卡的activity
 */

public class ActParentListSelectorForSupplier extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Log tag used by the default onSelected.
     */
    private static final String TAG = "ActParentListSelector";

    /**
     * When true, title taps are ignored, the arrow and right button are hidden, and the spinner is
     * disabled.
     */
    private boolean mDisableSelection;
    /** TITLE **/
    TextView titleTxt;
    // material design toolbar
    public Spinner mSpinner;

    Button rightBtn;
    ImageView arrowImg;

    /** CONTENT **/
    // 选择分组
    View sectionContainer;

    // for animation
    Animation showAnimation;
    /**
     * Its end listener, set in initHeadControl, sets the overlay to GONE only after the slide-out
     * has finished.
     */
    Animation hideAnimation;
    private ListView listView;
    /**
     * Shared by the spinner in material design mode and by the overlay list otherwise; it stays
     * null until setTitles runs with at least one title.
     */
    private AdapterSection adapter;
    // 是否打开选择
    private boolean isSelecting = false;

    @Override
    protected void initBodyControl() {
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();

        /** Title **/
        titleTxt = (TextView) findViewById(R.id.id_title_ctrl_header_action_bar);
        mSpinner = (Spinner) findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        arrowImg = (ImageView) findViewById(R.id.id_arrow_ctrl_header_action_bar);
        rightBtn = (Button) findViewById(R.id.id_button1_ctrl_header_action_bar);
        findViewById(R.id.id_title_view_ctrl_header_action_bar).setOnClickListener(this);
        View back = findViewById(R.id.id_back_ctrl_header_action_bar);
        // The back view may not exist in every header layout, so its click listener is set only
        // when it is found.
        if (back != null) {
            back.setOnClickListener(this);
        }

        // 初始化动画效果
        showAnimation = onCreateShowSectionAnimation();
        // Both animations come from overridable factories, so a subclass can change them while
        // keeping the end listener that hides the overlay.
        hideAnimation = onCreateHideSectionAnimation();
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Hiding the container here instead of in hideSections lets the slide-out play
                // before the overlay disappears.
                sectionContainer.setVisibility(View.GONE);
            }
        });
    }

    protected Animation onCreateShowSectionAnimation() {
        AnimationSet set = new AnimationSet(true);
        // The Y values are fractions of the list's own height, so it slides in from one full
        // height above (-1) to its place (0) while alpha rises from 0.6 to 1 over 300 ms.
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0));
        set.addAnimation(new AlphaAnimation(0.6f, 1));

        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);

        return set;
    }

    protected Animation onCreateHideSectionAnimation() {
        AnimationSet set = new AnimationSet(true);
        // The Y values here are fractions of the parent's height, so the list slides up by one
        // parent height while fading from 1 to 0.6.
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1));
        set.addAnimation(new AlphaAnimation(1, 0.6f));

        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);

        return set;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_parent_secondary;
    }

    protected int getLayoutHeader() {
        return R.layout.view_action_bar_list_selector;
    }

    /**
     * 设置actionbar 的布局文件
     *
     * @return
     */
    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_list_selector_md;
    }

    @Override
    protected void onScreenRotateAfter(int orientation) {
        super.onScreenRotateAfter(orientation);
        // Redraws the section rows after a rotation so they are bound again for the new
        // orientation.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 当有actionBar自定义的布局文件时，设置它的值。
     *
     * @return
     */
    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    protected void setRightTextAndAction(String text, View.OnClickListener onClickListener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(onClickListener);
        // Empty or null text uses GONE, so the button takes no space in the header.
        if (TextUtils.isEmpty(text)) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightBtnVisible(boolean visible) {
        if (visible) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, unlike the GONE used for empty text.
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 用来初始化标题，如果只有一个标题，在onCreate中调用
     *
     * @param titles
     */
    public void setTitles(ArrayList<String> titles) {
        // A null or empty list is ignored and no adapter is created. Otherwise a subclass can
        // return true from redirectSectionOnInitializedSection to skip the automatic first
        // selection and choose one itself, calling setSpinnerOnItemSelectedListener afterwards in
        // material design mode.
        if (titles != null && titles.size() > 0) {
            if (isMaterialDesign()) {
                // The adapter is created only if none exists yet, so calling setTitles again just
                // swaps the titles in the same adapter.
                mSpinner.setAdapter(adapter == null ? (adapter = new AdapterSectionMD(this)) : adapter);
                adapter.setArrayList(titles);
                if (!redirectSectionOnInitializedSection()) {
                    mSpinner.setOnItemSelectedListener(this);
                }
            } else {
                if (adapter == null) {
                    adapter = new AdapterSection(this);
                }
                adapter.setArrayList(titles);

                if (!redirectSectionOnInitializedSection()) {
                    // In non-material mode the first title is selected at once, which calls
                    // onSelected for it.
                    switchSection(titles.get(0));
                }
            }
        }
    }

    /**
     * 为 spinner 设置选中监听
     */
    public void setSpinnerOnItemSelectedListener() {
        // Used after redirectSectionOnInitializedSection returned true, because setTitles then
        // leaves the spinner without a listener.
        mSpinner.setOnItemSelectedListener(this);
    }

    /**
     * 如果需要图标，在initialize中调用
     *
     * @param textIcon
     */
    protected void setTitlesIcon(ArrayList<Integer> textIcon) {
        // Ignored until setTitles has created the adapter, so it must be called after setTitles.
        if (textIcon != null && textIcon.size() > 0 && adapter != null) {
            adapter.setTextIcon(textIcon);
        }
    }

    /**
     * 用来切换各个标签的点击事件,需要重写此方法。
     *
     * @param section
     */
    protected void switchSection(String section) {
        if (section != null) {
            if (isMaterialDesign()) {
                // In material design mode only the spinner position is changed, and onSelected is
                // reached through onItemSelected when the listener is set; a section that is not
                // in the titles does nothing.
                int position = findTitleByPosition(section);
                if (-1 != position) {
                    mSpinner.setSelection(position);
                }
            } else {
                if (titleTxt != null) {
                    titleTxt.setText(section);
                    arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
                }
                // Called even when the header has no title view, so subclasses still receive the
                // change.
                onSelected(section);
            }
        }
    }

    /**
     * 查找数值的position
     *
     * @param section
     * @return 如果找到，返回position的值；如果没找到，返回-1。
     */
    private int findTitleByPosition(String section) {
        // The adapter must be non-null here, since getCount is called without a check. The search
        // is linear using equals; for titles ["All", "Draft"], "Draft" returns 1 and "Sent"
        // returns -1.
        if (section == null) return -1;
        int count = adapter.getCount();
        if (count == 0) return -1;

        for (int i = 0; i < count; i++) {
            if (section.equals(adapter.getItem(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 使用switchSection
     *
     * @deprecated
     */
    @Deprecated
    protected void setTitle(String title) {
        switchSection(title);
    }

    /**
     * 是否需要默认定制到初始化的页面
     */
    protected boolean redirectSectionOnInitializedSection() {
        return false;
    }

    /**
     * 回调类，在切换标签页时调用
     * 在重写方法中，不要调用当前Activity的onCreate方法。
     *
     * @param section
     */

    protected void onSelected(String section) {
        LogUtil.v(TAG, "onSelected: " + section);
    }

    //---------------------
    // 显示标题选项
    //---------------------
    private void showSections() {
        if (sectionContainer == null) {
            // The overlay is inflated and added over the whole content only on first use, and then
            // reused; its root click listener lets a tap outside the list close it through
            // onClick.
            sectionContainer = getLayoutInflater().inflate(R.layout.layout_activity_parent_list, null);
            sectionContainer.setOnClickListener(this);
            listView = (ListView) sectionContainer.findViewById(R.id.id_activity_parent_list_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            addContentView(sectionContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        sectionContainer.setVisibility(View.VISIBLE);
        // Visible first, then animated; the matching GONE comes from hideAnimation's end listener.
        listView.startAnimation(showAnimation);
        isSelecting = true;
    }

    protected void hideSections() {
        // Needs showSections to have run first, because listView is only assigned there.
        listView.startAnimation(hideAnimation);
        isSelecting = false;
    }

    /**
     * 点击titletxt，展开选项列表
     */
    private void handleTitleAction() {
        if (!mDisableSelection) {
            // Each tap toggles the overlay, and the arrow points up while the list is open and
            // down while it is closed.
            if (isSelecting) {
                arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
                hideSections();
            } else {
                arrowImg.setImageResource(R.drawable.ic_arrow_up_full_black);
                showSections();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All clicks are ignored in material design mode, because the spinner handles its own
        // selection there.
        if (isMaterialDesign()) {
            // 在Material 风格中,系统替我们做了很多事情,我们不必自己处理

        } else {
            if (id == R.id.id_back_ctrl_header_action_bar) {
                onBackPressed();

            } else if (id == R.id.id_title_view_ctrl_header_action_bar) {
                handleTitleAction();
            } else if (id == R.id.id_activity_parent_list_container) {
                handleTitleAction();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.startAnimation(hideAnimation);
        // The tapped row is marked in the shared adapter before the overlay closes, then
        // switchSection updates the title and calls onSelected.
        adapter.setSelected(position);
        hideSections();

        String section = (String) parent.getItemAtPosition(position);
        if (section != null) {
            switchSection(section);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner path: onSelected is called directly rather than through switchSection, which
        // would set the spinner selection again.
        String section = (String) parent.getItemAtPosition(position);
        if (section != null) {
            onSelected(section);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    protected void disableSelection(boolean b) {
        // Acts only when the state changes, so repeated calls with the same value do nothing.
        if (this.mDisableSelection != b) {
            if (b) {
                arrowImg.setVisibility(View.GONE);
                setRightBtnVisible(false);
                mSpinner.setEnabled(false);
            } else {
                arrowImg.setVisibility(View.VISIBLE);
                // The right button comes back only if it has text, matching the rule in
                // setRightTextAndAction.
                if (TextUtils.isEmpty(rightBtn.getText())) {
                    rightBtn.setVisibility(View.GONE);
                } else {
                    setRightBtnVisible(true);
                }
                mSpinner.setEnabled(true);
            }
            this.mDisableSelection = b;
        }
    }

    public boolean isDisableSelection() {
        return mDisableSelection;
    }
}
