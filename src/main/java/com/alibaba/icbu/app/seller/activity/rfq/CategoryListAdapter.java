package com.alibaba.icbu.app.seller.activity.rfq;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The category names of the setting page, one checkable row each; the list's multiple choice
 * keeps which rows are ticked.
 */
class CategoryListAdapter extends ArrayAdapter<String> {
    @SuppressWarnings({"unchecked", "rawtypes"})
    CategoryListAdapter(RFQCategorySettingActivity page, Context context, int resource, List names) {
        super(context, resource, (List<String>) names);
    }
}
