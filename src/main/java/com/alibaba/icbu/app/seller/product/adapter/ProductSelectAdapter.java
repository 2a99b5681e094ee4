/*
 * Backs a list that shows recently used products under a header string, then an all-groups header
 * string followed by product groups. mDatas mixes header strings, products and groups.
 * indexOfAllGroupText marks where the recent section ends: the recent header sits at 0, recent
 * products run from 1 to indexOfAllGroupText-1, and the groups section starts at
 * indexOfAllGroupText. The constructor seeds the recent section from
 * ProductSelectRecentUseManager. addRecentProduct moves or inserts a product at the top, and
 * addArrayListAll inserts either a recent-products list or a group list. getView chooses one of
 * three row layouts from the runtime type of each item.
 */
package com.alibaba.icbu.app.seller.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.product.ProductSelectRecentUseManager;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupInfor;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ProductSelectAdapter.java：选择产品分组和产品的adapter
 */
public class ProductSelectAdapter extends BaseAdapter{

    private Context mContext;

    /**
     * Holds header Strings, ProductSelectProductInfor and ProductSelectGroupInfor objects in
     * display order; getItemViewType relies on these runtime types to pick the row layout.
     */
    private ArrayList<Object> mDatas;

    /**
     * 表示最近使用之后的数据长度
     */
    private int indexOfAllGroupText = 0;

    private static final int INVALID_RESULT = -1;

    //用来标识listview子项的type的信息
    private static int NUM_LIST_ITEMSTYLE = 3;
    private static int LIST_ITEM_TEXTVIEW = 0;
    private static int LIST_ITEM_PRODUCTS = 1;
    private static int LIST_ITEM_GROUPS = 2;

    /**
     * Both add methods insert the recent header at 0, so recent products start at position 1.
     */
    private static final int INDEX_OF_RECENT_USE_TEXT = 0;

    /**
     * Cap used by addRecentProduct and addArrayListAll; with the header at 0, three recent
     * products make indexOfAllGroupText equal 4.
     */
    private static int MAX_NUM_RECENT_USE = 3;

    public ProductSelectAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<Object>();
        // Relies on mContext being set first, since adding recent products reads the header text
        // from resources.
        loadRecentProduct();
    }

    public void addRecentProduct(ProductSelectProductInfor object) {

        // The header is added once, found by string equality, and its insertion shifts every later
        // index up by one.
        if(!mDatas.contains(mContext.getString(R.string.productselect_list_recentuse))){
            mDatas.add(INDEX_OF_RECENT_USE_TEXT, mContext.getString(R.string.productselect_list_recentuse));
            indexOfAllGroupText++;
        }

        int result = contains(object);

        // A product already in the recent section is moved to the top instead of being duplicated,
        // so indexOfAllGroupText stays the same.
        if(result > INVALID_RESULT){
            mDatas.remove(result);
            mDatas.add(INDEX_OF_RECENT_USE_TEXT + 1, object);
        } else {
            // When the section is full, the last recent slot is dropped first. For example, header
            // plus A,B,C gives indexOfAllGroupText 4, so adding D removes C at index 3 and inserts
            // D at 1, giving header,D,A,B.
            if(indexOfAllGroupText >= MAX_NUM_RECENT_USE + 1){
                mDatas.remove(MAX_NUM_RECENT_USE);
            } else {
                indexOfAllGroupText++;
            }
            mDatas.add(INDEX_OF_RECENT_USE_TEXT + 1, object);
        }
        notifyDataSetChanged();
    }

    private int contains(Object object) {

        // Scans only the recent positions and matches on product_long_id, so a different object
        // with the same id still counts as present; each scanned entry is cast to
        // ProductSelectProductInfor.
        for(int i=INDEX_OF_RECENT_USE_TEXT+1;i<indexOfAllGroupText;i++){
            if(((ProductSelectProductInfor)mDatas.get(i)).product_long_id == ((ProductSelectProductInfor)object).product_long_id){
                return i;
            }
        }

        return INVALID_RESULT;
    }

    public void addArrayListAll(List<Object> arrayList) {

        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }

        // The type of the first element alone decides whether the whole list is treated as recent
        // products or as groups.
        Object object = arrayList.get(INDEX_OF_RECENT_USE_TEXT);
        if(object instanceof ProductSelectProductInfor){
            if(!mDatas.contains(mContext.getString(R.string.productselect_list_recentuse))){
                mDatas.add(INDEX_OF_RECENT_USE_TEXT, mContext.getString(R.string.productselect_list_recentuse));
                indexOfAllGroupText++;
            }
            // Longer lists are copied before being trimmed to three, so the caller's list keeps
            // its elements.
            if(arrayList.size() >= MAX_NUM_RECENT_USE){
                arrayList = new ArrayList<Object>(arrayList);
                for(int i=arrayList.size()-1;i>=MAX_NUM_RECENT_USE;i--){
                    arrayList.remove(i);
                }
                indexOfAllGroupText += MAX_NUM_RECENT_USE;
            } else {
                indexOfAllGroupText += arrayList.size();
            }
            // Inserts just before the groups section. For example, with an empty adapter and five
            // products, the header makes the index 1, trimming adds 3 to make 4, and the three
            // products go in at 4-3=1.
            mDatas.addAll(indexOfAllGroupText - arrayList.size(), arrayList);
        } else if(object instanceof ProductSelectGroupInfor){
            // Groups go right after the all-groups header at indexOfAllGroupText. The index is not
            // advanced, so it keeps marking that header, and a later group list lands before
            // earlier ones.
            if(!mDatas.contains(mContext.getString(R.string.productselect_list_allgroup))){
                mDatas.add(indexOfAllGroupText, mContext.getString(R.string.productselect_list_allgroup));
            }
            mDatas.addAll(indexOfAllGroupText + 1, arrayList);
        }

    }

    private void loadRecentProduct() {

        ArrayList<ProductSelectProductInfor> mRecentUseProducts = ProductSelectRecentUseManager.getInstance().loadRecentProduct();

        // Walks the stored list backwards because each addRecentProduct inserts at position 1, so
        // the stored first element ends up at the top.
        for(int i =mRecentUseProducts.size()-1 ;i>=0;i--){
            addRecentProduct(mRecentUseProducts.get(i));
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * 返回指向的数据，有可能会返回null
     */
    @Override
    public Object getItem(int anyPositionForItem) {

        // Out-of-range positions give null, which getItemViewType reports as a text row.
        if(anyPositionForItem >= 0 && anyPositionForItem < mDatas.size())
            return mDatas.get(anyPositionForItem);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemViewType(int position) {

        Object object = getItem(position);

        if (object instanceof ProductSelectProductInfor){
            return LIST_ITEM_PRODUCTS;
        } else if( object instanceof ProductSelectGroupInfor){
            return LIST_ITEM_GROUPS;
        } else {
            return LIST_ITEM_TEXTVIEW;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three type constants 0, 1 and 2; ListView requires view types to lie below
        // this count.
        return NUM_LIST_ITEMSTYLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        int itemType = getItemViewType(position);

        // A fresh row is inflated for its type and its holder is stored as the view's tag.
        // Recycled rows reuse the tagged holder, since ListView hands back views of the same type.
        if (convertView == null) {
            if (itemType == LIST_ITEM_TEXTVIEW){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_item_textshow_select, parent, false);
                TextShowViewHolder textShowViewHolder = new TextShowViewHolder(convertView);
                viewHolder = textShowViewHolder;
            }
            else if(itemType == LIST_ITEM_PRODUCTS){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_item_product_select, parent, false);
                ProductViewHolder productViewHolder = new ProductViewHolder(convertView);
                viewHolder = productViewHolder;
            }
            else if (itemType == LIST_ITEM_GROUPS){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_item_group_select, parent, false);
                GroupViewHolder groupViewHolder = new GroupViewHolder(convertView);
                viewHolder = groupViewHolder;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (itemType == LIST_ITEM_TEXTVIEW) {
            if (viewHolder instanceof TextShowViewHolder) {
                ((TextShowViewHolder) viewHolder).showItem((String) getItem(position));
            } else {
                ProductViewHolder productViewHolder = new ProductViewHolder(convertView);
                ((ProductViewHolder) viewHolder).showItem(((ProductSelectProductInfor) getItem(position)).product_name,((ProductSelectProductInfor) getItem(position)).fob,
                        ((ProductSelectProductInfor) getItem(position)).moq, ((ProductSelectProductInfor) getItem(position)).scale_image_url);
                convertView.setTag(productViewHolder);
            }
        }
        else if (itemType == LIST_ITEM_PRODUCTS){
            if (viewHolder instanceof ProductViewHolder) {
                ((ProductViewHolder) viewHolder).showItem(((ProductSelectProductInfor) getItem(position)).product_name,((ProductSelectProductInfor) getItem(position)).fob,
                        ((ProductSelectProductInfor) getItem(position)).moq, ((ProductSelectProductInfor) getItem(position)).scale_image_url);
            } else {
                viewHolder = new TextShowViewHolder(convertView);
                ((TextShowViewHolder) viewHolder).showItem((String) getItem(position));
                convertView.setTag(viewHolder);
            }
        }
        else if(itemType == LIST_ITEM_GROUPS){
            // Builds and stores a GroupViewHolder when the recycled tag holds another kind of
            // holder.
            if (viewHolder instanceof GroupViewHolder) {
                ((GroupViewHolder) viewHolder).showItem(((ProductSelectGroupInfor) getItem(position)).groupName);
            } else {
                viewHolder = new GroupViewHolder(convertView);
                ((GroupViewHolder) viewHolder).showItem(((ProductSelectGroupInfor) getItem(position)).groupName);
                convertView.setTag(viewHolder);
            }
        }
        return convertView;
    }

    static class ViewHolder {

        /**
         * Private, yet callable by the nested subclasses, because nested classes share private
         * access within the outer class.
         */
        private ViewHolder() {}
    }

    static class GroupViewHolder extends ViewHolder {

        private TextView groupName;

        public GroupViewHolder(View convertView) {
            super();
            groupName = (TextView) convertView.findViewById(R.id.id_product_item_group_name);
        }

        public void showItem(String title) {
            groupName.setText(title);
        }
    }

    static class TextShowViewHolder extends ViewHolder {

        public TextView textShow;

        public TextShowViewHolder(View convertView) {
            super();
            textShow = (TextView) convertView.findViewById(R.id.id_product_item_text_show);
        }

        public void showItem(String showText) {
            textShow.setText(showText);
        }
    }

    /**
     * Non-static because showItem reads the adapter's mContext for the FOB and MOQ label strings.
     */
    class ProductViewHolder extends ViewHolder {

        private TextView productName;

        private TextView productFob;

        private TextView productMoq;

        private LoadableImageView productImg;

        private TextView textViewFob;

        private TextView textViewMoq;

        public ProductViewHolder(View convertView) {
            super();
            productName = (TextView) convertView.findViewById(R.id.id_product_item_product_name);
            productFob = (TextView) convertView.findViewById(R.id.id_product_item_product_fob_content);
            productMoq = (TextView) convertView.findViewById(R.id.id_product_item_product_moq_content);
            productImg = (LoadableImageView) convertView.findViewById(R.id.id_product_item_product_image);

            textViewFob = (TextView) convertView.findViewById(R.id.id_product_item_product_fob);
            textViewMoq = (TextView) convertView.findViewById(R.id.id_product_item_product_moq);

        }

        public void showItem(String name, String fob,String moq, String imageUrl) {
            productName.setText(name);

            // A null or empty price hides both price views.
            if(!TextUtils.isEmpty(fob)){
                productFob.setVisibility(View.VISIBLE);
                textViewFob.setVisibility(View.VISIBLE);
                // The unit after the last slash moves into the label. For example, "US
                // $5-10/Piece" shows "US $5-10" in the price and "/Piece" plus a space and the FOB
                // label in the label. Without a slash, the whole price stays and the label gets
                // only the leading space.
                if (fob.lastIndexOf('/') >= 0){
                    productFob.setText(fob.substring(0, fob.lastIndexOf('/')));
                    textViewFob.setText(fob.substring(fob.lastIndexOf('/')) + " " + mContext.getString(R.string.productselect_fob));
                } else {
                    productFob.setText(fob);
                    textViewFob.setText(" " + mContext.getString(R.string.productselect_fob));
                }
            } else {
                productFob.setVisibility(View.GONE);
                textViewFob.setVisibility(View.GONE);
            }

            // The minimum order follows the same show-or-hide rule, with no splitting.
            if (!TextUtils.isEmpty(moq)){
                productMoq.setVisibility(View.VISIBLE);
                textViewMoq.setVisibility(View.VISIBLE);
                productMoq.setText(moq);
                textViewMoq.setText(" " + mContext.getString(R.string.productselect_moq));
            } else {
                productMoq.setVisibility(View.GONE);
                textViewMoq.setVisibility(View.GONE);
            }

            // Called for every row, so a recycled view loads this product's image.
            productImg.load(imageUrl);
        }
    }
}
