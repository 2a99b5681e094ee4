/*
 * Renders each RFQ in the adapter's own list as one row, drawing title, quantity, posting date,
 * country flag, remaining count, up to three attachment thumbnails and an auto-translate label.
 * Callers fill the list through getLists, and getCount and getView read it by position. getView
 * recycles rows through a ViewHolder stored as the view's tag. Each time a row is bound it also
 * swaps in a fresh exposure listener for that position, so a recycled view never reports the item
 * it showed before.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.CountryUtils;
import android.content.Context;
import android.graphics.Color;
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
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TimeUtil;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.ArrayList;

public class RFQListAdapter extends BaseAdapter {
    private static final String TAG = "RFQListAdapter";
    /**
     * Starts empty and is only filled through getLists. After it changes, the ListView redraws
     * only once the adapter is told its data changed.
     */
    private final ArrayList<RFQRequestList> lists;
    private Context context = null;
    /**
     * Computed once per adapter, when it is constructed: screen width minus 40dp, split into three
     * equal squares. For example, if the screen is 1080 px and dip2px(40) gives 120, each
     * thumbnail is (1080 - 120) / 3 = 320 px on a side.
     */
    private int imageWidth = (ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(40.0F)) / 3;

    /**
     * Passed to every exposure listener so views are reported against the hosting page.
     */
    private PageTrackInfo mPageTrackInfo;

    public RFQListAdapter(final Context context, PageTrackInfo pageTrackInfo) {

        this.context = context;
        this.lists = new ArrayList<RFQRequestList>();
        this.mPageTrackInfo = pageTrackInfo;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewgroup) {


        ViewHolder holder = null;//LV缓存

        if (view == null) {
            // Inflating with a null parent drops the root's layout params, but the children keep
            // theirs, and the thumbnail resizing below depends on those.
            view = LayoutInflater.from(context).inflate(R.layout.ui_rfq_listitem, null);
            holder = new ViewHolder();
            holder.rfq_title = ((TextView) view.findViewById(R.id.rfq_title));
            holder.rfq_info = ((TextView) view.findViewById(R.id.rfq_info));
            holder.rfq_date_received = (TextView) view.findViewById(R.id.rfq_date_received);
            holder.rfq_country = (ImageView) view.findViewById(R.id.rfq_country);
            holder.rfq_expire_after = (TextView) view.findViewById(R.id.rfq_expire_after);
            holder.rfq_auto_translate = (TextView) view.findViewById(R.id.rfq_auto_translate);
            holder.rfqVolLayout = (RelativeLayout) view.findViewById(R.id.rfq_volLayout);
            holder.rfqShortCut = (ImageView) view.findViewById(R.id.rfq_shortcut);
            holder.rfqShortCutTwo = (ImageView) view.findViewById(R.id.rfq_shortcuttwo);
            holder.rfqShortCutThree = (ImageView) view.findViewById(R.id.rfq_shortcutthree);

            // The cast requires each thumbnail's parent in ui_rfq_listitem to be a LinearLayout;
            // any other parent type throws ClassCastException here. Sizing runs only at inflation,
            // because imageWidth does not change for a recycled view.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rfqShortCut.getLayoutParams();
            params.width = imageWidth;
            params.height = imageWidth;
            holder.rfqShortCut.setLayoutParams(params);

            LinearLayout.LayoutParams paramstwo = (LinearLayout.LayoutParams) holder.rfqShortCutTwo.getLayoutParams();
            paramstwo.width = imageWidth;
            paramstwo.height = imageWidth;
            holder.rfqShortCutTwo.setLayoutParams(paramstwo);

            LinearLayout.LayoutParams paramsthree = (LinearLayout.LayoutParams) holder.rfqShortCutThree.getLayoutParams();
            paramsthree.width = imageWidth;
            paramsthree.height = imageWidth;
            holder.rfqShortCutThree.setLayoutParams(paramsthree);

            // Built from the id of the item at this position, so lists.get(position) must be valid
            // when the row is first inflated.
            holder.listener = AliSupplierExposeService.bindBaseAdapterExposeService(mPageTrackInfo, String.valueOf(lists.get(position).getId()), position);
            view.addOnAttachStateChangeListener(holder.listener);

            // The holder kept in the tag is what the else branch reads back on reuse.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            //view 和 listener是绑定在一起的,当复用view的时候就会导致,数据还是上一次的，两个监听一起触发的情况，所以在复用的时候得移除原来的监听，在做绑定。
            view.removeOnAttachStateChangeListener(holder.listener);
            holder.listener = AliSupplierExposeService.bindBaseAdapterExposeService(mPageTrackInfo, String.valueOf(lists.get(position).getId()), position);
            view.addOnAttachStateChangeListener(holder.listener);
        }

        holder.rfq_title.setText("[" + lists.get(position).getStatus() + "]" + lists.get(position).getSubject());
        // Rows for which isNewbie() is true get darker text (51,51,51); all other rows get lighter
        // grey (102,102,102).
        holder.rfq_title.setTextColor(lists.get(position).isNewbie() ? Color.rgb(51, 51, 51) : Color.rgb(102, 102, 102));
        holder.rfq_info.setText(lists.get(position).getQuantity() + " " + lists.get(position).getQuantityUnit());
        // The posting date is converted to a Long and shown without the hour part.
        holder.rfq_date_received.setText(TimeUtil.parseTimeNoHour(Long.valueOf(lists.get(position).getDatePost())));
        String countrySimple = lists.get(position).getCountrySimple();
        // INVISIBLE rather than GONE keeps the flag's space, so rows with and without a country
        // stay aligned.
        if (!TextUtils.isEmpty(countrySimple)) {
            holder.rfq_country.setVisibility(ViewGroup.VISIBLE);
            ScrawlerManager.requestUrl(CountryUtils.getCountryFlag(countrySimple))
                    .into(holder.rfq_country);
        } else {
            holder.rfq_country.setVisibility(ViewGroup.INVISIBLE);
        }

        // The empty-string prefix turns the count into text, so setText never reads a bare int as
        // a string resource id.
        holder.rfq_expire_after.setText("" + lists.get(position).getLeftCount());

        // getAnnexFiles() must not be null here. Every branch sets all three thumbnails'
        // visibility explicitly, because a recycled row may still show the previous item's images.
        if (lists.get(position).getAnnexFiles().size() > 0) {
            // Needed because the no-attachment branch may have hidden this view on an earlier
            // bind.
            holder.rfqShortCut.setVisibility(ViewGroup.VISIBLE);
            if (lists.get(position).getAnnexFiles().size() == 1) {
                holder.rfqShortCutTwo.setVisibility(ViewGroup.GONE);
                holder.rfqShortCutThree.setVisibility(ViewGroup.GONE);
                ScrawlerManager.requestUrl(lists.get(position).getAnnexFiles().get(0).getImageUrl())
                        .into(holder.rfqShortCut);


            } else if (lists.get(position).getAnnexFiles().size() == 2) {
                holder.rfqShortCutTwo.setVisibility(ViewGroup.VISIBLE);
                holder.rfqShortCutThree.setVisibility(ViewGroup.GONE);

                ScrawlerManager.requestUrl(lists.get(position).getAnnexFiles().get(0).getImageUrl())
                        .into(holder.rfqShortCut);

                ScrawlerManager.requestUrl(lists.get(position).getAnnexFiles().get(1).getImageUrl())
                        .into(holder.rfqShortCutTwo);

            } else {
                // With three or more attachments only the first three are shown; for five files,
                // indexes 3 and 4 are ignored.
                holder.rfqShortCutTwo.setVisibility(ViewGroup.VISIBLE);
                holder.rfqShortCutThree.setVisibility(ViewGroup.VISIBLE);
                ScrawlerManager.requestUrl(lists.get(position).getAnnexFiles().get(0).getImageUrl())
                        .into(holder.rfqShortCut);
                ScrawlerManager.requestUrl(lists.get(position).getAnnexFiles().get(1).getImageUrl())
                        .into(holder.rfqShortCutTwo);
                ScrawlerManager.requestUrl(lists.get(position).getAnnexFiles().get(2).getImageUrl())
                        .into(holder.rfqShortCutThree);
            }
        } else {
            holder.rfqShortCutTwo.setVisibility(ViewGroup.GONE);
            holder.rfqShortCutThree.setVisibility(ViewGroup.GONE);
            holder.rfqShortCut.setVisibility(ViewGroup.GONE);
        }

        if ("Y".equalsIgnoreCase(lists.get(position).getVipType())) {
            holder.rfqVolLayout.setVisibility(ViewGroup.GONE);
        } else {
            holder.rfqVolLayout.setVisibility(ViewGroup.GONE);
        }
        // The label shows only for a non-blank language that is not en, zh or zt, compared
        // ignoring case. For example, "ES" shows the label, while "EN" or a blank value hides it.
        if (StringUtil.isNotBlank(lists.get(position).getLangSrc())) {
            if (lists.get(position).getLangSrc().length() == 0
                    || lists.get(position).getLangSrc().equalsIgnoreCase("en")
                    || lists.get(position).getLangSrc().equalsIgnoreCase("zh")
                    || lists.get(position).getLangSrc().equalsIgnoreCase("zt")) {
                holder.rfq_auto_translate.setVisibility(ViewGroup.GONE);
            } else {
                holder.rfq_auto_translate.setVisibility(ViewGroup.VISIBLE);
            }
        } else {
            holder.rfq_auto_translate.setVisibility(ViewGroup.GONE);
        }
        return view;
    }


    /**
     * Returns the live backing list, not a copy, and this is the only way callers can add rows.
     */
    public ArrayList<RFQRequestList> getLists() {
        return lists;
    }

    /**
     * Caches the child views so findViewById runs only when a row is inflated. listener holds the
     * exposure listener currently attached to the row so it can be detached on reuse.
     */
    static class ViewHolder {
        TextView rfq_title;
        TextView rfq_info;
        TextView rfq_date_received;
        TextView rfq_expire_after;
        TextView rfq_auto_translate;
        RelativeLayout rfqVolLayout;
        ImageView rfq_country;
        ImageView rfqShortCut;
        ImageView rfqShortCutTwo;
        ImageView rfqShortCutThree;
        View.OnAttachStateChangeListener listener;
    }
}
