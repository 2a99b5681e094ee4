/*
 * Builds a title bar that works as a picker over sections of type T, which a subclass supplies
 * through setSections and names through getSectionDisplayName. isMaterialDesign chooses the mode.
 * In Material mode a Spinner shows the sections and onItemSelected reports the pick. Otherwise,
 * tapping the title toggles a drop-down ListView that is inflated on first use and overlaid on the
 * content, and a pick there goes through switchSection. Both paths end in onSectionSelected, which
 * subclasses override. disableSelection locks the arrow, right button and spinner together.
 */
package android.alibaba.support.base.activity.selector;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.activity.selector.adapter.SectionAdapter;
import android.alibaba.support.base.activity.selector.adapter.SectionAdapterMD;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;
import android.view.MotionEvent;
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

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public abstract class ListSectionActivity<T> extends ParentSecondaryActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "ListSectionActivity";

    /**
     * Created on the first setSections call, in whichever mode applies, and reused after that;
     * later calls only replace its list.
     */
    private SectionAdapter<T> adapter;

    /**
     * True while the drop-down is open; handleTitleAction uses it to decide whether to open or
     * close the list.
     */
    private boolean isSelecting = false;
    Animation showAnimation;
    Animation hideAnimation;

    TextView titleTxt;
    Button rightBtn;
    ImageView arrowImg;
    /**
     * Null until showSections first inflates it, so hideSections and onItemClick depend on
     * showSections having run first.
     */
    View sectionContainer;
    Spinner mSpinner;

    private ListView listView;

    private boolean mDisableSelection;

    @Override
    public int getLayoutContent() {
        return R.layout.activity_parent_secondary;
    }

    public int getLayoutHeader() {
        return R.layout.view_action_bar_list_selector;
    }

    /**
     * Supplies the text for both the title and the adapter rows.
     */
    public abstract String getSectionDisplayName(T section);

    /**
     * Hook called when the drop-down opens and when a touch on the spinner is released.
     */
    public void onSectionShowing() {
        // Do nothing
    }

    /**
     * this method is aim to redirect section when activity initialized
     * your Section class should override {@link Object#equals(Object)} method
     * @return boolean
     */
    public boolean redirectSectionOnInitializedSection() {
        return false;
    }

    /**
     * Called with the chosen section in both modes; subclasses override it to react to the choice.
     */
    public void onSectionSelected(T section) {
        if (LogUtil.isDebug()) {
            String text = "onSelected: " + getSectionDisplayName(section);
        }
    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();
        titleTxt = (TextView) findViewById(R.id.id_title_ctrl_header_action_bar);
        mSpinner = (Spinner)findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        arrowImg = (ImageView) findViewById(R.id.id_arrow_ctrl_header_action_bar);
        rightBtn = (Button) findViewById(R.id.id_button1_ctrl_header_action_bar);
        // The title view is required here, while the back button may be missing from the layout.
        findViewById(R.id.id_title_view_ctrl_header_action_bar).setOnClickListener(this);
        View backButton = findViewById(R.id.id_back_ctrl_header_action_bar);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        mSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                   onSectionShowing();
                }

                // Returning false lets the Spinner still handle the touch and open its own popup
                // after the hook has run.
                return false;
            }
        });

        showAnimation = onCreateShowSectionAnimation();
        hideAnimation = onCreateHideSectionAnimation();
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the container when the slide-up ends stops it covering the content;
                // showSections makes it visible again.
                sectionContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setRightTextAndAction(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        // An empty text hides the button with GONE, though the listener is still set.
        if (TextUtils.isEmpty(text)) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setRightBtnVisible(boolean visible) {
        if (visible) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the bar, unlike the GONE used for empty text.
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initBodyControl() {
    }

    public void setSections(ArrayList<T> sections) {
        // A null or empty list is ignored, so the existing sections and selection stay as they
        // were.
        if (sections == null || sections.size() <= 0) {
            return;
        }
        if (isMaterialDesign()) {
            if (adapter == null) {
                adapter = new SectionAdapterMD<>(this, mSpinner, new SectionAdapter.SectionDisplayName<T>() {
                    @Override
                    public String getSectionDisplayName(T section) {
                        return ListSectionActivity.this.getSectionDisplayName(section);
                    }
                });
            }
            // The spinner reports picks through onItemSelected only once this activity is set as
            // its listener.
            mSpinner.setAdapter(adapter);
            adapter.setArrayList(sections);
            if (!redirectSectionOnInitializedSection()) {
                mSpinner.setOnItemSelectedListener(this);
            }
        } else {
            if (adapter == null) {
                adapter = new SectionAdapter<>(this, new SectionAdapter.SectionDisplayName<T>() {
                    @Override
                    public String getSectionDisplayName(T section) {
                        return ListSectionActivity.this.getSectionDisplayName(section);
                    }
                });
            }
            adapter.setArrayList(sections);
            if (!redirectSectionOnInitializedSection()) {
                // In classic mode the first section is applied at once, which updates the title
                // and calls onSectionSelected.
                switchSection(sections.get(0));
            }
        }
    }

    public void setTitlesIcon(ArrayList<Integer> textIcons) {
        if ( textIcons == null || textIcons.size() <= 0) {
            return;
        }
        if(adapter != null){
            // Has no effect until setSections has created the adapter.
            adapter.setTextIcon(textIcons);
        }
    }

    public void setSpinnerOnItemSelectedListener(){
        mSpinner.setOnItemSelectedListener(this);
    }

    public void switchSection(T section) {
        if (section == null) {
            return;
        }
        if (isMaterialDesign() && View.GONE != mSpinner.getVisibility()){
            // Needs T.equals to find the section; a section not in the list is ignored.
            // setSelection then reaches onSectionSelected through onItemSelected, if the listener
            // is attached.
            int position = adapter.getArrayList().indexOf(section);
            if (position == -1) {
                return;
            }
            mSpinner.setSelection(position);
        } else {
            // When the spinner is not in use or is GONE, the title and arrow are updated directly.
            // onSectionSelected is still called even if there is no title view.
            if (titleTxt != null) {
                titleTxt.setText(getSectionDisplayName(section));
                arrowImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_full_black));
            }
            onSectionSelected(section);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 如果是MD选择器则不处理左侧以及选择器的事件
        if (isMaterialDesign()){
            return;
        }
        if (id == R.id.id_back_ctrl_header_action_bar) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.id_title_view_ctrl_header_action_bar) {
            handleTitleAction();
        } else if (id == R.id.id_activity_parent_list_container) {
            handleTitleAction();
        }
    }

    private void handleTitleAction() {
        // While selection is disabled, taps on the title do nothing.
        if (mDisableSelection) {
            return;
        }

        if (isSelecting) {
            arrowImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_full_black));
            hideSections();
        } else {
            arrowImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up_full_black));
            showSections();
            onSectionShowing();
        }
    }

    private void showSections() {
        if (sectionContainer == null) {
            // Inflated once and added over the whole content with MATCH_PARENT; the list shares
            // the same adapter as setSections.
            sectionContainer = getLayoutInflater().inflate(R.layout.layout_activity_parent_list, null);
            sectionContainer.setOnClickListener(this);
            listView = (ListView) sectionContainer.findViewById(R.id.id_activity_parent_list_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            addContentView(sectionContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        sectionContainer.setVisibility(View.VISIBLE);
        listView.startAnimation(showAnimation);
        isSelecting = true;
    }

    public void hideSections() {
        // The container stays visible until hideAnimation's end listener sets it to GONE.
        listView.startAnimation(hideAnimation);
        isSelecting = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.startAnimation(hideAnimation);
        // Marks the picked row in the adapter before the list closes; a null item stops here
        // without switching.
        adapter.setSelected(position);
        hideSections();

        T section = (T) parent.getItemAtPosition(position);
        if (section == null) {
            return;
        }
        switchSection(section);
    }

    @Override
    public void onScreenRotateAfter(int newRotation) {
        super.onScreenRotateAfter(newRotation);
        if( adapter != null ){
            // Redraws the rows after a rotation so they match the new layout.
            adapter.notifyDataSetChanged();
        }
    }

    public Animation onCreateShowSectionAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // Drops the list from one of its own heights above into place while its alpha rises from
        // 0.6 to 1, accelerating over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        animationSet.addAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setDuration(300);
        return animationSet;
    }

    public Animation onCreateHideSectionAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // Moves the list up by one full parent height while its alpha falls from 1 to 0.6, over
        // 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1);
        animationSet.addAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.6f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setDuration(300);
        return animationSet;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // A null item is ignored, so onSectionSelected only ever receives a real section.
        T section = (T) adapterView.getItemAtPosition(position);
        if (section == null) {
            return;
        }
        onSectionSelected(section);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void disableSelection(boolean disableSelection) {
        // Repeating the current state does nothing. Enabling shows the right button again unless
        // its text is empty.
        if (mDisableSelection == disableSelection) {
            return;
        }
        if (disableSelection) {
            // Disabling uses INVISIBLE for the right button through setRightBtnVisible.
            arrowImg.setVisibility(View.GONE);
            setRightBtnVisible(false);
            mSpinner.setEnabled(false);
        } else {
            arrowImg.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(rightBtn.getText())) {
                rightBtn.setVisibility(View.GONE);
            } else {
                setRightBtnVisible(true);
            }
            mSpinner.setEnabled(true);
        }
        // The flag is stored only after the views are updated; handleTitleAction reads it to block
        // the drop-down.
        mDisableSelection = disableSelection;
    }

    public boolean isDisableSelection() {
        return mDisableSelection;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    @Override
    public int getToolbarCustomViewLayout() {
        // In Material mode this layout replaces the classic header as the toolbar's custom view.
        return R.layout.view_action_bar_list_selector_md;
    }
}
