/*
 * Base activity whose header title selects among string sections, either through a header spinner
 * in material design mode or through a list that slides down over the content. `initHeadControl`
 * must run first, because it finds the header views and builds the show and hide animations used
 * later. `setTitles` fills one `SectionMDAdapter` shared by the spinner and the list.
 * `switchSection` either moves the spinner or sets the title text directly, and selections end in
 * `onSelected`, the hook that subclasses override. `isSelecting` tracks whether the list is open.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.base.adapter.SectionMDAdapter;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.os.Handler;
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

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class ParentListSelectorActivity extends ParentSecondaryActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "ParentListSelectorActivity";

    /**
     * True from `showSections` until `hideSections`; `handleTitleAction` uses it to toggle.
     */
    private boolean isSelecting = false;
    private ListView listView;
    /**
     * The same adapter backs both the spinner and the dropdown list.
     */
    private SectionMDAdapter adapter;
    Button rightBtn;

    Spinner mSpinner;
    TextView titleTxt;
    ImageView arrowImg;
    View sectionContainer;
    Animation showAnimation;
    Animation hideAnimation;
    private Handler mHandler;
    /**
     * When true, the title toggle does nothing and the spinner is disabled.
     */
    private boolean mDisableSelection;

    /**
     * Returns the index of the first item equal to the name, or -1 for a null name, no adapter or
     * no match; items [All, Open, Closed] with "Open" give 1.
     */
    private int findTitleByPosition(String itemName) {
        if (itemName != null && adapter != null) {
            int count = adapter.getCount();
            if (count == 0) {
                return -1;
            }
            for (int i = 0; i < count; i++) {
                if (itemName.equals(adapter.getItem(i))) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Flips the arrow to point up while the list is open and down when it closes.
     */
    private void handleTitleAction() {
        if (mDisableSelection) {
            return;
        }
        if (isSelecting) {
            arrowImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_full_black));
            hideSections();
        } else {
            arrowImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up_full_black));
            showSections();
        }
    }

    private void showSections() {
        // Inflated and added over the content only once; later calls just show it again.
        if (sectionContainer == null) {
            sectionContainer = getLayoutInflater().inflate(R.layout.layout_activity_parent_list,null);
            // Clicks on the container reach `onClick`, which closes the list when the container id
            // matches.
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

    /**
     * Repeating the current state is a no-op. On re-enable the right button is shown only if it
     * has text, or else it is removed from layout.
     */
    public void disableSelection(boolean disable) {
        if (mDisableSelection == disable) {
            return;
        }

        if (disable) {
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

        mDisableSelection = disable;

    }

    /**
     * Needs `listView`, so `showSections` must have run. The container becomes GONE only when the
     * hide animation ends.
     */
    public void hideSections() {
        listView.startAnimation(hideAnimation);
        isSelecting = false;
    }

    @Override
    public void initBodyControl() {
    }

    @Override
    public void initHeadControl() {
        // The superclass sets up the header first, so the views found below exist.
        super.initHeadControl();
        titleTxt = (TextView) findViewById(R.id.id_title_ctrl_header_action_bar);
        mSpinner = (Spinner) findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        arrowImg = (ImageView) findViewById(R.id.id_arrow_ctrl_header_action_bar);
        rightBtn = (Button) findViewById(R.id.id_button1_ctrl_header_action_bar);

        View spinerClickView = findViewById(R.id.id_title_view_ctrl_header_action_bar);

        spinerClickView.setOnClickListener(this);
        View backView = findViewById(R.id.id_back_ctrl_header_action_bar);
        // The back control may be absent from a header layout, so its listener is optional.
        if(backView != null){
            backView.setOnClickListener(this);
        }

        showAnimation = onCreateShowSectionAnimation();
        hideAnimation = onCreateHideSectionAnimation();

        // Hiding the container waits for the animation to end, so the slide-out stays visible.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sectionContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean isNeedToolbarCustomView(){
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // In material design mode these clicks are ignored and the spinner handles selection.
        if (!isMaterialDesign()) {
            if (viewId == R.id.id_back_ctrl_header_action_bar) {
                this.getOnBackPressedDispatcher().onBackPressed();
            } else if (R.id.id_title_view_ctrl_header_action_bar == viewId) {
                handleTitleAction();
            } else if (R.id.id_activity_parent_list_container == viewId) {
                handleTitleAction();
            }
        }
    }

    /**
     * Slides the list up by the full parent height while fading from 1.0 to 0.6 over 300 ms,
     * speeding up.
     */
    public Animation onCreateHideSectionAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.6f);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setDuration(300L);
        return animationSet;
    }

    public Animation onCreateShowSectionAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // Starts one list height above and slides down while fading from 0.6 to 1.0, also over 300
        // ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1.0f);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setDuration(300L);
        return animationSet;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.startAnimation(hideAnimation);
        // Marks the tapped row before the list closes; adapter items are strings, hence the cast
        // below.
        adapter.setSelected(position);
        hideSections();
        String itemTmp = (String) parent.getItemAtPosition(position);
        if (itemTmp == null) {
            return;
        }
        switchSection(itemTmp);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View itemClikView, int position, long id) {
        // Spinner choices skip `switchSection` and go straight to the hook.
        String titleName = (String) adapterView.getItemAtPosition(position);
        if (titleName == null) {
            return;
        }
        onSelected(titleName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onScreenRotateAfter(int newRotation) {
        super.onScreenRotateAfter(newRotation);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Default only logs; subclasses override it to react to a section change.
     */
    public void onSelected(String itemName) {
        LogUtil.v(TAG,  "onSelected: " + itemName);
    }

    /**
     * Returning true keeps `setTitles` from attaching the spinner listener;
     * `setSpinnerOnItemSelectedListener` can attach it later.
     */
    public boolean redirectSectionOnInitializedSection() {
        return false;
    }

    public void setRightBtnVisible(boolean visible) {
        if (visible) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, unlike the GONE used for empty text.
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightTextAndAction(String text, View.OnClickListener onclick) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(onclick);
        if(TextUtils.isEmpty(text)) {
            rightBtn.setVisibility(View.GONE);
        }else {
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setSpinnerOnItemSelectedListener() {
        mSpinner.setOnItemSelectedListener(this);
    }

    public void setTitles(ArrayList<String> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            Spinner spinner = mSpinner;
            if (adapter == null) {
                // Created once with the spinner; later calls only replace its items.
                adapter = new SectionMDAdapter(this, mSpinner);
            }
            spinner.setAdapter(adapter);
            adapter.setArrayList(arrayList);
            if (!redirectSectionOnInitializedSection()) {
                spinner.setOnItemSelectedListener(this);
            }
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // After 200 ms, and only in landscape, position 0 is reported so the first section
            // loads; a destroyed activity skips it.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    if (ScreenSizeUtil.isLand()) {
                        ParentListSelectorActivity.this.onItemSelected(spinner, null, 0, 0);
                    }
                }
            }, 200);
        }
    }

    @Deprecated
    public void setTitle(String title) {
        switchSection(title);
    }

    /**
     * In material mode with a visible spinner, a known title moves the spinner and unknown titles
     * are ignored. Otherwise the title text is set, the arrow reset, and `onSelected` called
     * directly.
     */
    public void switchSection(String title) {
        if (title == null) {
            return;
        }
        if (isMaterialDesign() && View.GONE != mSpinner.getVisibility()) {
            int position = -1;
            if (-1 == (position = findTitleByPosition(title))) {
                return;
            }
            mSpinner.setSelection(position);
        } else {
            if (titleTxt != null) {
                this.titleTxt.setText(title);
                arrowImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_full_black));
            }
            onSelected(title);
        }
    }

    public boolean isDisableSelection() {
        return mDisableSelection;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_parent_secondary;
    }

    /**
     * The header layout for this selector; unlike its neighbours it does not override a superclass
     * method.
     */
    public int getLayoutHeader() {
        return R.layout.view_action_bar_list_selector;
    }

    @Override
    public int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_list_selector_md;
    }
}
