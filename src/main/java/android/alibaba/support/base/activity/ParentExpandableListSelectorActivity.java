/*
 * Replaces the plain string sections of the parent selector with `ItemExpandList` items shown
 * through an `ExpandableMDAdapter` in the parent's header spinner. `setTitleExpandedData` loads
 * the items, can bind the adapter to the spinner, switches to the first title, and in landscape
 * reports position 0 after 200 ms. A spinner selection on a clickable item calls the
 * `onExpandedSelected` hook and clears the subtitle. Its own handler is cleared on destroy.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.base.adapter.ExpandableMDAdapter;
import android.alibaba.support.base.model.ItemExpandList;
import android.alibaba.support.util.ScreenSizeUtil;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class ParentExpandableListSelectorActivity extends ParentListSelectorActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ExpandableMDAdapter mAdapterExpandableMD;
    /**
     * Separate from the parent's private handler; each class clears its own in `onDestroy`.
     */
    private Handler mHandler;

    @Override
    public int getLayoutContent() {
        return R.layout.activity_parent_secondary;
    }

    @Override
    public int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_list_selector_md;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Overrides the parent's click handling, so only the back control responds here and title
        // clicks do not open the dropdown list.
        if (viewId == R.id.id_back_ctrl_header_action_bar) {
            this.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public void onClickArrowFold() {

    }

    public void onClickArrowUnFold() {

    }

    public void onExpandedSelected(ItemExpandList selectItem, boolean isParent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops the pending 200 ms runnable so it cannot run after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapterExpandableMD != null) {
            ItemExpandList itemTemp = mAdapterExpandableMD.getItem(position);
            if (itemTemp == null) {
                return;
            }

            // Items not marked clickable are ignored; `!isChild` tells the hook whether a parent
            // row was picked.
            if (itemTemp.isAbleClick) {
                onExpandedSelected(itemTemp, !itemTemp.isChild);
                setSubTitle("");
            }
        }
    }

    @Override
    public void onScreenRotateAfter(int orientation) {
        super.onScreenRotateAfter(orientation);
        if (mAdapterExpandableMD != null) {
            mAdapterExpandableMD.notifyDataSetChanged();
        }
    }

    public void setSubTitle(String subTitle) {
        if (mAdapterExpandableMD != null) {
            mAdapterExpandableMD.setSubTitleText(subTitle);
        }
    }

    public void setTitleExpandedData(ArrayList<ItemExpandList> arrayList,
            boolean isInitOnSelectedListener) {
        if (arrayList != null && arrayList.size() > 0) {
            if (mAdapterExpandableMD == null) {
                mAdapterExpandableMD = new ExpandableMDAdapter(this);
            }
            // `mSpinner` is the parent's field set in `initHeadControl`, so this method must run
            // after the header is set up.
            Spinner spinner = mSpinner;
            mAdapterExpandableMD.setArrayList(arrayList);
            mAdapterExpandableMD.notifyDataSetChanged();
            // With false, the data is refreshed but the spinner keeps its current adapter and
            // listener.
            if (isInitOnSelectedListener) {
                spinner.setAdapter(mAdapterExpandableMD);
                spinner.setOnItemSelectedListener(this);
            }
            boolean isValidStr = !TextUtils.isEmpty(arrayList.get(0).title);
            if (isValidStr) {
                // Delegates to the parent, which looks the title up in the parent's own adapter.
                switchSection(arrayList.get(0).title);
            }
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // The delay lets the spinner settle; the `isDestroyed` check stops work after the
            // activity is gone.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    // Only in landscape is the first item reported as selected, as though the user
                    // picked it.
                    if (ScreenSizeUtil.isLand()) {
                        ParentExpandableListSelectorActivity.this.onItemSelected(spinner, null, 0,
                                0);
                    }
                }
            }, 200);
        }
    }
}
