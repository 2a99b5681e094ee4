/*
 * Adapts a list of delivery addresses into list rows that show name, address and phone, with
 * "use", delete and edit buttons, and reports row and button actions to an
 * OnAddressOptionListener. getView inflates a row once, stores an AddressHolder in its tag and
 * calls bindView on every display. bindView resets the row each time because rows are reused, then
 * restyles it from three inputs: the default address id, the store id and the address's
 * coordinates. setData replaces the whole list and triggers a redraw.
 */
package com.taobao.lifeservice.addrmanager.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.lifeservice.addrsearch.adapter.ViewHolder;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressBookAdapter extends BaseAdapter {
   /**
    * Filled only by setData, which copies the caller's entries into this list, so later changes to
    * the caller's list are not shown until setData is called again.
    */
   private List<DeliverAddressInfo> mList = new ArrayList();
   private OnAddressOptionListener mAddressOptionListener;
   /**
    * When non-empty, addresses whose store range is "0" are marked as out of delivery range and
    * cannot be chosen.
    */
   private String mStroeId = null;
   /**
    * Row whose id equals this value gets the check image and loses its delete and edit buttons;
    * null or empty means no row is treated as default.
    */
   private String mDefaultAddressId;
   /**
    * When false, row taps are not reported and the use-address button is hidden in newly inflated
    * rows.
    */
   private boolean canSelect = true;
   
   Activity activity;
   
   /**
    * The activity is needed later to read the colour resources used for every label span.
    */
   public AddressBookAdapter(Activity activity,OnAddressOptionListener addressOptionListener,boolean canSelect){
      this.activity = activity;
      this.mAddressOptionListener = addressOptionListener;
      this.canSelect = canSelect;
   }

   public void setDefaultAddressId(String defaultAddressId){
      this.mDefaultAddressId = defaultAddressId;
   }
   
   public void setStoreId(String storeId){
      mStroeId = storeId;
   }
   
   @Override
   public int getCount() {
      return mList.size();
   }

   @Override
   public DeliverAddressInfo getItem(int position) {
      // Positions at or past the end give null instead of throwing.
      if (position < getCount()){
         return mList.get(position);
      } else {
         return null;
      }
   }

   @Override
   public long getItemId(int position) {
      return position;
   }
   
   /**
    * Subclasses may supply their own holder, but getView casts the tag to AddressHolder, so it
    * must be one.
    */
   protected ViewHolder view2Holder(View view) {
      return new AddressHolder(view);
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null){
         convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gethome_item_address_book_list, parent, false);
         // Runs only when a row is first inflated; recycled rows keep the button hidden because
         // canSelect never changes after construction.
         if(!canSelect){
            View use = convertView.findViewById(R.id.home_address_book_use_address_btn);
            if(use !=null)
               use.setVisibility(View.GONE);
         }
         
         convertView.setTag(view2Holder(convertView));
      }
      final AddressHolder holder = (AddressHolder)convertView.getTag();
      bindView(holder, position);
      return convertView;
   }
   
   /**
    * Order matters: listeners and the normal look are set first, then the default-address and
    * coordinate checks overwrite them, so the later branches win.
    */
   protected void bindView(final AddressHolder holder, final int position){
      final DeliverAddressInfo address = mList.get(position);
      
      // Reset on every bind, since a recycled row may have had its click disabled by the
      // invalid-coordinate or out-of-range branches.
      holder.parent.setClickable(true);
      holder.parent.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View view) {
            if (mAddressOptionListener != null && canSelect){
               mAddressOptionListener.onClick(address, position);
            }
         }
      });
      
      // Returns true even with no listener, so a long press never also fires the click.
      holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
         
         @Override
         public boolean onLongClick(View view) {
            if (mAddressOptionListener != null){
               mAddressOptionListener.onLongClick(address);
            }
            return true;
         }
      });
      
      holder.name.setText(address.getName());
      holder.address.setText(address.getAddress());
      holder.phone.setText(address.getMobile());

      holder.selectBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            updateDefaultAddress(position);
         }
      });
      
      // Restores visibility and the empty circle because the out-of-range branch may have hidden
      // this image in a reused row.
      holder.selectImage.setVisibility(View.VISIBLE);
      holder.selectImage.setImageResource(R.drawable.home_address_book_oval);
      SpannableString ss = new SpannableString("使用此地址");
      ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color1)), 0, ss.length(), 0);
      holder.useText.setText(ss);
      
      holder.deleteBtn.setVisibility(View.VISIBLE);
      holder.editBtn.setVisibility(View.VISIBLE);
      // Only runs when a default id is set; otherwise delete and edit stay visible from the reset
      // above.
      if (mDefaultAddressId !=null && !mDefaultAddressId.isEmpty()){
         if (address.getId().equals(mDefaultAddressId)){
            holder.selectImage.setImageResource(R.drawable.home_address_book_gou);
            ss = new SpannableString("使用此地址");
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_address_manager_text_color)), 0, ss.length(), 0);
            holder.useText.setText(ss);
          //hide the delete and edit buttons for the default address
            holder.deleteBtn.setVisibility(View.GONE);
            holder.editBtn.setVisibility(View.GONE);
         }
         else{
            //only non-default addresses can be deleted or edited
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.editBtn.setVisibility(View.VISIBLE);
         }
      }
      holder.deleteBtn.setClickable(true);
      holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (mAddressOptionListener != null){
               mAddressOptionListener.onDeleteAddress(position);
            }
         }
      });
      
      holder.editBtn.setClickable(true);
      holder.editBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (mAddressOptionListener != null){
               mAddressOptionListener.onEditAddress(position);
            }
         }
      });
      
      // Parse failures are swallowed and leave the values at 0.0. If x fails to parse, y is never
      // parsed, so both stay 0.0 and the row is treated as invalid.
      double latitude = 0.0;
      double longitude = 0.0;
      try{
         latitude = TextUtils.isEmpty(address.getX())?0.0:new Double(address.getX());
         longitude = TextUtils.isEmpty(address.getY())?0.0:new Double(address.getY());
      }
      catch(Exception e){
         
      }
      
      // x is read as latitude and y as longitude. A row is usable only when longitude is in 70 to
      // 140 and latitude is in 0 to 60, and neither is zero. For example, x "30.2" with y "120.1"
      // passes, while y "150" or an empty x greys the row.
      if(longitude ==0.0 ||  latitude ==0.0 || longitude < 70 || longitude > 140 || latitude <0 || latitude > 60){
         //無效地址，不可使用,置灰
         if (address.getName() != null){
            ss = new SpannableString(address.getName());
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color)), 0, ss.length(), 0);
            holder.name.setText(ss);
                    
         }
         if (address.getAddress() != null){
            ss = new SpannableString(address.getAddress());
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color)), 0, ss.length(), 0);
            holder.address.setText(ss);
            
         }
         if (address.getMobile() != null){
            ss = new SpannableString(address.getMobile());
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color)), 0, ss.length(), 0);
            holder.phone.setText(ss);         
         }
         // Replaces any check image set for the default address, so an invalid default row shows
         // the empty circle while its delete and edit buttons stay hidden.
         holder.selectImage.setImageResource(R.drawable.home_address_book_oval);
         ss = new SpannableString("使用此地址");
         ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color)), 0, ss.length(), 0);
         holder.useText.setText(ss);
         
         
         //置灰删除按钮
         holder.deleteImage.setImageResource(R.drawable.home_address_book_gay_lajitong);
         ss = new SpannableString("删除");
         ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color)), 0, ss.length(), 0);
         holder.deleteText.setText(ss);
         
         //item置为不可点击
         holder.parent.setClickable(false);
         holder.parent.setOnClickListener(null);
         holder.deleteBtn.setClickable(false);
         holder.deleteBtn.setOnClickListener(null);
         holder.selectBtn.setOnClickListener(null);
         
      }
      else{
         if (address.getName() != null){
            ss = new SpannableString(address.getName());
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color1)), 0, ss.length(), 0);
            holder.name.setText(ss);
                    
         }
         if (address.getAddress() != null){
            ss = new SpannableString(address.getAddress());
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color1)), 0, ss.length(), 0);
            holder.address.setText(ss);
            
         }
         if (address.getMobile() != null){
            ss = new SpannableString(address.getMobile());
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color1)), 0, ss.length(), 0);
            holder.phone.setText(ss);         
         }
         
         
         // The store-range check is skipped for the default address, so it keeps its check image
         // and label.
         if (mDefaultAddressId ==null || mDefaultAddressId.isEmpty() || !address.getId().equals(mDefaultAddressId)){
            // Out-of-range rows hide the selector image and swap the label for the out-of-range
            // text. The row tap and the use-address button are disabled.
            if (mStroeId != null && !mStroeId.isEmpty() && address.getStoreRange().equals("0")){
               //picker address and selected, but this address are not in storeRange
               holder.selectImage.setVisibility(View.GONE);
               ss = new SpannableString("超出配送范围");
               ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_address_manager_text_color)), 0, ss.length(), 0);
               holder.useText.setText(ss);
               holder.parent.setClickable(false);
               holder.parent.setOnClickListener(null);
               holder.selectBtn.setOnClickListener(null);
            }
            else{
               holder.selectImage.setImageResource(R.drawable.home_address_book_oval);
               ss = new SpannableString("使用此地址");
               ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color1)), 0, ss.length(), 0);
               holder.useText.setText(ss);
            }
         }
      
         // Restores the normal delete icon and colour, since a reused row may still carry the
         // greyed ones from the invalid branch.
         holder.deleteImage.setImageResource(R.drawable.home_address_book_lajitong);
         ss = new SpannableString("删除");
         ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_list_item_text_color1)), 0, ss.length(), 0);
         holder.deleteText.setText(ss);
      }
   }

   /**
    * Looks the item up again at click time using the position captured at bind time.
    */
   private void updateDefaultAddress(int position) {
      if (mAddressOptionListener != null){
         DeliverAddressInfo info = mList.get(position);
         mAddressOptionListener.onChangeAddress(info);
      }
   }
   
   /**
    * Looks up all child views once per inflated row so that bindView never searches the view tree.
    * parent and convertView both refer to the row itself.
    */
   static class AddressHolder extends ViewHolder{
      
      public View convertView;
      public TextView name;
      public TextView address;
      public TextView phone;
      public View selectBtn;
      public ImageView selectImage;
      public TextView useText;
      public View deleteBtn;
      public ImageView deleteImage;
      public TextView deleteText;
      public View editBtn;
      public ImageView editImage;
      public TextView editText;
      
      public View parent;

      public AddressHolder(View convertView){
         this.convertView = convertView;
         name = (TextView)convertView.findViewById(R.id.home_address_book_content_address_name);
         address = (TextView)convertView.findViewById(R.id.home_address_book_content_address);
         phone = (TextView)convertView.findViewById(R.id.home_address_book_content_address_tel);
         selectBtn = convertView.findViewById(R.id.home_address_book_use_address_btn);
         selectImage = (ImageView)convertView.findViewById(R.id.home_address_book_use_address_btn_img);
         useText = (TextView)convertView.findViewById(R.id.home_address_book_use_address_btn_text);
         deleteBtn = convertView.findViewById(R.id.home_address_book_delete_address_btn);
         deleteImage = (ImageView)convertView.findViewById(R.id.home_address_book_delete_address_btn_img);
         deleteText = (TextView)convertView.findViewById(R.id.home_address_book_delete_address_btn_text);
         editBtn = convertView.findViewById(R.id.home_address_book_edit_address_btn);
         editImage = (ImageView)convertView.findViewById(R.id.home_address_book_edit_address_btn_img);
         editText = (TextView)convertView.findViewById(R.id.home_address_book_edit_address_btn_text);
         
         
         parent = convertView;
      }
   }
   
   /**
    * Callbacks fired by row and button actions. Delete and edit pass only the position, so the
    * receiver must resolve it against the current list.
    */
   public interface OnAddressOptionListener{
      public void onChangeAddress(DeliverAddressInfo address);
      public void onDeleteAddress(int position);
      public void onEditAddress(int position);
      public void onClick(DeliverAddressInfo address, int position);
      public void onLongClick(DeliverAddressInfo address);
   }

   public void setData(List<DeliverAddressInfo> list) {
      mList.clear();
      mList.addAll(list);
      // Redraws every visible row, which re-runs bindView with the current default and store ids.
      notifyDataSetChanged();
   } 
}
