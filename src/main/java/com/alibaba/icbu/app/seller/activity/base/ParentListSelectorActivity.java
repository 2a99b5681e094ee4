/*
 * Turns the action-bar title into a section picker for subclasses, which receive the chosen
 * section name through onSelected. In Material Design mode the titles feed a Spinner through
 * AdapterSectionMD, and the spinner's onItemSelected reports the choice. Otherwise a tap on the
 * title toggles a drop-down list. The list is inflated on first use, laid over the content and
 * animated in and out, and a row click sets the title text and calls onSelected. initHeadControl
 * binds the header views and creates both animations, which the other methods rely on. The single
 * adapter built by setTitles is shared by the spinner and the drop-down list.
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
 * 首页用于显示二级菜单的基类Activity。<br/>
 * 用于显示各个二级菜单的Activity可以搭建在改基类上，<br/>
 * 根据需要重写相关的方法，完成初始化工作。
 * 
 */
public class ParentListSelectorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	private static final String TAG = "ActParentListSelector";

	TextView titleTxt;
	ImageView arrowImg;
	Button rightBtn;

	public Spinner mSpinner;
	/**
	 * Set only through disableSelection; while true, handleTitleAction ignores taps and the
	 * spinner is disabled.
	 */
	private boolean mDisableSelection;  // 当title不能点击的时候为true
	/**
	 * Null until setTitles runs, then created once and reused, so later calls only replace its
	 * list.
	 */
	private AdapterSection adapter;
	//下拉菜单容器
	View sectionContainer;
	// 下拉菜单列表
	private ListView listView;
	Animation showAnimation;
	Animation hideAnimation;
	// 表明当前下拉菜单是打开的
	private boolean isSelecting =false;

	@Override
	protected void initBodyControl() {
	}

	@Override
	protected void initHeadControl() {
		super.initHeadControl();

		titleTxt = (TextView) findViewById(R.id.id_title_ctrl_header_action_bar);
		mSpinner = (Spinner) findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
		arrowImg = (ImageView) findViewById(R.id.id_arrow_ctrl_header_action_bar);
		rightBtn = (Button) findViewById(R.id.id_button1_ctrl_header_action_bar);
		View titleView = findViewById(R.id.id_title_view_ctrl_header_action_bar);
		titleView.setOnClickListener(this);

		View backView = findViewById(R.id.id_back_ctrl_header_action_bar);
		if(backView != null){
			backView.setOnClickListener(this);
		}
		showAnimation = onCreateShowSectionAnimation();
		hideAnimation = onCreateHideSectionAnimation();
		// Hiding the container waits for the slide-out to finish so the list stays visible while
		// it animates; showing needs no listener because showSections sets VISIBLE first.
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

	//create show animation for section
	protected Animation onCreateShowSectionAnimation() {
		// Starts one own height above the resting place and slides down to it while fading from
		// 0.6 to full opacity, over 300 ms with acceleration.
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0));
		animSet.addAnimation(new AlphaAnimation(0.6f, 1.0f));
		animSet.setInterpolator(new AccelerateInterpolator());
		animSet.setDuration(300);
		return animSet;
	}

	//create hide animation for section
	protected Animation onCreateHideSectionAnimation() {
		AnimationSet animSet = new AnimationSet(true);
		// Moves from rest up by one parent height while fading from full to 0.6 opacity; at the
		// end the listener above hides the container.
		animSet.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, -1));
		animSet.addAnimation(new AlphaAnimation(1f,0.6f));
		animSet.setInterpolator(new AccelerateInterpolator());
		animSet.setDuration(300);
		return animSet;
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_parent_secondary;
	}

	protected int getLayoutHeader() {
		return R.layout.view_action_bar_list_selector;
	}

	@Override
	protected int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_list_selector_md;
    }
	
	@Override
	protected void onScreenRotateAfter(int orientation) {
		super.onScreenRotateAfter(orientation);

		// Rows are refreshed after rotation; the adapter is still null if setTitles was never
		// called.
		if(null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }
	
	protected void setRightTextAndAction(String right, View.OnClickListener listeners) {
		rightBtn.setText(right);
		rightBtn.setOnClickListener(listeners);
		// Null or empty text removes the button with GONE; the listener is set either way.
		if(TextUtils.isEmpty(right)){
			rightBtn.setVisibility(View.GONE);
		}else {
			rightBtn.setVisibility(View.VISIBLE);
		}
	}

	protected void setRightBtnVisible(boolean visible){
		// INVISIBLE keeps the button's space in the bar, unlike the GONE used for empty text.
		if(visible){
			rightBtn.setVisibility(View.VISIBLE);
		}else{
			rightBtn.setVisibility(View.INVISIBLE);	
		}
				
	}
	
	/**
	 * set text of department
	 */
	public void setTitles(ArrayList<String> mTitles) {
		// A null or empty list changes nothing, so the adapter and selection stay as they were.
		if(mTitles == null || mTitles.size() <= 0) {
			return;
		}
		if(isMaterialDesign()){
			mSpinner.setAdapter(adapter == null ? (adapter = new AdapterSectionMD(this)) : adapter);
			adapter.setArrayList(mTitles);
			// With the redirect hook returning true, no listener is attached here, and the
			// subclass can attach one later through setSpinnerOnItemSelectedListener.
			if(!redirectSectionOnInitializedSection()){
				mSpinner.setOnItemSelectedListener(this);
			}
		}else{
			adapter = adapter == null ? new AdapterSection(this) : adapter;
			adapter.setArrayList(mTitles);
			// The first title is chosen at once: for ["A","B"] the title shows "A" and
			// onSelected("A") runs.
			if(!redirectSectionOnInitializedSection()){
				switchSection(mTitles.get(0));
			}
		}
	}

	public void setSpinnerOnItemSelectedListener() {
		mSpinner.setOnItemSelectedListener(this);
	}

	protected void setTitlesIcon(ArrayList<Integer> mTitleIcons) {
		if(mTitleIcons == null || mTitleIcons.size() <= 0) {
			return;
		}
		if(null != adapter) {
			adapter.setTextIcon(mTitleIcons);
		}
	}
	
	/**
	 * 切换二级模块。当子类Activity切换到下一个模块时，请使用该方法来切换到对应的模块。
	 *
	 * @param section 选定的二级模块名。
	 */
	protected void switchSection(String section) {
		// A null section is ignored. In Material Design mode only the spinner position moves, and
		// a name not in the adapter does nothing.
		if(section != null){
			if(isMaterialDesign()){
				int  position = findTitleByPosition(section);
				if(-1 != position){
					mSpinner.setSelection(position);		
				} 
			}else{
				// titleTxt may be absent from the header layout, so the arrow is reset to point
				// down only when the title exists; onSelected still runs either way.
				if(null != titleTxt) {
					titleTxt.setText(section);
					arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
				}
				onSelected(section);
			}
		}
	}

	/**
	 * Returns the first index whose item equals the section, or -1 for null, an empty adapter or
	 * no match; for items ["A","B","C"] and "B" it returns 1. It reads the adapter, so setTitles
	 * must have run first.
	 */
	private int findTitleByPosition(String section) {
		if(null == section){
			return -1;
		}
		int size = adapter.getCount();
		if(0== size){
			return -1;
		}
		for(int i =0 ;i < size; i++){
			if(section.equals(adapter.getItem(i))){
				return i;
			}
		}
		return -1;
	}

	@Deprecated
	protected void setTitle(String section) {
		switchSection(section);
	}

	/**
	 * A subclass returns true to stop setTitles from choosing the first section, so it can pick
	 * its own with switchSection.
	 */
	protected boolean redirectSectionOnInitializedSection(){
		return false;
	}
	
	/**
	 * called when selected a item.
	 */
	protected void onSelected(String name) {
		LogUtil.v(TAG, "onSelected: " + name);
	}

	/**
	 * 显示二级列表
	 */
	private void showSections() {
		// The overlay is inflated and added only on the first show and then reused. Clicks on its
		// container reach onClick, where the container id toggles the list closed.
		if(null == sectionContainer) {
			sectionContainer = getLayoutInflater().inflate(R.layout.layout_activity_parent_list, null);
			sectionContainer.setOnClickListener(this);
			listView = (ListView) sectionContainer.findViewById(R.id.id_activity_parent_list_list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			addContentView(sectionContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		sectionContainer.setVisibility(View.VISIBLE);

		listView.startAnimation(showAnimation);
		isSelecting = true;
	}

	/**
	 * 隐藏二级列表
	 */
	protected void hideSections() {
		// The container is hidden by the animation listener, not here; listView exists only after
		// showSections has run.
		listView.startAnimation(hideAnimation);
		isSelecting = false;
	}

	private void handleTitleAction() {
		// The arrow points up while the list is open and down while it is closed.
		if(!mDisableSelection) {
			if(isSelecting) {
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
		// In Material Design mode every click is ignored here because the spinner handles
		// selection.
		if(!isMaterialDesign()){
			if(id == R.id.id_back_ctrl_header_action_bar) {
				onBackPressed();
			} else if(id == R.id.id_title_view_ctrl_header_action_bar) {
				handleTitleAction();
			} else if(id == R.id.id_activity_parent_list_container) {
				handleTitleAction();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View viewItem, int position, long id) {
		// The adapter marks the row before the list slides away; switchSection then sets the
		// title, resets the arrow and calls onSelected.
		listView.startAnimation(hideAnimation);
		adapter.setSelected(position);

		hideSections();
		String name = (String) parent.getItemAtPosition(position);
		if(name != null) {
			switchSection(name);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner callback for Material Design mode; the item is cast to the section name and
		// passed to onSelected.
		String name = (String) parent.getItemAtPosition(position);
		if(name != null) {
			onSelected(name);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Material Design Menu Enable/Disable
	 */
	protected void disableSelection(boolean disable) {
		// Acts only when the state changes. Disabling hides the arrow, makes the right button
		// INVISIBLE and disables the spinner. Enabling shows the right button only if it has text,
		// otherwise GONE.
		if(mDisableSelection != disable) {
			if(disable) {
				arrowImg.setVisibility(View.GONE);
				setRightBtnVisible(false);
				mSpinner.setEnabled(false);
			} else {
				arrowImg.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(rightBtn.getText())) {
					rightBtn.setVisibility(View.GONE);
				} else {
					setRightBtnVisible(true);
				}
				mSpinner.setEnabled(true);
			}
			mDisableSelection = disable;
		}
	}

	public boolean isDisableSelection() {
		return mDisableSelection;
	}
}
