/*
 * Displays search results that may be contacts or group member profiles in single-line rows.
 * getView chooses the binding by runtime type. An IContact shows its avatar path and show name. A
 * GroupUserProfiler shows its user nick and an avatar looked up by user id in the optional icon
 * map, or its own head URL when no map was given. An item of neither type leaves a recycled row
 * showing whatever it last held.
 */
package com.alibaba.taobaotribe.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.taobaotribe.ui.detect.bean.GroupUserProfiler;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.listitem.CoSingleLineItemView;

import java.util.List;
import java.util.Map;

public class TbTribeSearchAdapter extends AsyncBaseAdapter implements View.OnClickListener {
    private List<ISearchable> mContactList;
    private Activity mContext;
    private Map<Long, String> iconMap;

    static {
        ReportUtil.by(1741061662);
        ReportUtil.by(-1201612728);
    }

    public TbTribeSearchAdapter(Activity context, List<ISearchable> contactlist,Map<Long, String> iconMap) {
        mContactList = contactlist;
        mContext = context;
        this.iconMap = iconMap;

    }
    /**
     * The iconMap assignment here reads the field itself, so it stays null and profiler rows use
     * their head URL.
     */
    public TbTribeSearchAdapter(Activity context, List<ISearchable> contactlist) {
        mContactList = contactlist;
        mContext = context;
        this.iconMap = iconMap;

    }

    /**
     * Only the IContact branch of getView calls this; a subclass can override it to change how a
     * contact's title is chosen.
     */
    protected void setShowName(CoSingleLineItemView itemView, IContact contact) {
        itemView.setTitleText(contact.getShowName());
    }

    @Override
    public int getCount() {
        if (mContactList != null) {
            return mContactList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mContactList != null) {
            return mContactList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        CoSingleLineItemView itemView = null;
        if (convertView != null) {
            itemView = (CoSingleLineItemView) convertView;
        } else {
            itemView = new CoSingleLineItemView(mContext);
            itemView.setType(CoSingleLineItemView.ItemType.BIG);
            itemView.showDividerMargin(true);
            root = itemView;
        }
        if (mContactList != null) {
            ISearchable ap = mContactList.get(position);
            // The two type checks are independent rather than else-if, so an item of both types is
            // bound twice and the profiler's avatar and title are what remain.
            if (ap instanceof IContact) {
                IContact contact = (IContact) ap;
                YWImageLoadHelper imageLoadHelper = new YWImageLoadHelper(mContext, itemView.getHeadImageView());
                imageLoadHelper.setDefaultImageResource(R.drawable.aliwx_head_default);
                imageLoadHelper.setImageUrl(contact.getAvatarPath());
                setShowName(itemView, contact);
            }
            if (ap instanceof GroupUserProfiler){
                GroupUserProfiler groupUserProfiler = (GroupUserProfiler) ap;
                YWImageLoadHelper imageLoadHelper = new YWImageLoadHelper(mContext, itemView.getHeadImageView());
                imageLoadHelper.setDefaultImageResource(R.drawable.aliwx_head_default);
               if (iconMap != null){
                   // With a map present, a user missing from it gets a null URL here instead of
                   // falling back to the head URL.
                   imageLoadHelper.setImageUrl(iconMap.get(Long.valueOf(groupUserProfiler.getUserId())));
               } else {
                   imageLoadHelper.setImageUrl(groupUserProfiler.getHeadUrl());
               }
                itemView.setTitleText(groupUserProfiler.getUserNick());
            }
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
