/*
 * Shows product rows for one live room and lets the user pin a product to the top. Rows are filled
 * from a list of product beans. Each row's set-top button calls setItem2Top with the room id given
 * at construction and that row's product id. setItem2Top runs the network call on an io thread and
 * shows a toast on the main thread when the call reports success. setProductList and
 * addProductList change the data without notifying, so the refresh is left to the caller.
 */
package com.alibaba.icbu.alisupplier.alivepush.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.alivepush.model.ProductListModel;
import com.alibaba.icbu.alisupplier.alivepush.network.AliveNetApi;
import com.alibaba.icbu.app.seller.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductItemViewHolder> {
    private List<ProductListModel.ProductListBean> mProductDataList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Kept for the divider colors in onBindViewHolder and for the toast after a successful pin.
     */
    private Context mContext;
    /**
     * Sent with every pin request made by this adapter.
     */
    private String mRoomUuid;

    public ProductListAdapter(Context context, String roomUuid) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mRoomUuid = roomUuid;
    }

    @Override
    public ProductItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.product_item_view_holder_layout, parent, false);
        return new ProductItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductItemViewHolder holder, int position) {
        ProductListModel.ProductListBean itemData = mProductDataList.get(position);
        // A null entry returns before any view is touched, so the row keeps what it was last bound
        // to.
        if (itemData == null) {
            return;
        }

        // Empty image, title or price values clear the view, so a recycled row does not keep what
        // it showed before.
        if (!TextUtils.isEmpty(itemData.getImageUrl())) {
            holder.mIvProductIcon.load(itemData.getImageUrl());
        } else {
            holder.mIvProductIcon.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(itemData.getTitle())) {
            holder.mTvProductDescription.setText(itemData.getTitle());
        } else {
            holder.mTvProductDescription.setText("");
        }

        if (!TextUtils.isEmpty(itemData.getFobPrice())) {
            holder.mTvProductPrice.setText(itemData.getFobPrice());
        } else {
            holder.mTvProductPrice.setText("");
        }

        // Both parts are needed: quantity 10 with unit pieces gives "10 pieces (MOQ)". If either
        // part is empty, the text is cleared.
        if (!TextUtils.isEmpty(itemData.getMinOrderQuantity()) && !TextUtils.isEmpty(itemData.getQuantityUnit())) {
            holder.mTvProductMinOrder.setText(itemData.getMinOrderQuantity() + " " + itemData.getQuantityUnit() + " (MOQ)");
        } else {
            holder.mTvProductMinOrder.setText("");
        }

        holder.mProductId = itemData.getProductId();
        // A new listener replaces the old one on every bind, so a recycled row never pins the
        // product it showed before.
        holder.mTvProductSetTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The product is taken from itemData, the one this row shows. Any failure is
                    // only logged.
                    setItem2Top(mRoomUuid, itemData.getProductId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Top-ranked products get the divider color and all others get white. Both branches set a
        // color, so a recycled row is always reset.
        if (itemData.isTopRank()) {
            holder.mVDevideLine.setBackgroundColor(this.mContext.getResources().getColor(R.color.icbu_alive_product_list_devide_color));
        } else {
            holder.mVDevideLine.setBackgroundColor(this.mContext.getResources().getColor(R.color.C_white));
        }


    }


    public void setProductList(List<ProductListModel.ProductListBean> list) {
        // The list is held by reference, and later calls to addProductList append into it.
        this.mProductDataList = list;
    }

    /**
     * 增加新的商品列表
     */
    public void addProductList(List<ProductListModel.ProductListBean> list) {
        // If setProductList stored null, nothing is added. New items show only after the caller
        // notifies the adapter.
        if (mProductDataList != null) {
            mProductDataList.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return mProductDataList.size();
    }

    private void setItem2Top(final String uuid, final long productId) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // Runs on an io thread because of subscribeOn below. An exception thrown here
                // reaches onError instead of the caller.
                boolean result = AliveNetApi.setProduct2Top(uuid, productId);
                emitter.onSuccess(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // A false result shows nothing, the same as an error does.
                        if (result) {
                            Toast.makeText(mContext, "置顶成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
