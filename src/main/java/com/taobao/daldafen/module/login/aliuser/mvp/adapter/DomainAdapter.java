/*
 * A single list adapter that serves two lists in turn: first the user's domains, then the job
 * positions of the chosen domain once swithToPositionList is called. The selections curDomain and
 * curPosition are shared by getCount, getItem and getView, so the position list depends on which
 * domain was clicked earlier. Clicking a row stores the selection, rebinds every row so the check
 * mark moves, and then reports the choice through Callback. While binding, the adapter keeps the
 * edit field of the selected id-5 position so that getOtherPost can read the typed text later.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class DomainAdapter extends BaseAdapter {
    /**
     * A null list passed in becomes an empty list, so getCount and getItem in domain mode need no
     * null check.
     */
    private List<QnUserDomain> domainList;
    /**
     * Starts as DOMAIN and is changed only by swithToPositionList, which moves one way to
     * POSITION.
     */
    private LIST_MODE listMode;
    private QnUserDomain.Position curPosition;
    /**
     * Set by clicking a domain row. In position mode its job list is the data source, so switching
     * modes before any domain is picked gives zero rows.
     */
    private QnUserDomain curDomain;
    private Context context;
    private Callback callback;
    /**
     * Stays null until the selected id-5 position row has been bound at least once.
     */
    private EditText editOther;

    static {
        ReportUtil.by(-1814541183);
    }

    public DomainAdapter(Context context, List<QnUserDomain> domainList, Callback callback) {
        this.context = context;
        listMode = LIST_MODE.DOMAIN;
        this.domainList = domainList == null ? new ArrayList<QnUserDomain>() : domainList;
        this.callback = callback;
    }

    public void swithToPositionList() {
        listMode = LIST_MODE.POSITION;
        // Invalidating makes the list rebuild from the position data. curPosition is not reset, so
        // it stays null on the first switch.
        notifyDataSetInvalidated();
    }

    public QnUserDomain getSelectedDomain() {
        return curDomain;
    }

    public QnUserDomain.Position getSelectedPosition() {
        return curPosition;
    }

    @Override
    public int getCount() {
        if (listMode == LIST_MODE.DOMAIN) {
            return domainList.size();
        } else {
            // Zero rows when no domain is selected or the domain has no job list.
            return curDomain == null || curDomain.getJobList() == null ? 0 : curDomain.getJobList().size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (listMode == LIST_MODE.DOMAIN) {
            if (i >= 0 && i < domainList.size()) {
                return domainList.get(i);
            }
        } else {
            if (curDomain != null && curDomain.getJobList() != null) {
                if (i >= 0 && i < curDomain.getJobList().size()) {
                    return curDomain.getJobList().get(i);
                }
            }
        }
        // An out-of-range index returns null instead of throwing, and getView checks for that.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Ids are row indexes, so the same id refers to different items in the two modes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view;
        if (convertView != null) {
            // A recycled row reuses the holder stored in its tag and skips inflating and looking
            // up views again.
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_login_domain, viewGroup, false);
            viewHolder.textName = (TextView) view.findViewById(R.id.text_name);
            viewHolder.imageSelect = (ImageView) view.findViewById(R.id.image_select);
            viewHolder.textDescription = (TextView) view.findViewById(R.id.text_description);
            viewHolder.editOther = (EditText) view.findViewById(R.id.edit_other);
            view.setTag(viewHolder);
        }


        final Object item = getItem(i);
        if (item == null) {
            // The row is returned unbound, keeping whatever a recycled view showed before.
            return view;
        }

        if (listMode == LIST_MODE.DOMAIN) {
            if (item instanceof QnUserDomain) {
                QnUserDomain qnUserDomain = (QnUserDomain) item;
                viewHolder.textName.setText(qnUserDomain.getName());
                // Rows are matched by id, not by reference, so the check mark appears only on the
                // row whose id equals the selected domain's id.
                viewHolder.imageSelect.setVisibility(curDomain == null || qnUserDomain.getId() != curDomain.getId() ? View.GONE : View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        curDomain = (QnUserDomain) item;
                        // Rebinding all rows moves the check mark before the callback runs.
                        notifyDataSetChanged();
                        if (callback != null) {
                            callback.onSelectDomain(curDomain);
                        }
                    }
                });
            }
        } else {
            if (item instanceof QnUserDomain.Position) {
                QnUserDomain.Position position = (QnUserDomain.Position) item;
                viewHolder.textName.setText(position.getName());
                viewHolder.imageSelect.setVisibility(curPosition == null || position.getId() != curPosition.getId() ? View.GONE : View.VISIBLE);
                // Shown only on the selected row, compared by reference, when its id is not 5 and
                // its description is non-empty. For example, a selected row with id 3 and a
                // description shows the text, while id 5 shows the edit field instead.
                viewHolder.textDescription.setVisibility(curPosition == item && position.getId() != 5 && StringUtils.isNotEmpty(position.getDesc()) ? View.VISIBLE : View.GONE);
                viewHolder.textDescription.setText(position.getDesc());
                // Visible only when this row is the selected one and its id is 5.
                viewHolder.editOther.setVisibility(curPosition != item || position.getId() != 5 ? View.GONE : View.VISIBLE);
                // getOtherPost reads whichever field this points to. It changes only when the row
                // showing the edit field is bound.
                if (curPosition == item && position.getId() == 5) {
                    editOther = viewHolder.editOther;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        curPosition = (QnUserDomain.Position) item;
                        notifyDataSetChanged();
                        if (callback != null) {
                            // The current domain is passed along so the receiver gets both choices
                            // together.
                            callback.onSelectPosition(curDomain, (QnUserDomain.Position) item);
                        }
                    }
                });
            }
        }

        return view;
    }

    public String getOtherPost() {
        if (editOther != null) {
            // Returns the text currently in the captured field, or null if that row was never
            // bound while selected.
            return editOther.getText().toString();
        }
        return null;
    }

    static class ViewHolder {
        public EditText editOther;
        public TextView textName;
        public ImageView imageSelect;
        public TextView textDescription;

        static {
            ReportUtil.by(-1749865260);
        }
    }

    enum LIST_MODE {
        DOMAIN, POSITION
    }

    /**
     * Both methods run after the adapter has stored the selection and notified the list.
     */
    public interface Callback {
        void onSelectDomain(QnUserDomain domain);

        void onSelectPosition(QnUserDomain domain, QnUserDomain.Position position);

    }

}
