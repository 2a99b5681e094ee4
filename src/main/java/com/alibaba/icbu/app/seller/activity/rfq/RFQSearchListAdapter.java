/*
 * Supplies the rows of an RFQ search result list from an in-memory list that callers fill with
 * addItem and empty with clearItems. getView creates or reuses a row and binds the item's title,
 * info, date and availability texts, up to three attachment thumbnails, a country icon and an
 * auto-translate label. Each time a row is bound, it swaps in a new attach-state listener from
 * AliSupplierExposeService. That listener is built from the adapter's shared PageTrackInfo plus
 * the item's id and position, so it matches the item the row currently shows. Thumbnail size is
 * worked out once from the screen width, so three thumbnails fit across the row.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.service.AliSupplierExposeService;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.ArrayList;

public class RFQSearchListAdapter extends BaseAdapter {

    private static final String TAG = RFQSearchListAdapter.class.getSimpleName();
    private final LayoutInflater inflater;
    private ArrayList<RFQSearchListitem> items;
    /**
     * Each thumbnail is a square one third of the screen width after 40dp is taken off. For
     * example, on a 1080px screen where 40dp is 120px, each side is (1080 - 120) / 3 = 320px.
     */
    private int imageWidth = (ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(40)) / 3;
    private int screenWidth = ScreenSizeInfo.getInstance().getWidthPixels();
    /**
     * Built once from the page name and shared by the listener of every row.
     */
    private PageTrackInfo mPageTrackInfo;

    public RFQSearchListAdapter(Context context, String pageName) {
        // The inflater is bound to the application context, not the context passed in.
        inflater = LayoutInflater.from(context.getApplicationContext());
        items = new ArrayList<RFQSearchListitem>();
        mPageTrackInfo = new PageTrackInfo(pageName);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item after clearItems and a
        // refill.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The item is read before the create-or-reuse branch because both branches need its id to
        // bind the listener.
        final RFQSearchListitem data = items.get(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.ui_rfq_open_listitem, null);
            holder = new ViewHolder();
            holder.rfqTitle = (TextView) view.findViewById(R.id.rfq_title);
            holder.rfqInfo = (TextView) view.findViewById(R.id.rfq_info);
            holder.rfqDate = (TextView) view.findViewById(R.id.rfq_date);
            holder.rfqAvailability = (TextView) view.findViewById(R.id.rfq_availability);
            holder.rfqCountry = (ImageView) view.findViewById(R.id.rfq_country);
            holder.rfqShortcut = (ImageView) view.findViewById(R.id.rfqshortcut);
            holder.rfqShortCutTwo = (ImageView) view.findViewById(R.id.rfqshortcuttwo);
            holder.rfqShortCutThree = (ImageView) view.findViewById(R.id.rfqshortcutthree);
            holder.rfqAutoTranslate = (TextView) view.findViewById(R.id.rfq_auto_translate);
            holder.rfqVolLayout = (RelativeLayout) view.findViewById(R.id.rfq_volLayout);

            // The cast needs each thumbnail's parent in the layout to be a LinearLayout. Sizes are
            // set only when a row is created, because a recycled row keeps its layout params.
            LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams) holder.rfqShortcut.getLayoutParams();
            layout1.width = imageWidth;
            layout1.height = imageWidth;
            holder.rfqShortcut.setLayoutParams(layout1);

            LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams) holder.rfqShortCutTwo.getLayoutParams();
            layout2.width = imageWidth;
            layout2.height = imageWidth;
            holder.rfqShortCutTwo.setLayoutParams(layout2);

            LinearLayout.LayoutParams layout3 = (LinearLayout.LayoutParams) holder.rfqShortCutThree.getLayoutParams();
            layout3.width = imageWidth;
            layout3.height = imageWidth;
            holder.rfqShortCutThree.setLayoutParams(layout3);

            holder.listener = AliSupplierExposeService.bindBaseAdapterExposeService(mPageTrackInfo, String.valueOf(data.getId()), position);
            view.addOnAttachStateChangeListener(holder.listener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // The previous item's listener must be removed before the new one is added. Otherwise
            // a recycled row would collect one listener for every item it has ever shown.
            view.removeOnAttachStateChangeListener(holder.listener);
            holder.listener = AliSupplierExposeService.bindBaseAdapterExposeService(mPageTrackInfo, String.valueOf(data.getId()), position);
            view.addOnAttachStateChangeListener(holder.listener);
        }
        String title = data.getTitle();
        // Non-empty titles are parsed as HTML, so markup in them shows as styled text. Empty or
        // null titles are set as they are.
        if (TextUtils.isEmpty(title)) {
            holder.rfqTitle.setText(title);
        } else {
            holder.rfqTitle.setText(Html.fromHtml(title));
        }

        holder.rfqInfo.setText(data.getInfo());
        holder.rfqDate.setText(data.getDate());
        holder.rfqAvailability.setText(data.getAvailability());
        // The first one, two or three attachments fill the thumbnails in order, and any beyond the
        // third are not shown. For example, with 2 attachments the first two slots load and the
        // third is hidden. getAnnexFiles must not return null.
        if (data.getAnnexFiles().size() > 0) {
            holder.rfqShortcut.setVisibility(View.VISIBLE);
            if (data.getAnnexFiles().size() == 1) {
                holder.rfqShortCutTwo.setVisibility(View.GONE);
                holder.rfqShortCutThree.setVisibility(View.GONE);
                ScrawlerManager.requestUrl(data.getAnnexFiles().get(0).getImageUrl()).into(holder.rfqShortcut);
            } else if (data.getAnnexFiles().size() == 2) {
                holder.rfqShortCutTwo.setVisibility(View.VISIBLE);
                holder.rfqShortCutThree.setVisibility(View.GONE);
                ScrawlerManager.requestUrl(data.getAnnexFiles().get(0).getImageUrl()).into(holder.rfqShortcut);
                ScrawlerManager.requestUrl(data.getAnnexFiles().get(1).getImageUrl()).into(holder.rfqShortCutTwo);
            } else {
                holder.rfqShortCutTwo.setVisibility(View.VISIBLE);
                holder.rfqShortCutThree.setVisibility(View.VISIBLE);
                ScrawlerManager.requestUrl(data.getAnnexFiles().get(0).getImageUrl()).into(holder.rfqShortcut);
                ScrawlerManager.requestUrl(data.getAnnexFiles().get(1).getImageUrl()).into(holder.rfqShortCutTwo);
                ScrawlerManager.requestUrl(data.getAnnexFiles().get(2).getImageUrl()).into(holder.rfqShortCutThree);
            }
        } else {
            holder.rfqShortCutTwo.setVisibility(View.GONE);
            holder.rfqShortCutThree.setVisibility(View.GONE);
            holder.rfqShortcut.setVisibility(View.GONE);
        }
        if (data.getCountryIconUrl() != null && data.getCountryIconUrl().length() > 0) {
            holder.rfqCountry.setVisibility(View.VISIBLE);
            ScrawlerManager.requestUrl(data.getCountryIconUrl()).into(holder.rfqCountry);
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space, so the row layout does not shift
            // when an item has no country icon.
            holder.rfqCountry.setVisibility(View.INVISIBLE);
        }
        if (data.isVipBuyer()) {
            holder.rfqVolLayout.setVisibility(View.GONE);
        } else {
            holder.rfqVolLayout.setVisibility(View.GONE);
        }

        if (data.isAutoTranslate()) {
            holder.rfqAutoTranslate.setVisibility(View.VISIBLE);
        } else {
            holder.rfqAutoTranslate.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns the live backing list, so changes made through it act on the adapter directly.
     */
    public ArrayList<RFQSearchListitem> getLists() {
        return items;
    }

    /**
     * Observers are not notified here; callers must call notifyDataSetChanged after adding or
     * clearing items.
     */
    public void addItem(RFQSearchListitem item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Stored as the row's tag. The listener field holds the listener currently attached, so the
     * next bind can remove it.
     */
    static class ViewHolder {

        TextView rfqTitle;
        TextView rfqInfo;
        TextView rfqDate;
        TextView rfqAvailability;
        ImageView rfqCountry;
        ImageView rfqShortcut;
        ImageView rfqShortCutTwo;
        ImageView rfqShortCutThree;
        TextView rfqAutoTranslate;
        RelativeLayout rfqVolLayout;
        View.OnAttachStateChangeListener listener;
    }

}
