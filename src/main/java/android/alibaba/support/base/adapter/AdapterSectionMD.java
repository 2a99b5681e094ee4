package android.alibaba.support.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

/**
 * The section adapter of a toolbar spinner in the material look, under the name older callers use
 * (see SectionMDAdapter): the closed spinner shows the section with a drop-down arrow, the open
 * list shows one plain row per section.
 */
public class AdapterSectionMD extends AdapterSection {

    public AdapterSectionMD(Context context) {
        super(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !"DROPDOWN".equals(String.valueOf(convertView.getTag()))) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_md, parent, false);
            convertView.setTag("DROPDOWN");
        }
        TextView textView = (TextView) convertView.findViewById(R.id.id_item_name_textview);
        textView.setText(position >= 0 && position < getArrayList().size() ? getArrayList().get(position) : "");
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !"NON_DROPDOWN".equals(String.valueOf(convertView.getTag()))) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_action_bar_md, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        TextView text = (TextView) convertView.findViewById(R.id.id_item_name_textview);
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_full, 0);
        text.setText(getItem(position));
        return convertView;
    }
}
