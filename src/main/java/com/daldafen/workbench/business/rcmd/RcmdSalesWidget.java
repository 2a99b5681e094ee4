/*
 * Builds a carousel of recommended-sale cards inside a ViewFlipper, one card per entry of the
 * module's "persons" JSON array. Each card stops the carousel when its sale action fires and logs
 * a click event when tapped. Binding rebuilds the flipper's children from scratch and starts
 * auto-flipping only when the array has more than one entry. The onClick override opens the
 * sales-contact page from the topmost visible activity and logs a separate event.
 */
package com.daldafen.workbench.business.rcmd;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.daldafen.workbench.business.adapter.BaseCell;
import com.daldafen.workbench.business.adapter.HomeModule;

public class RcmdSalesWidget extends BaseCell {
    private ConstraintLayout mContainerLayout;
    private ViewFlipper mPersonView;
    /**
     * Set by the constructor and used to create a SaleCardWidget for each entry during binding.
     */
    private Context mContext;

    @Override
    public void createViewHolderAction(View rootView) {
        mContainerLayout = rootView.findViewById(R.id.rcmd_container);
        mPersonView = rootView.findViewById(R.id.sales_info_view);
    }

    @Override
    public void bindViewHolderAction(HomeModule homeModule){
        if (homeModule != null) {

            if(!TextUtils.isEmpty(homeModule.freeBlockTemplateName)) {
                JSONObject jsonObject = JSON.parseObject(homeModule.getData());
                if (jsonObject != null){
                    JSONArray jsonArray = jsonObject.getJSONArray("persons");
                    if(jsonArray != null) {
                        // Clearing first keeps a rebind from appending copies of the cards already
                        // shown.
                        mPersonView.removeAllViews();
                        // An empty array leaves the flipper empty and stopped.
                        for (int i = 0; i < jsonArray.size(); ++i) {
                            SaleCardWidget saleCard = new SaleCardWidget(mContext);
                            saleCard.setRcmdSale(true);

                            saleCard.setSaleAction(new SaleActionCallback() {
                                @Override
                                public void action() {
                                    // Stopping the flipper keeps the current card in view once its
                                    // action fires.
                                    mPersonView.stopFlipping();
                                }
                            });

                            saleCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), "recommend_sales_card", new TrackMap("ascutVer", "3"));
                                }
                            });

                            JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                            // A null entry skips the add, so the card already built for it is
                            // dropped.
                            if (jsonObj != null){
                                saleCard.setSalesData(jsonObj);
                                mPersonView.addView(saleCard);
                            }
                        }
                        // The test counts array entries, not added cards. For example, two entries
                        // with one null still start flipping over a single card.
                        if (jsonArray.size() > 1) {
                            mPersonView.startFlipping();
                        } else {
                            mPersonView.stopFlipping();
                        }

                    }

                }

            } else {
                // Without a template name the outer container is emptied, as in
                // ExclusiveSalesWidget.
                mContainerLayout.removeAllViews();
            }

        } else {
            mContainerLayout.removeAllViews();
        }
    }

    public RcmdSalesWidget(Context context, View view) {
        super(view);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        Activity topVisibleActivity = AppVisibleManager.getInstance().getTopVisibleActivity();
        // With no visible activity there is nothing to route from, so neither the navigation nor
        // the event logging happens.
        if (topVisibleActivity == null) {
            return;
        }
        // Navigation is requested before the click is logged; the query's from value names the
        // recommend list card as the source.
        ContainerRouter.getsInstance().router(topVisibleActivity, "enalibaba://supplier_sales_contact?from=recommend_list_card");
        BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), "page_alisupplier_home_recommend_salses_cell", new TrackMap("ascutVer", "3"));
    }
}
