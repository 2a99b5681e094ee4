/*
 * Lets the user pick several contacts and returns them as a JSON result. A single list tab inside
 * a ViewPager shows the address book, and a search overlay can be laid over it. Both report taps
 * through clickItem, so every selection goes through the shared controller, which holds the chosen
 * items. Adding an item may first fly a shrinking copy of its avatar to the first chip of the
 * bottom strip and add it after a delay, while removing is immediate. The bottom strip mirrors the
 * controller's selection, and the send button serializes that selection, sets the result and
 * finishes.
 */
package com.taobao.daldafen.ui.protocol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.round.RoundDrawables;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SlideCursor;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.HorizontalScrollListView;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.protocol.AddressBookMultiPickerController;
import com.taobao.daldafen.controller.protocol.AddressBookPickController.SimpleAddressBookItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择多联系人Activity
 */
public class AddressBookMultiPickerActivity extends BaseFragmentActivity implements AddressBookHoriScrollViewAdapter.HroScrollerViewOnItemClickListener, IAddressBookItemSelectedCallback {
    /**
     * Keys of the JSON written by onSendClick; PARAM_ISMULTIPLE is instead the boolean intent
     * extra set by startActivityForResult.
     */
    private static final String PARAM_CONTECTS = "contacts";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_PHONENUMBER = "phoneNumber";
    private static final String PARAM_ISMULTIPLE = "isMultiple";

    ActionBar mActionBar;
    TextView mTabRect;
    SlideCursor mSlideCursor;
    ViewPager mViewPager;

    private AddressBookMainAdapter mAdapter;
    private List<AbsAddressBookTabFragment> mFragmentList;
    /**
     * Held per instance and set each time initView runs.
     */
    private FragmentManager mFragmentManager;

    HorizontalScrollListView mHorListView;
    View mResultBottomView;
    /**
     * Created once and reused; whether the overlay is open is tracked by the object itself, so
     * back presses and refreshes ask it rather than keeping a flag here.
     */
    AddressBookSearchListContent mSearchListView = new AddressBookSearchListContent();
    /**
     * Holds the selection, keyed by Integer in getSelectedItems; the bottom strip adapter is kept
     * in step with it by updateSelectedListView.
     */
    AddressBookMultiPickerController mAddressBookMultiPickerController = new AddressBookMultiPickerController();

    private AddressBookHoriScrollViewAdapter mResultViewAdapter;

    static {
        ReportUtil.by(263955234);
        ReportUtil.by(1094576624);
        ReportUtil.by(-2011973473);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_activity_addressbook_main_tab);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mTabRect = (TextView) findViewById(R.id.tab_contacts);
        mSlideCursor = (SlideCursor) findViewById(R.id.slide_cursor);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mHorListView = (HorizontalScrollListView) findViewById(R.id.horScrollview);
        mResultBottomView = findViewById(R.id.bottom_layout);
        // 发送按钮
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSendClick(v);
            }
        });
        // Runs after every view field is bound, because initView uses the action bar, pager, strip
        // and bottom views.
        initView();
    }

    private void initView() {
        // The home button goes through performback, so it closes an open search overlay before it
        // leaves the activity.
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {

            @Override
            public void performAction(View view) {
                performback();
            }
        });

        mFragmentList = new ArrayList<AbsAddressBookTabFragment>();

        // Only one tab class is listed, so the pager and the fragment list each hold one page.
        String[] fragmentNames = new String[] { AddressBookPickFragment.class.getName() };

        int count = fragmentNames.length;
        for (int i = 0; i < count; i++) {
            AbsAddressBookTabFragment fragment = (AbsAddressBookTabFragment) BaseFragment.instantiate(this, fragmentNames[i]);
            mFragmentList.add(fragment);
        }

        mFragmentManager = getSupportFragmentManager();
        mAdapter = new AddressBookMainAdapter(mFragmentManager, mFragmentList);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(mOnPageChangeLis);
        // With one fragment this is 0; ViewPager raises values below 1 to its default of 1.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);

        // 选择结果相关
        mResultBottomView.setVisibility(View.GONE);
        // Starts with no items; entries are added and removed one at a time as the selection
        // changes.
        mResultViewAdapter = new AddressBookHoriScrollViewAdapter(this, null, this);
        mHorListView.setAdapter(mResultViewAdapter);
        mHorListView.setInnerBackGround(0);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeLis = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps the cursor indicator on the shown page and lets that fragment react to
            // becoming visible.
            mSlideCursor.setCurrentPage(position);
            mFragmentList.get(position).onShow();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void performback() {
        if (mSearchListView.isShow()) {
            hideSearchView();
        } else {
            finish();
        }
    }

    /**
     * Restores the picker title and refreshes the current tab so rows selected or removed during
     * the search show their new state.
     */
    private void hideSearchView() {
        if (mSearchListView.isShow()) {
            mSearchListView.hide();
            mActionBar.setTitle(getString(R.string.share_choose_users));
            refreshFragment();
        }
    }

    private void refreshFragment() {
        // Only the fragment on the current pager page is refreshed.
        mFragmentList.get(mViewPager.getCurrentItem()).refresh();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    /**
     * The intent is built from the application context, and nothing is started unless both
     * activity and requestCode are non-null.
     */
    public static void startActivityForResult(Activity activity, boolean isMultiple, Integer requestCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), AddressBookMultiPickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_ISMULTIPLE, isMultiple);
        intent.putExtras(bundle);
        if (activity != null && requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * Returns the on-screen rectangle of the strip's first chip, the target of the add animation,
     * or null when the strip is not shown or has no first child, which makes the caller add
     * without animation.
     */
    private Rect getResultViewFirstItemRect() {
        if (mHorListView != null && mHorListView.isShown()) {
            View itemView = mHorListView.getChildItemView(0);
            if (itemView == null) {
                return null;
            }
            Rect rect = new Rect();
            itemView.getGlobalVisibleRect(rect);

            return rect;
        }
        return null;
    }

    /**
     * Returns false with no side effects when there is no row view, avatar or target chip, and
     * clickItem then adds at once. On true the add is left to the posted runnable, so the
     * selection changes only after most of the animation has played.
     */
    private boolean loadAnimationAndAddItem(final View v, final SimpleAddressBookItem item) {
        if (v == null)
            return false;
        View imageView = v.findViewById(R.id.image_avatar);
        Rect firstItemRect = getResultViewFirstItemRect();
        if (firstItemRect == null || imageView == null) {
            return false;
        }

        Rect rect = new Rect();
        imageView.getGlobalVisibleRect(rect);
        // A snapshot of the avatar goes into a temporary view on the content layer so it can move
        // across the screen outside the list's bounds.
        final ImageView ivLoad = new ImageView(this);
        ivLoad.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivLoad.setImageDrawable(getCache(imageView));

        final ViewGroup h = (ViewGroup) findViewById(android.R.id.content);
        // Added at the content view's origin with the avatar's size; the translate animation
        // supplies the real position.
        h.addView(ivLoad, new ViewGroup.LayoutParams(rect.width(), rect.height()));

        Rect appRect = new Rect();
        h.getGlobalVisibleRect(appRect);

        // Start is the avatar's top-left and end is the center of the first chip, both made
        // relative to the content view because that is the temporary view's parent.
        int offset_x = rect.left - appRect.left;
        int offset_y = rect.top - appRect.top;
        int offset_x2 = firstItemRect.left + firstItemRect.width() / 2 - appRect.left;
        int offset_y2 = firstItemRect.top + firstItemRect.height() / 2 - appRect.top;

        // Duration in ms equals the vertical distance in pixels, clamped to 0..500; for example a
        // start y of 300 and end y of 1100 give 800, cut to 500, while a target above the source
        // gives 0.
        int duration = offset_y2 - offset_y;
        duration = duration > 500 ? 500 : duration;
        if (duration < 0)
            duration = 0;

        TranslateAnimation translate = new TranslateAnimation(offset_x, offset_x2, offset_y, offset_y2);
        translate.setDuration(duration);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted rather than done inside the callback, so the view is not
                // detached while the animation pass is still running.
                h.post(new Runnable() {

                    @Override
                    public void run() {
                        h.removeView(ivLoad);
                    }

                });
            }
        });
        translate.setInterpolator(new AccelerateDecelerateInterpolator());

        // Shrinks to nothing around the view's own top-left and plays in one set with the move,
        // both with the same duration.
        ScaleAnimation scale = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        scale.setDuration(duration);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale);
        set.addAnimation(translate);

        ivLoad.startAnimation(set);
        // The add runs 120 ms before the animation ends, so the new chip appears while the copy is
        // still landing; with a 500 ms duration it runs after 380 ms.
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                doAddItem(v, item);

            }
        }, duration - 120);
        return true;
    }

    @Override
    public void clickItem(View v, SimpleAddressBookItem item) {
        // A tap toggles: a selected item is removed at once, an unselected one is added through
        // the animation when possible and directly otherwise.
        if (mAddressBookMultiPickerController.containsItem(item)) {
            mAddressBookMultiPickerController.removeItem(item);
            refreshContent(v, item, false);
        } else if (!loadAnimationAndAddItem(v, item)) {
            doAddItem(v, item);
        }

    }

    @Override
    public boolean isAdded(SimpleAddressBookItem item) {
        // Answers from the controller, the same state that onSendClick serializes.
        return mAddressBookMultiPickerController.containsItem(item);
    }

    @Override
    public void openSearchView() {
        // Does nothing if the overlay is already open; otherwise it is laid over the container
        // layout with this activity as the item callback, and the title switches to the search
        // hint.
        if (!mSearchListView.isShow()) {
            ViewGroup container = (ViewGroup) findViewById(R.id.container_layout);
            mSearchListView.showSearchView(container, this, this);
            mActionBar.setTitle(getString(R.string.search_edit_hint_contacts));
        }
    }

    /**
     * Reads the view's drawing cache and copies it into a new bitmap before disabling the cache,
     * since disabling destroys the cached bitmap; the copy is returned with rounded corners.
     */
    private Drawable getCache(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
        v.setDrawingCacheEnabled(false);

        return RoundDrawables.generator(1, 1, bitmap,
                (int) getResources().getDimension(R.dimen.share_round_img_angel));
    }

    private void doAddItem(View v, SimpleAddressBookItem item) {
        // Checked again because this may run from the delayed runnable after the same item was
        // already added; without it the strip would get a duplicate chip.
        if (mAddressBookMultiPickerController.containsItem(item)) {
            return;
        }
        mAddressBookMultiPickerController.addItem(item);
        refreshContent(v, item, true);
    }

    /**
     * The controller must already hold the change, since the strip's visibility is read from it;
     * then the open view, search overlay or current tab, is redrawn.
     */
    private void refreshContent(View v, SimpleAddressBookItem item, boolean added) {
        updateSelectedListView(item, added);
        if (mSearchListView != null && mSearchListView.isShow()) {
            mSearchListView.refresh();
        } else {
            refreshFragment();
        }
    }

    private void updateSelectedListView(SimpleAddressBookItem item, boolean added) {
        // Visibility comes from the controller rather than the adapter, so it reflects the add or
        // remove just made.
        mResultBottomView.setVisibility(mAddressBookMultiPickerController.isSelectedItemsEmpty() ? View.GONE : View.VISIBLE);
        if (added) {
            mResultViewAdapter.addItem(item);
            // Scrolls to the strip's left end after each add.
            mHorListView.fullScroll(View.FOCUS_LEFT);
        } else {
            mResultViewAdapter.removeItem(item);
        }
    }

    @Override
    public void onHoriScrollItemClick(SimpleAddressBookItem item) {
        // Tapping a chip only removes; a null item or one not in the controller is ignored.
        if (item == null) {
            return;
        }
        if (mAddressBookMultiPickerController.containsItem(item)) {
            mAddressBookMultiPickerController.removeItem(item);
            updateSelectedListView(item, false);
            if (mSearchListView.isShow()) {
                mSearchListView.refresh();
            } else {
                refreshFragment();
            }
        }

    }

    /**
     * Writes {"contacts":[{"name":..., "email":[...], "phoneNumber":[...]}]} with one object per
     * selected item in the map's iteration order; the email array is filled from nameTokens and
     * the phone array from spellTokens.
     */
    public void onSendClick(View v) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            Iterator<Map.Entry<Integer, SimpleAddressBookItem>> iterator = mAddressBookMultiPickerController.getSelectedItems().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, SimpleAddressBookItem> entry = iterator.next();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(PARAM_NAME, entry.getValue().name);
                JSONArray emailJArray = new JSONArray();
                emailJArray.addAll(entry.getValue().nameTokens);

                jsonObject.put(PARAM_EMAIL, emailJArray);

                JSONArray phoneNumberArray = new JSONArray();
                phoneNumberArray.addAll(entry.getValue().spellTokens);

                jsonObject.put(PARAM_PHONENUMBER, phoneNumberArray);

                jsonArray.add(jsonObject);
            }

            json.put(PARAM_CONTECTS, jsonArray);

            setSuccessResult(json.toJSONString());
        } catch (Exception e) {
            // Any exception replaces the result with a failure carrying an empty string, and the
            // finally block closes the activity, so a send ends the picker either way.
            setFailResult("");
        } finally {
            finish();
        }
    }
}
