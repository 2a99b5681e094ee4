/*
 * Adapts a list of contacts for a ListView. Each row shows a name, a phone number and a selected
 * mark, and a letter header appears above the first row of each initial. The constructor maps each
 * initial to the first position where it occurs and hands that map to the QuickAlphabeticBar.
 * KeyFilter narrows the rows to contacts whose name or number contains the typed text. Once it
 * publishes, needFilter makes getCount, getItem, getView and getList read filterList instead of
 * the full list. Selection state is held in selectedList, which getView checks on every bind.
 */
package com.alibaba.icbu.app.seller.ui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.ui.contact.model.ContactBean;
import com.alibaba.icbu.app.seller.ui.contact.view.QuickAlphabeticBar;
import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactListAdapter extends BaseAdapter {

    /**
     * Holds the current matches; it is read only while needFilter is true, which publishResults
     * sets.
     */
    List<ContactBean> filterList = new ArrayList<ContactBean>();
    boolean needFilter = false;

    private LayoutInflater inflater;

    private String[] sections;

    private List<ContactBean> list;

    private HashMap<String, Integer> alphaIndexer;

    private List<ContactBean> selectedList;

    public ContactListAdapter(Context ctx, List<ContactBean> list,
            QuickAlphabeticBar alpha) {
        this.inflater = LayoutInflater.from(ctx);
        this.list = list;
        this.alphaIndexer = new HashMap<String, Integer>();
        this.sections = new String[list.size()];
        selectedList = new ArrayList<ContactBean>();

        // Only the first position of each initial is kept, so with sort keys Amy, Ann, Bob the map
        // is A to 0 and B to 2. These positions refer to the unfiltered list and fit the bar only
        // if that list is already ordered by sort key.
        for (int i = 0; i < list.size(); i++) {

            // 当前汉语拼音首字母
            String name = getAlpha(list.get(i).getSortKey());
            if(!alphaIndexer.containsKey(name)) {
                alphaIndexer.put(name, i);
            }
        }


        Set<String> sectionLetters = alphaIndexer.keySet();

        // sort the keys
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Sorted as strings, so "#" comes before the letters.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);

        alpha.setAlphaIndexer(this.alphaIndexer);
    }

    @Override
    public int getCount() {
        return needFilter ? filterList.size() : list.size();
    }

    @Override
    public Object getItem(int position) {
        return needFilter ? filterList.get(position) : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        dex2jar0.setFlag(dex2jar0.hasFlag() ? 1 : 0);
        // The position doubles as the id, so ids shift whenever the filter changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        dex2jar0.setFlag(dex2jar0.hasFlag() ? 1 : 0);
        ViewHolder holder;
        // Row views are inflated once and their child views cached in a ViewHolder tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_item,
                    null);


            holder = new ViewHolder();
            holder.alpha_line = convertView.findViewById(R.id.alpha_line);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.contact_status = (ImageView) convertView.findViewById(R.id.contact_status);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactBean ContactBean = needFilter ?
                filterList.get(position) :
                            list.get(position);
        String name = ContactBean.getDesplayName();
        String phoneNum = ContactBean.getPhoneNum();
        holder.name.setText(name);
        holder.number.setText(phoneNum);
        // contains relies on ContactBean's equals. Callers that change selectedList must call
        // notifyDataSetChanged to refresh the marks.
        if(selectedList.contains(ContactBean)) {
            holder.contact_status.setImageResource(R.drawable.plugin_selected);
        } else {
            holder.contact_status
                            .setImageResource(R.drawable.mail_phone_not_checked);
        }

        String currentStr = getAlpha(ContactBean.getSortKey());
        // The header shows when the initial differs from the previous row in the same source.
        // Position 0 compares against a space, which getAlpha never returns, so the first row
        // always gets a header.
        String previewStr = (position - 1) >= 0 ? (filterList.size() > 0
                            && needFilter
                                     ? getAlpha(filterList.get(position - 1)
                                                     .getSortKey())
                                     : getAlpha(list
                                                     .get(position - 1)
                                                     .getSortKey())) : " ";
        if (!previewStr.equals(currentStr)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha_line.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
        } else {
            holder.alpha.setVisibility(View.GONE);
            holder.alpha_line.setVisibility(View.GONE);
        }

        return convertView;

    }

    /**
     * Takes the first character after trimming. An ASCII letter is returned in upper case;
     * anything else gives "#", including digits, Chinese characters, null and blank input.
     * Example: "  zhang" gives "Z".
     */
    private String getAlpha(String str) {
        dex2jar0.setFlag(dex2jar0.hasFlag() ? 1 : 0);
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式匹配
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    static class ViewHolder {

        TextView    alpha;
        TextView    name;
        TextView    number;
        ImageView   contact_status;
        View        alpha_line;
    }

    public List<ContactBean> getSelectedList() {
        return selectedList;
    }

    /**
     * Replaces the list that getView consults; the adapter keeps the reference rather than a copy.
     */
    public void setSelectedList(List<ContactBean> selectedList) {
        this.selectedList = selectedList;
    }

    public List<ContactBean> getList() {
        return needFilter ? filterList : list;
    }

    private KeyFilter filter = null;

    /**
     * One KeyFilter is created on first use and reused afterwards.
     */
    public Filter getFilter() {
        if(filter == null) {
            filter = new KeyFilter();
        }
        return filter;
    }

    /**
     * The filter collects matches into FilterResults; publishResults copies them into filterList.
     */
    class KeyFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            dex2jar2.setFlag(dex2jar2.hasFlag() ? 1 : 0);
            // An empty constraint leaves values null so that the full list is shown again.
            FilterResults results = new FilterResults();
            if(constraint==null || constraint.toString().length()<=0) {
                results.values = null;

            } else {
                List<ContactBean> matches = new ArrayList<ContactBean>();
                String key = constraint.toString().toLowerCase();
                // Matching is case-insensitive and substring-based against the full list, so key
                // "LI" matches "Li Lei" and "13" matches any number containing 13.
                for(int i=0; i<list.size(); i++) {
                    ContactBean bean = list.get(i);
                    String displayName = bean.getDesplayName().toLowerCase();
                    String phoneNumber = bean.getPhoneNum().toLowerCase();
                    if(displayName.contains(key) || phoneNumber.contains(key)) {
                        matches.add(bean);
                    }
                }
                results.values = matches;
                results.count = matches.size();
            }
            // publishResults copies the matches into filterList on the UI thread and redraws.
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterList.clear();
            // An empty match list still sets needFilter, so a key with no hits shows zero rows
            // rather than the full list.
            needFilter = results != null && results.values != null;
            if (needFilter) {
                filterList.addAll((List<ContactBean>) results.values);
            }
            notifyDataSetChanged();
        }

    }

}
