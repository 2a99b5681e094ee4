/*
 * Drives an expandable list for a supplier-location filter, with countries (Location) as groups
 * and their provinces (Province) as children. Province lists are attached to a group later through
 * setChildArrayList. Each bind reads the temporary country and province from the shared
 * SearchRefineManager to decide which row looks selected; this adapter never writes them. When
 * mIsSearchProduct is true, the "CN" group acts as an expandable parent showing the chosen
 * province name. Every other group acts as a plain radio choice.
 */
package android.alibaba.products.searcher.adapter;

import android.alibaba.products.R;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.Province;
import android.alibaba.support.base.adapter.AdapterExpandableParentBase;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterSearchProductSupplierLocation extends AdapterExpandableParentBase<Location, Province>  {
    /**
     * One holder type serves both row kinds. Child rows fill only mItemLabel and mItemChecked, so
     * the other fields stay null for them.
     */
    public static class ItemViewHolder{
        public TextView mItemLabel;
        public TextView mItemCount;
        public RadioButton mItemChecked;
        public ImageView mItemChildren;
        public TextView mItemChildrenName;
    }

    /**
     * When false, the "CN" group is drawn like any other country: radio button shown, no arrow and
     * no province name.
     */
    private boolean mIsSearchProduct = true;
    SearchRefineManager mSearchRefineManager;
    public AdapterSearchProductSupplierLocation(Context context, SearchRefineManager searchRefineManager) {
        super(context);
        mSearchRefineManager = searchRefineManager;
    }

    public void setIsSearchProduct(boolean isSearchProduct) {
        mIsSearchProduct = isSearchProduct;
    }

    /**
     * A position at or past the end, or a null group, is ignored. Otherwise the group's province
     * list is replaced and every row is refreshed.
     */
    public void setChildArrayList(int position, ArrayList<Province> childArrayList) {
        if (mArrayList.size() > position && null != mArrayList.get(position)) {
        	mArrayList.get(position).setProvinces(childArrayList);
        	notifyDataSetChanged();
        }
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no province list reports zero children, so expanding it shows nothing.
        return mArrayList.get(groupPosition).getProvinces() == null ? 0 : mArrayList
                .get(groupPosition).getProvinces().size();
    }

    @Override
    public Province getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the list is missing or childPosition is past its
        // end; getChildView skips the label for a null child.
        return (mArrayList.get(groupPosition).getProvinces() != null && mArrayList
                .get(groupPosition).getProvinces().size() > childPosition) ? mArrayList
                .get(groupPosition).getProvinces().get(childPosition) : null;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){
        ItemViewHolder itemViewHolder;
        // A new row is inflated only when there is no recycled view. The holder is cached in the
        // view's tag so later binds skip findViewById.
        if(null == convertView){
            convertView = getLayoutInflater()
                    .inflate(R.layout.layout_item_search_product_supplier_location, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.mItemLabel = (TextView)convertView.findViewById(
                    R.id.id_label_item_supplier_location);
            itemViewHolder.mItemCount = (TextView)convertView.findViewById(
                    R.id.id_count_item_supplier_location);
            itemViewHolder.mItemChecked = (RadioButton)convertView.findViewById(
                    R.id.id_right_item_supplier_location);
            itemViewHolder.mItemChildren = (ImageView)convertView.findViewById(
            		R.id.id_children_item_supplier_location);
            itemViewHolder.mItemChildrenName = (TextView) convertView.findViewById(R.id.id_children_name_item_supplier_location);
            convertView.setTag(itemViewHolder);
        }else{
            itemViewHolder = (ItemViewHolder)convertView.getTag();
        }
        Location location = getGroup(groupPosition);
        if(null != location){
            itemViewHolder.mItemLabel.setText(location.getName());
            // Reset state first, because a recycled convertView may still carry the check mark or
            // province name of another group.
            itemViewHolder.mItemChecked.setChecked(false);
            itemViewHolder.mItemChildrenName.setText("");
            if(location.getKey().equals("CN") && mIsSearchProduct){
                itemViewHolder.mItemChildrenName.setVisibility(View.VISIBLE);
            	itemViewHolder.mItemChildren.setVisibility(View.VISIBLE);
                itemViewHolder.mItemChildren.setImageResource(isExpanded ? R.drawable.ic_arrow_drop_up_black : R.drawable.ic_arrow_drop_down_black_edit);
                itemViewHolder.mItemChecked.setVisibility(View.GONE);
            }else{
                itemViewHolder.mItemChildrenName.setVisibility(View.GONE);
                itemViewHolder.mItemChildren.setVisibility(View.GONE);
                itemViewHolder.mItemChecked.setVisibility(View.VISIBLE);
            }
            // Selection comes from the temp country. For example, with temp country "CN" and temp
            // province "Zhejiang", the CN row shows "Zhejiang" and no radio is checked. A temp
            // province that is empty or "all" leaves that text blank.
            Location tempLoc = mSearchRefineManager.getTempCountry();
            if (tempLoc != null) {
				String mash = tempLoc.getKey();
				if (mash.equals("CN")) {
					Province tempProvince = mSearchRefineManager.getTempProvince();
					if (null != tempProvince && !TextUtils.isEmpty(tempProvince.getName())
							&& !tempProvince.getName().equals("all")) {
							itemViewHolder.mItemChildrenName.setText(tempProvince.getName());
					}
				}else if (mash.equals(location.getKey())) {
					itemViewHolder.mItemChecked.setChecked(true);
				}else{
					itemViewHolder.mItemChecked.setChecked(false);
				}
            }else{
            	itemViewHolder.mItemChecked.setChecked(false);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        if(null == convertView){
            convertView = getLayoutInflater()
                    .inflate(R.layout.layout_item_search_product_province, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.mItemLabel = (TextView)convertView.findViewById(
                    R.id.id_label_item_province);
            itemViewHolder.mItemChecked = (RadioButton)convertView.findViewById(
                    R.id.id_right_item_province);
            convertView.setTag(itemViewHolder);
        }else{
            itemViewHolder = (ItemViewHolder)convertView.getTag();
        }
        
        Province province = getChild(groupPosition, childPosition);
        if(null != province){
        	// The "all" entry is a sentinel and is shown as the localized refine_all text instead.
        	if (province.getName().equals("all")) {
        		itemViewHolder.mItemLabel.setText((mContext.getString(R.string.refine_all)));
			}else{
				itemViewHolder.mItemLabel.setText(province.getName());
			}
        }
        
        // A temp province only counts as selected while a temp country is also set.
        Province tempProvince = null;
        if (null != mSearchRefineManager.getTempCountry()) {
        	tempProvince = mSearchRefineManager.getTempProvince();
        }
        if (null == province
                || tempProvince == null) {
        	itemViewHolder.mItemChecked.setChecked(false);
        } else {
        	// Matches by name. TextUtils.equals treats two null names as equal and a single null
        	// as unequal.
        	if (TextUtils.equals(tempProvince.getName(), province.getName())) {
        		itemViewHolder.mItemChecked.setChecked(true);
        	}else{
        		itemViewHolder.mItemChecked.setChecked(false);
        	}
        }
        return convertView;
    }
    
}
