/*
 * setTitleExpandedData flattens groups and their children into one row list, marking each child;
 * tapping the toolbar's custom view opens a modal popup over those rows, and a second tap closes
 * it. Rows whose isAbleClick is false are disabled in the adapter, so only clickable rows reach
 * onExpandedSelected. The arrow turns to -90 when the list opens and back to 90 on every
 * dismissal. The current section is kept in mSection, so it can be set before the toolbar views
 * exist.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.model.ItemExpandList;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;

/**
 * A page whose toolbar title is a section picker: tapping the title unfolds the list of sections
 * (each with its child sections, indented), and picking one calls onExpandedSelected. Group rows
 * that are not clickable only label their children.
 */
public class ActParentExpandableListSelector extends ActivityParentSecondary {

    protected PageTrackInfo mPageTrackInfo;

    /**
     * Each group is followed directly by its children, so a popup position indexes straight into
     * this list.
     */
    private final ArrayList<ItemExpandList> mRows = new ArrayList<>();
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private ImageView mArrowIv;
    private ListPopupWindow mPopup;
    private String mSection;

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.layout_expandable_title;
    }

    @Override
    public boolean isNeedActivityToolbarTitle() {
        return false;
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        ActionBar actionBar = getSupportActionBar();
        View custom = actionBar == null ? null : actionBar.getCustomView();
        // Without the custom view no title field is set, and the setters and arrow methods below
        // then do nothing.
        if (custom == null) {
            return;
        }
        mTitleTv = (TextView) custom.findViewById(R.id.tv_expandable_title);
        mSubTitleTv = (TextView) custom.findViewById(R.id.tv_expandable_subtitle);
        mArrowIv = (ImageView) custom.findViewById(R.id.iv_expandable_arrow);
        // A section chosen before this point takes precedence over the activity's navigation
        // title.
        mTitleTv.setText(mSection != null ? mSection : getActivityNavTitle());
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null && mPopup.isShowing()) {
                    mPopup.dismiss();
                } else {
                    showSections(v);
                }
            }
        });
    }

    /**
     * Sets the sections. The first time, the first clickable section becomes the shown one.
     */
    public void setTitleExpandedData(ArrayList<ItemExpandList> list, boolean isFirst) {
        // The rows are rebuilt on every call; isChild is set on the caller's own child items.
        mRows.clear();
        if (list != null) {
            for (ItemExpandList item : list) {
                mRows.add(item);
                if (item.childs != null) {
                    for (ItemExpandList child : item.childs) {
                        child.isChild = true;
                        mRows.add(child);
                    }
                }
            }
        }
        if (isFirst) {
            // The search runs over the flattened rows, so a clickable child is chosen when its
            // group is not clickable: group A (not clickable) with child A1 (clickable) shows A1.
            // If no row is clickable, the title stays as it was.
            for (ItemExpandList row : mRows) {
                if (row.isAbleClick) {
                    switchSection(row.title);
                    break;
                }
            }
        }
    }

    /**
     * Shows the section's name as the title.
     */
    public void switchSection(String section) {
        // null shows an empty title but is stored as null, so a later initHeadControl falls back
        // to the navigation title.
        mSection = section;
        if (mTitleTv != null) {
            mTitleTv.setText(section == null ? "" : section);
        }
    }

    /**
     * Text beside the title, such as a count; empty hides it.
     */
    public void setSubTitle(String subTitle) {
        if (mSubTitleTv == null) {
            return;
        }
        mSubTitleTv.setText(subTitle);
        mSubTitleTv.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    /**
     * A section was picked; isChild tells whether it is a child section.
     */
    protected void onExpandedSelected(ItemExpandList expandedList, boolean isChild) {
    }

    /**
     * The section list unfolded.
     */
    protected void onClickArrowUnFold() {
        if (mArrowIv != null) {
            mArrowIv.setRotation(-90);
        }
    }

    /**
     * The section list folded.
     */
    protected void onClickArrowFold() {
        if (mArrowIv != null) {
            mArrowIv.setRotation(90);
        }
    }

    private void showSections(View anchor) {
        // With no rows the tap does nothing and the arrow stays folded.
        if (mRows.isEmpty()) {
            return;
        }
        // A new popup is built each time it opens, so it always shows the current rows.
        mPopup = new ListPopupWindow(this);
        mPopup.setAnchorView(anchor);
        mPopup.setModal(true);
        mPopup.setAdapter(new SectionAdapter(this, mRows));
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemExpandList row = mRows.get(position);
                mPopup.dismiss();
                onExpandedSelected(row, row.isChild);
            }
        });
        mPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close, whether it comes from a pick or from a second tap on the
                // title.
                onClickArrowFold();
            }
        });
        mPopup.show();
        onClickArrowUnFold();
    }

    private static class SectionAdapter extends ArrayAdapter<ItemExpandList> {

        SectionAdapter(Context context, ArrayList<ItemExpandList> rows) {
            super(context, android.R.layout.simple_list_item_1, rows);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list ask isEnabled for each row, so unclickable rows can't
            // be picked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isAbleClick;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            ItemExpandList row = getItem(position);
            // Children are indented by four spaces; imageId is drawn on the left, and zero draws
            // no icon.
            view.setText(row.isChild ? "    " + row.title : row.title);
            view.setEnabled(row.isAbleClick);
            view.setCompoundDrawablesWithIntrinsicBounds(row.imageId, 0, 0, 0);
            return view;
        }
    }
}
