/*
 * Models a set of check boxes parsed from the "datas" items, each keeping its own checked flag.
 * The edit view binds each flag to a CheckBox, so toggles write straight into the shared item. The
 * preview shows a fixed on/off string per item. addValues folds the checked items into one
 * comma-joined value stored under the first item's id. Items are collected only by praseItem, so
 * prase must run before the view and value calls, or they see no items.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckBoxComponent extends BaseComponent {

    /**
     * isChecked starts from the JSON "default" field and is then changed in place by the edit
     * view's listener.
     */
    static class CheckBoxItem extends ComponentItem {
        boolean isChecked;
    }

    private final List<CheckBoxItem> mItems = new ArrayList<CheckBoxItem>();

    @Override
    public void addEditView(ComponentContainer container) {
        for (CheckBoxItem item : mItems) {
            container.addView(new EditView(item));
        }
    }

    @Override
    public void addPreviewView(ComponentContainer container) {
        for (CheckBoxItem item : mItems) {
            container.addView(new ComponentCommonPreview(item.title, item.isChecked ? R.string.rfq_component_checkbox_on
                                                                                : R.string.rfq_component_checkbox_off));
        }
    }

    private static final String VALUE_SEP = ",";

    @Override
    public void addValues(Map<String, String> result) {
        int cnt = mItems.size();
        if (cnt > 0) {
            // All boxes share one result key, the first item's id. Example: items with values a, b
            // and c, where a and c are checked, give "a,c". With none checked, an empty string is
            // still stored.
            String id = mItems.get(0).id;
            StringBuilder builder = new StringBuilder(cnt * 2);
            for (CheckBoxItem item : mItems) {
                if (item.isChecked) {
                    if (builder.length() > 0) {
                        builder.append(VALUE_SEP);
                    }
                    builder.append(item.value);
                }
            }
            result.put(id, builder.toString());
        }
    }

    @Override
    protected void praseItem(JSONObject json) {
        String id = json.optString(KEY_ID);
        if (StringUtil.isEmpty(id)) {
            return;
        }

        CheckBoxItem item = new CheckBoxItem();
        item.id = id;
        item.title = json.optString(KEY_TITLE);
        item.value = json.optString(KEY_VALUE);
        // Only a "default" of exactly 1 checks the box; a missing key reads as 0 through optInt,
        // leaving it unchecked.
        item.isChecked = json.optInt(KEY_DEFAULT) == 1;

        mItems.add(item);
    }

    @SuppressLint("InflateParams")
    static class EditView implements ComponentView {

        final CheckBoxItem mItem;

        EditView(CheckBoxItem item) {
            this.mItem = item;
        }

        @Override
        public void updateViews() {
        }

        @Override
        public TableRow getView(LayoutInflater inflater) {
            TableRow row = (TableRow) inflater.inflate(R.layout.rfq_component_checkbox, null);
            TextView tv = (TextView) row.findViewById(R.id.title);
            CheckBox cb = (CheckBox) row.findViewById(R.id.value);
            tv.setText(mItem.title);
            cb.setChecked(mItem.isChecked);
            // The listener writes into the same CheckBoxItem that addValues and the preview read,
            // so check boxes need no separate save step.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mItem.isChecked = isChecked;
                }
            });

            return row;
        }

        @Override
        public TableRow getErrorView(LayoutInflater inflater) {
            // CheckBox 无错误
            return null;
        }

        /**
         * A box is either on or off, so there is nothing to validate and checkValues never fails
         * because of it.
         */
        @Override
        public boolean updateValues() {
            return true;
        }
    }
}
