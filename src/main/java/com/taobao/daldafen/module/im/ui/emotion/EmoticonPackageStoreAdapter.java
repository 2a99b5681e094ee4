/*
 * Backs the store list: holds the package list, binds each row's icon, title, size and action
 * button, and reports taps through AdapterCallBack. Status changes that arrive from outside go
 * through updateActionBtn, which refreshes the row on screen if one is bound and also stores the
 * package in updateCache. getItem copies a cached status onto the list item at the next bind, so
 * the change is not lost while that row is off screen. The activity reads getLastItemPos to decide
 * when to ask for the next page.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import com.alibaba.icbu.alisupplier.config.AppContext;
import android.text.format.Formatter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情包商店列表Adapter
 */
class EmoticonPackageStoreAdapter extends RecyclerView.Adapter {
    /**
     * itemCount is recomputed only in setEmoticonPackageList and addEmoticonPackageList, so
     * getItemCount follows those calls.
     */
    private List<WWEmoticonPackage> emoticonPackageList;
    private int lastItemPos = -1;
    private int itemCount;
    /**
     * updateCache maps package id to the latest package pushed in, and each entry is consumed by
     * the next getItem for that id. actionCache maps package id to the holder that last bound it;
     * weak references let the cache keep no recycled holder alive.
     */
    private Map<Long, WWEmoticonPackage> updateCache;
    private Map<Long, WeakReference<MyHolder>> actionCache = new HashMap<>();

    private AdapterCallBack adapterCallBack;

    static {
        ReportUtil.by(-1728174060);
    }

    public EmoticonPackageStoreAdapter(AdapterCallBack adapterCallBack){
        this.adapterCallBack = adapterCallBack;
    }

    public void setEmoticonPackageList(List<WWEmoticonPackage> emoticonPackageList){
        this.emoticonPackageList = emoticonPackageList;
        updateItemCount();
        notifyDataSetChanged();
    }

    public void addEmoticonPackageList(List<WWEmoticonPackage> list){
        if(list == null || list.size() == 0){
            return;
        }

        if(this.emoticonPackageList == null){
            this.emoticonPackageList = new ArrayList<>(list.size());
        }
        this.emoticonPackageList.addAll(list);
        updateItemCount();
        notifyDataSetChanged();
    }


    /**
     * The cache entry is stored first, so the status survives even when no live holder shows this
     * package.
     */
    public void updateActionBtn(WWEmoticonPackage wwEmoticonPackage){
        if(wwEmoticonPackage == null || wwEmoticonPackage.getPackageId() == null){
            return;
        }
        addInUpdateCache(wwEmoticonPackage);

        WeakReference<MyHolder> weakReference = actionCache.get(wwEmoticonPackage.getPackageId());
        if(weakReference == null){
            return;
        }

        MyHolder myHolder = weakReference.get();
        if(myHolder == null || myHolder.emoticonActionBtn == null){
            return;
        }

        // Holders are recycled, so an entry can point at a holder that now shows another package;
        // updating it would put the wrong status on another row.
        if(myHolder.packageId != wwEmoticonPackage.getPackageId()){
            return;
        }

        myHolder.emoticonActionBtn.updateStatus(wwEmoticonPackage);
    }

    public int getLastItemPos(){
        return lastItemPos;
    }

    public WWEmoticonPackage getItem(int position){
        // Valid only for 0 <= position < itemCount; a null list yields null.
        return emoticonPackageList == null ? null : updateByCache(emoticonPackageList.get(position));
    }

    private void updateItemCount(){
        this.itemCount = emoticonPackageList == null ? 0 : emoticonPackageList.size();
    }

    private WWEmoticonPackage  updateByCache(WWEmoticonPackage wwEmoticonPackage){
        if(wwEmoticonPackage == null){
            return null;
        }

        WWEmoticonPackage wwEmoticonPackageByCache = null;
        if(updateCache != null){
            // remove, not get: the cached status is applied once and then dropped, so later binds
            // use the list item, which now carries that status.
            wwEmoticonPackageByCache = updateCache.remove(wwEmoticonPackage.getPackageId());
        }
        if(wwEmoticonPackageByCache != null){
            wwEmoticonPackage.setStatus(wwEmoticonPackageByCache.getStatus());
        }
        return wwEmoticonPackage;
    }

    private void addInUpdateCache(WWEmoticonPackage wwEmoticonPackage){
        if(wwEmoticonPackage == null){
            return;
        }

        if(updateCache == null){
            updateCache = new HashMap<>();
        }

        updateCache.put(wwEmoticonPackage.getPackageId(), wwEmoticonPackage);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emoticon_store_layout, viewGroup, false);
        return new MyHolder(view, adapterCallBack);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recorded before the null check, so it tracks the last position bound even for a null
        // item.
        this.lastItemPos = position;
        WWEmoticonPackage item = getItem(position);
        if(item == null){
            return;
        }

        MyHolder myHolder = (MyHolder)holder;
        myHolder.packageId = item.getPackageId();
        // Re-registers the holder under its new package id so updateActionBtn can reach the
        // visible row.
        actionCache.put(myHolder.packageId, new WeakReference<>(myHolder));

        ImageLoaderUtils.displayImage(item.getLogoUrl(), myHolder.imgIcon, R.drawable.ic_ww_default_pic_left);
        myHolder.txtName.setText(item.getTitle());
        // The package size in bytes is shown as a readable string, after being narrowed to int.
        myHolder.txtSize.setText(Formatter.formatFileSize(AppContext.getInstance().getContext(), item.getSize().intValue()));

        EmoticonActionBtn emoticonActionBtn = myHolder.emoticonActionBtn;
        // Each holder creates its EmoticonActionBtn once and reuses it on later binds, changing
        // only the package.
        if(emoticonActionBtn == null){
            emoticonActionBtn = new EmoticonActionBtn(myHolder.btnAction, adapterCallBack.getActionBtnCallback());
            myHolder.emoticonActionBtn = emoticonActionBtn;
        }

        emoticonActionBtn.setPackage(item);
    }

    private static class MyHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        TextView txtName;
        TextView txtSize;
        Button btnAction;

        private long packageId;

        private EmoticonActionBtn emoticonActionBtn;

        static {
            ReportUtil.by(-830241496);
        }

        public MyHolder(View v, final AdapterCallBack adapterCallBack) {
            super(v);
            imgIcon = (ImageView)v.findViewById(R.id.img_icon);
            txtName = (TextView)v.findViewById(R.id.txt_name);
            txtSize = (TextView)v.findViewById(R.id.txt_size);
            btnAction = (Button)v.findViewById(R.id.btn_action);

            // packageId is read at tap time, so the click reports whichever package was bound
            // last; it is 0 before the first bind.
            v.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    adapterCallBack.onItemClick(packageId);
                }
            });
        }
    }

    public interface AdapterCallBack{
        void onItemClick(long packageId);
        EmoticonActionBtn.EmoticonActionBtnCallBack getActionBtnCallback();
    }
}
