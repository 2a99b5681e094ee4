/*
 * Binds a home module's JSON data to a single sale card. The first entry of the "persons" array
 * goes to the card as a non-recommended sale, and tapping the card logs a click event.
 * createViewHolderAction must run before binding, because binding uses the two views it looks up.
 * When the module is null or has no free-block template name, the container's child views are
 * removed instead.
 */
package com.daldafen.workbench.business.rcmd;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.adapter.BaseCell;
import com.daldafen.workbench.business.adapter.HomeModule;

public class ExclusiveSalesWidget extends BaseCell {

    private SaleCardWidget mSaleCard;
    private ConstraintLayout mContainerLayout;

    @Override
    public void createViewHolderAction(View rootView) {
        // These two lookups fill the fields that bindViewHolderAction reads.
        mContainerLayout = rootView.findViewById(R.id.exclusive_container);
        mSaleCard = (SaleCardWidget) rootView.findViewById(R.id.sale_card);
    }

    @Override
    public void bindViewHolderAction(final HomeModule homeModule) {

        if (homeModule != null) {

            // Only modules with a template name are parsed; the else branch clears the container.
            if(!TextUtils.isEmpty(homeModule.freeBlockTemplateName)) {
                JSONObject jsonObject = JSON.parseObject(homeModule.getData());
                if (jsonObject != null){
                    JSONArray jsonArray = jsonObject.getJSONArray("persons");
                    // Only element 0 is shown, so any further persons are ignored; the cast below
                    // assumes each entry is a JSON object.
                    if(jsonArray != null && jsonArray.size() > 0) {
                        JSONObject firstSaleObj = (JSONObject) jsonArray.get(0);


                        if (firstSaleObj != null){
                            mSaleCard.setSalesData(firstSaleObj);
                            // false selects the exclusive variant of the card, while
                            // RcmdSalesWidget passes true for its cards.
                            mSaleCard.setRcmdSale(false);
                            mSaleCard.setSaleAction(new SaleActionCallback() {
                                @Override
                                public void action() {

                                }
                            });
                            // setOnClickListener replaces any earlier listener, so rebinding does
                            // not stack handlers; the tap only records an analytics event tagged
                            // ascutVer 3.
                            mSaleCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), "exclusive_sales_card", new TrackMap("ascutVer", "3"));
                                }
                            });
                        }

                    }

                }



            } else {
                // Clearing removes the sale card from the layout, so a module without a template
                // shows nothing.
                mContainerLayout.removeAllViews();
            }

        } else {
            mContainerLayout.removeAllViews();
        }
    }
    public ExclusiveSalesWidget(Context context,  View view) {
        super(view);

    }
}
