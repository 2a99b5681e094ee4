/*
 * Feeds a list of unit strings into two kinds of rows: group headers and selectable units. A
 * string counts as a header when it was passed to addGroup, so getItemViewType and getView both
 * pick the row kind by looking the item up in groups. getViewTypeCount reports the two layouts, so
 * recycled views come back with the matching layout. The unit given to setPickedUnit is marked
 * with a check icon wherever its text appears.
 */
package android.alibaba.orders.adapter;

import android.alibaba.orders.R;
import android.alibaba.support.base.adapter.AdapterSection;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterRfqUnit extends AdapterSection {
    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIE_TYPE_ITEM = 1;
    private LayoutInflater inflater;
    /**
     * Compared with equals against each row's text; while null, no row gets the check icon.
     */
    private String pickedUnit;
    /**
     * Header texts; a unit whose text equals a header is also drawn as a header.
     */
    private List<String> groups = new ArrayList<>();

    public AdapterRfqUnit(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setPickedUnit(String unit) {
        this.pickedUnit = unit;
    }

    public void addGroup(String group) {
        this.groups.add(group);
    }

    public boolean isGroup(String unit) {
        return this.groups.contains(unit);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_GROUP) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_item_rfq_unit_group, null);
                viewHolder = new ViewHolder();
                viewHolder.unit = (TextView) convertView.findViewById(R.id.id_text_group_item_rfq_unit);
                // Each layout stores its holder under its own layout id as the tag key, so the
                // lookup in the else branch must use the same key as the inflate branch.
                convertView.setTag(R.layout.layout_item_rfq_unit_group, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.layout_item_rfq_unit_group);
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_item_rfq_unit_item, null);
                viewHolder = new ViewHolder();
                viewHolder.unit = (TextView) convertView.findViewById(R.id.id_text_item_item_rfq_unit);
                convertView.setTag(R.layout.layout_item_rfq_unit_item, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.layout_item_rfq_unit_item);
            }
        }

        String unit = getItem(position);

        // Empty or null items still clear both text and icon, since a recycled row may carry the
        // previous row's label or check mark.
        if (StringUtil.isEmptyOrNull(unit)) {
            viewHolder.unit.setText("");
            viewHolder.unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {

            viewHolder.unit.setText(unit);

            // Headers get the check icon too when their text matches pickedUnit; the else branch
            // removes it so a recycled row does not keep it.
            if (unit.equals(pickedUnit)) {
                viewHolder.unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_rfq_unit_checked, 0);
            } else {
                viewHolder.unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        String item = getItem(position);

        if (this.groups.contains(item)) {
            return VIEW_TYPE_GROUP;
        } else {
            return VIE_TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    static class ViewHolder {
        TextView unit;
    }
}
