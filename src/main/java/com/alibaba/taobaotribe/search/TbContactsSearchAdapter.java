/*
 * Displays group contacts as single-line rows, each with an avatar and a combined name title.
 * getView reuses a recycled row or builds a new big-style row, then binds the contact at that
 * position from the list given to the constructor. The list reference is stored as is, so the
 * count, items and rows follow its current contents, and a null list behaves as empty.
 */
package com.alibaba.taobaotribe.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.listitem.CoSingleLineItemView;
import com.taobao.tao.amp.db.model.ContactInGroup;

import java.util.List;

public class TbContactsSearchAdapter extends AsyncBaseAdapter implements View.OnClickListener {
    private List<ContactInGroup> mContactlist;
    private Activity mContext;
    private UserContext mUserContext;

    static {
        ReportUtil.by(128798383);
        ReportUtil.by(-1201612728);
    }

    public TbContactsSearchAdapter(Activity context, List<ContactInGroup> contactlist, UserContext userContext) {
        mContactlist = contactlist;
        mContext = context;
        mUserContext = userContext;

    }

    /**
     * The title is the group user name alone, or name(nick) when the nick is non-null and differs.
     * The equals check is case-sensitive, so name "amy" with nick "Amy" gives the title amy(Amy).
     */
    protected void setShowName(CoSingleLineItemView itemView, ContactInGroup contact) {
        String nick = contact.getNick();
        String tbName = contact.getGroupUserName();
        String showName =tbName;
        if(nick != null && !nick.equals(tbName)){
            showName =tbName+"("+nick+")";
        }
       itemView.setTitleText(showName);
    }

    @Override
    public int getCount() {
        if (mContactlist != null) {
            return mContactlist.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mContactlist != null) {
            return mContactlist.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with a particular contact once
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        CoSingleLineItemView itemView = null;
        if (convertView != null) {
            // The cast assumes any recycled view came from this method, which only ever creates
            // CoSingleLineItemView rows.
            itemView = (CoSingleLineItemView) convertView;
        } else {
            itemView = new CoSingleLineItemView(mContext);
            itemView.setType(CoSingleLineItemView.ItemType.BIG);
            itemView.showDividerMargin(true);
            root = itemView;
        }
        if (mContactlist != null) {
            ContactInGroup contact = mContactlist.get(position);

            YWImageLoadHelper imageLoadHelper = new YWImageLoadHelper(mContext, itemView.getHeadImageView());
            imageLoadHelper.setDefaultImageResource(R.drawable.aliwx_head_default);
            imageLoadHelper.setImageUrl(contact.getHeadUrl());
            setShowName(itemView, contact);
        }
        return root;
    }

    @Override
    public void loadAsyncTask() {
    }

    @Override
    public void onClick(View v) {

    }
}
