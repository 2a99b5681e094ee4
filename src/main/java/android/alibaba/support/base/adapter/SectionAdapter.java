/*
 * Adapter for a list of strings where each row shows the text, an optional leading icon and a
 * check mark. The icon comes from a separate list of drawable resource ids read by row position.
 * The check mark appears on the row whose position matches the selected index. Views are recycled
 * through a ViewHolder kept in the view's tag.
 */
package android.alibaba.support.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

/**
 * Basic adapters for several kinds of adapters.
 * It supports texts and icons at the same time.
 */
public class SectionAdapter extends ParentBaseAdapter<String> {
    private int selected;
    private ArrayList<Integer> mIconRes;

    public SectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        ViewHolder holder;
        if (convert == null) {
            convert = getLayoutInflater().inflate(R.layout.view_list_item_selector_section,
                    null);
            holder = new ViewHolder();
            holder.text = (TextView) convert
                    .findViewById(R.id.id_item_name_textview);
            holder.mTextIcon = (ImageView) convert.findViewById(R.id.id_name_icon_item_imageview);
            holder.icon = (ImageView) convert
                    .findViewById(R.id.id_item_selected_icon);
            convert.setTag(holder);
        } else {
            holder = (ViewHolder) convert.getTag();
        }

        String section = getItem(position);
        holder.text.setText(section);
        // With no icon list every icon is hidden; otherwise the list is read at the row's
        // position, so it needs at least as many entries as there are items.
        if (getTextIcon() == null || getTextIcon().isEmpty()) {
            holder.mTextIcon.setVisibility(View.GONE);
        } else {
            holder.mTextIcon.setVisibility(View.VISIBLE);
            holder.mTextIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), getTextIcon().get(position)));
        }

        // selected starts at 0, so the first row carries the check mark until setSelected is
        // called; the else branch clears a mark left on a recycled view.
        if (position == selected) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_checked_blue));
        } else {
            holder.icon.setImageDrawable(null);
        }

        return convert;
    }

    public void setSelected(int postion) {
        selected = postion;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public ArrayList<Integer> getTextIcon() {
        return mIconRes;
    }

    /**
     * No redraw is triggered here, so new icons appear only when the list is next refreshed, for
     * example by setSelected.
     */
    public void setTextIcon(ArrayList<Integer> textIcon) {
        this.mIconRes = textIcon;
    }

    public static class ViewHolder {
        public TextView text, mNumber;
        public ImageView icon, mTextIcon;
    }

    public String adapterDataOriginalName = null;
}
