/*
 * Backs a product-picking grid in which each cell wraps a CouponProduct in a CheckableVM and shows
 * its image, subject and price, with an overlay that is visible only while the item is checked.
 * Tapping a cell flips its checked flag, reports the new state to analytics and updates the
 * overlay in place, while chooseAllData sets every item to one state at once. The counting, ID and
 * all-checked methods all read these same flags. In select mode they work from the unchecked items
 * and measure against a total that may be larger than the loaded list.
 */
package com.alibaba.icbu.app.seller.activity.marketing.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.vm.CheckableVM;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.response.entity.CouponProduct;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CouponChooseProductsAdapter extends RecyclerViewBaseAdapter<CheckableVM<CouponProduct>> {
    /**
     * Page info for click tracking; when it is null, clicks still toggle items but no event is
     * sent.
     */
    private PageTrackInfo mPageTrackInfo;

    public CouponChooseProductsAdapter(Context context, PageTrackInfo pageTrackInfo) {
        super(context);
        mPageTrackInfo = pageTrackInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponProductViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_coupon_choose_products, parent, false));
    }

    /**
     * 选中或取消全部选中
     */
    public void chooseAllData(boolean isCheckedAll){
        // A null list is left alone and no refresh is requested.
        if (mArrayList != null){
            for (CheckableVM<CouponProduct> couponProduct : mArrayList){
                couponProduct.setChecked(isCheckedAll);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 获取选中的数量
     * @param isSelectMode 是否为选中模式 true表示选中已经选过的，false表示选中未选过的
     * @param defaultSize 本地数量
     */
    public int getCheckedProductSize(boolean isSelectMode,int defaultSize){
        // In select mode the loop counts unchecked rows; otherwise it counts checked rows.
        int size = 0;
        if (mArrayList != null){
            for (CheckableVM<CouponProduct> couponProduct : mArrayList){
                if (isSelectMode){
                    if (!couponProduct.isChecked()){
                        size++;
                    }
                }else{
                    if (couponProduct.isChecked()){
                        size++;
                    }
                }
            }
            // The total is never below the number of loaded rows. Example: defaultSize 30, 10
            // loaded rows, 3 unchecked in select mode gives 30 - 3 = 27; outside select mode, 4
            // checked rows simply give 4.
            defaultSize = Math.max(defaultSize,mArrayList.size());
        }
        // With a null list, select mode returns defaultSize unchanged and the other mode returns
        // 0.
        return isSelectMode ? defaultSize - size : size;
    }

    /**
     * 获取选中的产品ID列表（逗号分隔）
     * @param isSelectMode 是否为选中模式 true表示选中已经选过的，false表示选中未选过的
     */
    public String getCheckedProductIdsList(boolean isSelectMode){
        // IDs are joined with a comma only between entries, so three picks give "a,b,c" and no
        // picks give an empty string; in select mode the unchecked rows are the ones listed.
        StringBuilder productIDs = new StringBuilder();
        if (mArrayList != null){
            for (CheckableVM<CouponProduct> couponProduct : mArrayList){
                if (isSelectMode){
                    if (!couponProduct.isChecked()){
                        if (productIDs.toString().length() > 0){
                            productIDs.append(",");
                        }
                        productIDs.append(couponProduct.getObj().getProductId());
                    }
                }else{
                    if (couponProduct.isChecked()){
                        if (productIDs.toString().length() > 0){
                            productIDs.append(",");
                        }
                        productIDs.append(couponProduct.getObj().getProductId());
                    }
                }
            }
        }
        return productIDs.toString();
    }

    /**
     * 是否全选
     * @param isSelectMode 是否为选中模式 true表示选中已经选过的，false表示选中未选过的
     * @param defaultSize 本地数量
     */
    public boolean isAllChecked(boolean isSelectMode,int defaultSize){
        // Raising defaultSize here keeps the comparison below against the same total that
        // getCheckedProductSize computes internally.
        if (mArrayList != null){
            defaultSize = Math.max(defaultSize,mArrayList.size());
        }
        Integer checkedSize =  getCheckedProductSize(isSelectMode,defaultSize);
        // In select mode this holds exactly when no loaded row is unchecked; otherwise every row
        // must be checked and defaultSize must not exceed the list size, e.g. 10 of 10 checked
        // with defaultSize 12 gives 10 != 12 and returns false. The Integer is unboxed for the
        // comparison.
        if (checkedSize == defaultSize){
            return true;
        }
        return false;
    }


    public class CouponProductViewHolder extends ViewHolder{
        private LoadableImageView mLoadableIV;
        private TextView mTitleTV;
        private TextView mContentTV;
        private FrameLayout mCheckLayoutFL;

        public CouponProductViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            // Each cell is forced to full width and a fixed 240dp height, whatever size the layout
            // file gives it.
            itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 240)));
            mLoadableIV = (LoadableImageView) itemView.findViewById(R.id.item_coupon_choose_products_liv);
            mTitleTV = (TextView) itemView.findViewById(R.id.item_coupon_choose_products_title_tv);
            mContentTV = (TextView) itemView.findViewById(R.id.item_coupon_choose_products_content_tv);
            mCheckLayoutFL = (FrameLayout) itemView.findViewById(R.id.item_coupon_choose_products_choose_layout_rl);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // Rows whose product is null are not bound at all.
            if (mArrayList.get(position).getObj() != null){
                if (mArrayList.get(position).isChecked()){
                    mCheckLayoutFL.setVisibility(View.VISIBLE);
                }else{
                    mCheckLayoutFL.setVisibility(View.GONE);
                }
                mLoadableIV.load(mArrayList.get(position).getObj().getProductImg());
                mTitleTV.setText(mArrayList.get(position).getObj().getSubject());
                mContentTV.setText(mArrayList.get(position).getObj().getPriceString());
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // The row is looked up through getRealPosition, both to flip its flag and to read it
            // back below.
            boolean isChecked = !mArrayList.get(getRealPosition()).isChecked();
            mArrayList.get(getRealPosition()).setChecked(isChecked);
            if (mPageTrackInfo != null){
                TrackMap trackMap = new TrackMap();
                trackMap.put("checked",""+isChecked);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"single_choose_click", trackMap);
            }

            // The overlay is changed directly instead of through notifyDataSetChanged, so only
            // this cell redraws.
            if (mArrayList.get(getRealPosition()).isChecked()){
                mCheckLayoutFL.setVisibility(View.VISIBLE);
            }else{
                mCheckLayoutFL.setVisibility(View.GONE);
            }
        }
    }
}
