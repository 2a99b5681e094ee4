/*
 * Renders recommended RFQ records as list rows and opens the detail screen when a row is tapped.
 * Each row shows a title, quantity, post date, country flag, a count and up to three square image
 * thumbnails. The constructor computes the thumbnail size once from the screen width, and every
 * holder applies it when it looks up its views. Binding stores the row's model as the item view's
 * tag, and the click listener reads that tag back to get the RFQ id. The click listener records a
 * tracking event and then starts RFQDetailActivity.
 */
package com.alibaba.icbu.app.seller.activity.rfq.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.RFQDetailActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqModel;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQAnnexFiles;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;
import com.alibaba.icbu.app.seller.util.TimeUtil;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.Iterator;

public class RecommendRfqAdapter extends RecyclerViewBaseAdapter<CustomizedRfqModel> {
    /**
     * Page name sent with the click tracking event; it stays null when the constructor gets no
     * track info.
     */
    private String mPageName;
    private PageTrackInfo trackInfo;
    private int imageWidth;

    public RecommendRfqAdapter(Context context, PageTrackInfo trackInfo) {
        super(context);
        this.trackInfo = trackInfo;
        if (trackInfo != null) {
            mPageName = trackInfo.getPageName();
        }
        // Takes 40dp off the screen width and splits the rest into three equal sides; e.g. 1080px
        // wide with 40dp = 120px gives (1080 - 120) / 3 = 320px, and integer division drops any
        // remainder.
        imageWidth = (ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(40)) / 3;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ui_rfq_listitem, viewGroup, false);
        // Each holder gets its own click listener that reads the model from the view tag rather
        // than from the position.
        return new CustomizedRfqViewHolder(view);
    }

    class CustomizedRfqViewHolder extends ViewHolder {
        private TextView rfq_title;
        private TextView rfq_info;
        private TextView rfq_date_received;
        private TextView rfq_expire_after;
        private ImageView rfq_country;
        private ImageView rfqShortCut;
        private ImageView rfqShortCutTwo;
        private ImageView rfqShortCutThree;

        private View viewItem;

        public CustomizedRfqViewHolder(View itemView) {
            super(itemView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tag is only a CustomizedRfqModel once bindViewHolderAction has set it,
                    // so taps on a row that was never bound with a model do nothing.
                    Object object = view.getTag();
                    if (object instanceof CustomizedRfqModel) {
                        long rfqId = ((CustomizedRfqModel) object).id;
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("rfqId", String.valueOf(rfqId));
                        // The event is sent before the context check, so it is recorded even when
                        // no screen can be opened.
                        BusinessTrackInterface.getInstance().onClickEvent(mPageName, "rfq_go_detail", trackMap);
                        if (getContext() != null) {
                            Intent intentDetail = new Intent(getContext(), RFQDetailActivity.class);
                            intentDetail.putExtra("rfqId", rfqId);
                            getContext().startActivity(intentDetail);
                        }
                    }
                }
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return false;
                }
            });
        }

        @Override
        protected void createViewHolderAction(View view) {
            this.viewItem = view;

            rfq_title = (TextView) view.findViewById(R.id.rfq_title);
            rfq_info = (TextView) view.findViewById(R.id.rfq_info);
            rfq_date_received = (TextView) view.findViewById(R.id.rfq_date_received);
            rfq_country = (ImageView) view.findViewById(R.id.rfq_country);
            rfq_expire_after = (TextView) view.findViewById(R.id.rfq_expire_after);

            rfqShortCut = (ImageView) view.findViewById(R.id.rfq_shortcut);
            rfqShortCutTwo = (ImageView) view.findViewById(R.id.rfq_shortcuttwo);
            rfqShortCutThree = (ImageView) view.findViewById(R.id.rfq_shortcutthree);

            // The cast needs the thumbnail's parent to be a LinearLayout, or it throws
            // ClassCastException; all three thumbnails get the same square size.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rfqShortCut.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageWidth;
            rfqShortCut.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) rfqShortCutTwo.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageWidth;
            rfqShortCutTwo.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) rfqShortCutThree.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageWidth;
            rfqShortCutThree.setLayoutParams(layoutParams);
        }

        @Override
        public void bindViewHolderAction(int i) {
            CustomizedRfqModel customizedRfqModel = getItem(i);

            if (customizedRfqModel != null) {
                rfq_title.setText(customizedRfqModel.subject);
                // A null newbie flag counts as false; newbie titles get the darker grey
                // (51,51,51), others the lighter grey (102,102,102).
                Boolean newbie = customizedRfqModel.newbie == null ? false : customizedRfqModel.newbie;
                rfq_title.setTextColor(newbie ? Color.rgb(51, 51, 51) : Color.rgb(102, 102, 102));
                rfq_info.setText(customizedRfqModel.quantity + " " + customizedRfqModel.quantityUnit);
                rfq_date_received.setText(TimeUtil.parseTimeNoHour(customizedRfqModel.datePost));

                String countrySimple = customizedRfqModel.countrySimple;
                // An empty country code hides the flag with INVISIBLE, which keeps its space in
                // the layout, instead of GONE.
                if (!TextUtils.isEmpty(countrySimple)) {
                    rfq_country.setVisibility(View.VISIBLE);
                    String countryFlagUrl = CountryUtils.getCountryFlag(countrySimple);
                    ScrawlerManager.requestUrl(countryFlagUrl).into(rfq_country);
                } else {
                    rfq_country.setVisibility(View.INVISIBLE);
                }

                rfq_expire_after.setText(String.valueOf(customizedRfqModel.leftCount));

                if (customizedRfqModel.annexFiles != null && customizedRfqModel.annexFiles.size() > 0) {
                    // Removes entries that are not images from the model's own list in place, so
                    // the list stays filtered for later binds and for any other reader, and it
                    // must support Iterator.remove.
                    Iterator<RFQAnnexFiles> annexFilesIterator = customizedRfqModel.annexFiles.iterator();
                    while (annexFilesIterator.hasNext()) {
                        RFQAnnexFiles annexFiles = annexFilesIterator.next();
                        if (!annexFiles.isImage()) annexFilesIterator.remove();
                    }
                }

                // Checked again because the filtering above can leave the list empty.
                if (customizedRfqModel.annexFiles != null && customizedRfqModel.annexFiles.size() > 0) {
                    rfqShortCut.setVisibility(View.VISIBLE);
                    // Only the first three images are shown; e.g. five images take the else branch
                    // and fill all three thumbnails, and the last two are never loaded.
                    if (customizedRfqModel.annexFiles.size() == 1) {
                        rfqShortCutTwo.setVisibility(View.GONE);
                        rfqShortCutThree.setVisibility(View.GONE);
                        ScrawlerManager.requestUrl(customizedRfqModel.annexFiles.get(0).getImageUrl()).into(rfqShortCut);
                    } else if (customizedRfqModel.annexFiles.size() == 2) {
                        rfqShortCutTwo.setVisibility(View.VISIBLE);
                        rfqShortCutThree.setVisibility(View.GONE);
                        ScrawlerManager.requestUrl(customizedRfqModel.annexFiles.get(0).getImageUrl()).into(rfqShortCut);
                        ScrawlerManager.requestUrl(customizedRfqModel.annexFiles.get(1).getImageUrl()).into(rfqShortCutTwo);
                    } else {
                        rfqShortCutTwo.setVisibility(View.VISIBLE);
                        rfqShortCutThree.setVisibility(View.VISIBLE);
                        ScrawlerManager.requestUrl(customizedRfqModel.annexFiles.get(0).getImageUrl()).into(rfqShortCut);
                        ScrawlerManager.requestUrl(customizedRfqModel.annexFiles.get(1).getImageUrl()).into(rfqShortCutTwo);
                        ScrawlerManager.requestUrl(customizedRfqModel.annexFiles.get(2).getImageUrl()).into(rfqShortCutThree);
                    }
                } else {
                    // No images left, so all three thumbnails are removed from the layout.
                    rfqShortCutTwo.setVisibility(View.GONE);
                    rfqShortCutThree.setVisibility(View.GONE);
                    rfqShortCut.setVisibility(View.GONE);
                }
                // Set last; the click listener reads this tag to find the RFQ id.
                this.viewItem.setTag(customizedRfqModel);
            }
        }
    }

}
