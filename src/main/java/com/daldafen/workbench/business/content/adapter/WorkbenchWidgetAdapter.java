/*
 * Adapts WorkbenchItems to IBlock rows the same way WidgetAdapter does, keying blocks, cached
 * views and view types by item code. It can also show a header view at adapter position 0, which
 * shifts every item position by one. When the list is replaced, blocks for new codes are built
 * eagerly, either restored from the weak cache or created, instead of waiting for getItemViewType.
 * Setting the list sends no change notification. Lifecycle dispatch type-checks each map value and
 * reports any non-IBlock value to monitoring instead of casting it.
 */
package com.daldafen.workbench.business.content.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.api.workbentch.IBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.ICallback;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.content.BlockFactory;
import com.daldafen.workbench.business.content.EnvProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

public class WorkbenchWidgetAdapter extends RecyclerView.Adapter<WorkbenchWidgetAdapter.VH> {
    private static final String TAG = "WorkbenchWidgetAdapter";

    /**
     * The header uses both adapter position 0 and view type 0.
     */
    public static final int TYPE_ITEM_HEADER = 0;
    /**
     * Non-null means a header row exists, and getItemCount, getItemViewType, getItem and
     * getItemMarginBottom all shift by one.
     */
    protected View mHeaderView;

    private EnvProvider envProvider;
    private ICallback callback;
    private ArrayMap<Integer, IBlock> blocks;
    private List<WorkbenchItem> workbenchItemList;
    private SparseArray<View> cacheViews;
    private LayoutInflater layoutInflater;
    private Rect viewPort;
    private ArrayMap<Integer,WeakReference<IBlock>> weakBlocks;
    private int lifeState = 0;

    static {
        ReportUtil.by(-1146623463);
    }

    public WorkbenchWidgetAdapter(Context context, EnvProvider envProvider, ICallback callback) {
        blocks = new ArrayMap<Integer, IBlock>(3);
        weakBlocks = new ArrayMap<Integer,WeakReference<IBlock>>(3);
        cacheViews = new SparseArray<View>();
        this.envProvider = envProvider;
        this.callback = callback;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setViewPort(Rect viewPort) {
        this.viewPort = viewPort;
    }

    public void setHeaderView(View headerView){
        this.mHeaderView = headerView;
        // Reports an insertion at position 0, so RecyclerView moves existing rows down one slot.
        notifyItemInserted(TYPE_ITEM_HEADER);
    }

    public void setWorkbenchItemList(List<WorkbenchItem> workbenchItemList) {
        // No change notification is sent here, so the RecyclerView sees the new list only after a
        // notify call elsewhere.
        this.workbenchItemList = workbenchItemList;
        filterBlocksCache();
    }

    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "dispatchActivityResult " + requestCode);
        // Returns true at the first block that handles the result; a null or empty list returns
        // false without asking any block.
        if (null == workbenchItemList || workbenchItemList.size() == 0) {
            return false;
        }

        for (IBlock block : blocks.values()) {
            if (block != null && block.activityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public void dispatchLifecycleEvent(int state){
        LogUtil.d(TAG,"dispatchLifecycleEvent " + state);
        // Stored first so blocks bound later replay this state even while the list is empty.
        this.lifeState = state;
        if(null == workbenchItemList || workbenchItemList.size() == 0){
            return ;
        }
        // Values are iterated as Object and checked with instanceof; anything else is logged as
        // Native_ClassCastException with its toString.
        Collection<IBlock> iBlocks = blocks.values();
        if(null != iBlocks && !iBlocks.isEmpty()){
            for (Object obj : iBlocks){
                if(null != obj){
                    if (obj instanceof IBlock) {
                        ((IBlock) obj).dispatchLifeCirclesEvent(state);
                    } else {
                        IcbuTrack.icbuMonitorTrack("Native_ClassCastException", new TrackMap("obj", obj == null ? "is null" : obj.toString()));
                    }
                }
            }
        }
    }

    public void refresh(){
        LogUtil.d(TAG,"refresh ");
        if(workbenchItemList == null || workbenchItemList.size() == 0){
            return ;
        }
        for(IBlock block : blocks.values()){
            block.refresh();
        }
    }

    public void tryToDestroyRecycleFailedHolder(RecyclerView.ViewHolder holder){
        if(holder instanceof  VH){
            // Holders with no id and no current or old position are skipped; otherwise the block
            // receives lifecycle event 3.
            if(holder.getItemId() == RecyclerView.NO_ID && holder.getLayoutPosition() == RecyclerView.NO_POSITION && holder.getOldPosition() == RecyclerView.NO_POSITION){
                return;
            }
            VH vh = (VH)holder;
            if(null != vh.block){
                vh.block.dispatchLifeCirclesEvent(3);
            }
        }
    }

    /**
     * Same three cases as WidgetAdapter, except that codes new to the map get a block immediately.
     * Example: blocks {1,2} and list codes [2,5] keep 2, restore or create 5, and park 1 in
     * weakBlocks.
     */
    private void filterBlocksCache(){
        LogUtil.d(TAG,"filterBlocksCache ");
        if(workbenchItemList == null){
            moveToWeakBlocksCacheAndClear(blocks);
        }else if(blocks.size() == 0){
            for(WorkbenchItem item : workbenchItemList){
                fillBlock(item);
            }
        }else{
            ArrayMap<Integer,IBlock> localBlocks = new ArrayMap<Integer,IBlock>(workbenchItemList.size());
            for(WorkbenchItem item : workbenchItemList){
                LogUtil.d("WorkbenchItem","WorkbenchItem  name : " + item.getName() + " isVisible : " + item.isVisible() );
                // Removal leaves only the codes absent from the new list in the old map, and those
                // go to the weak cache.
                IBlock block = blocks.remove(item.getCode());
                if(null != block){
                    localBlocks.put(item.getCode(),block);
                } else {
                    IBlock block1 = createBlock(item);
                    if (block1 != null) {
                        localBlocks.put(item.getCode(), block1);
                    }
                }
            }
            moveToWeakBlocksCacheAndClear(blocks);
            blocks = localBlocks;
        }
    }

    private void moveToWeakBlocksCacheAndClear(ArrayMap<Integer,IBlock> blockMap){
        if(blockMap == null || blockMap.size() == 0){
            return ;
        }
        for(Integer key : blockMap.keySet()){
            IBlock block = blockMap.get(key);
            if(block == null){
                continue;
            }
            weakBlocks.put(key,new WeakReference<IBlock>(block));
        }
        blockMap.clear();
    }

    /**
     * Does nothing if the code already has a live block; a null from createBlock leaves it without
     * one.
     */
    private void fillBlock(WorkbenchItem item) {
        int key = item.getCode();
        if(blocks.containsKey(key)){
            return;
        }
        IBlock block = createBlock(item);
        if (null != block) {
            blocks.put(key, block);
        }
    }

    /**
     * Returns a restored or new block without storing it in blocks, so the caller must add it.
     * Only a fresh block runs viewport, create and view inflation; a restored one reuses its
     * cached view.
     */
    private IBlock createBlock(WorkbenchItem item) {
        int key = item.getCode();
        if(weakBlocks.containsKey(key)){
            WeakReference<IBlock> blockWeakReference = weakBlocks.remove(key);
            if(blockWeakReference != null){
                IBlock block = blockWeakReference.get();
                if(block != null){
                    return block;
                }
            }
        }
        IBlock block = BlockFactory.createBlock(item);
        if (null == block) {
            return null;
        }
        block.dispatchViewPort(viewPort);
        block.create(envProvider, callback);
        cacheViews.put(key,block.createView(layoutInflater));
        return block;
    }

    private IBlock<EnvProvider> getBlock(int code) {
        return blocks.get(code);
    }

    @Override
    public int getItemCount() {
        if(workbenchItemList != null){
            // The header adds one row, so two items plus a header give 3, and a header with a null
            // list gives 1.
            return (null == mHeaderView) ? workbenchItemList.size() : workbenchItemList.size() + 1;
        }else {
            return (null == mHeaderView) ? 0 : 1;
        }
    }

    @Override
    public int getItemViewType(int index) {
        // The header check runs first, so position 0 never reaches fillBlock when a header exists.
        if (mHeaderView != null && index == TYPE_ITEM_HEADER) {
            return TYPE_ITEM_HEADER;
        }
        WorkbenchItem item = getItem(index);
        fillBlock(item);
        return (item != null)? item.getCode() : -1;
    }

    private WorkbenchItem getItem(int index){
        // Converts an adapter position to a list index: with a header, position 3 reads list index
        // 2; without one, indexes match.
        if(null != mHeaderView && index > TYPE_ITEM_HEADER){
            index--;
        }
        return (null == workbenchItemList && index > workbenchItemList.size() - 1) ? null : workbenchItemList.get(index);
    }

    public int getItemMarginBottom(int index){
        int marginBottom = -1;
        // Same shift as getItem; an index past the end, a null list, a null item or a missing
        // margin yield -1.
        if(null != mHeaderView && index > TYPE_ITEM_HEADER){
            index--;
        }
        if(workbenchItemList == null || index > workbenchItemList.size() - 1 || null == workbenchItemList.get(index)){
            return -1;
        }
        Integer value = workbenchItemList.get(index).getMarginBottom();
        if(null != value){
            marginBottom = value;
        }
        return marginBottom;
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps mHeaderView itself and carries no block.
        if(null != mHeaderView && viewType == TYPE_ITEM_HEADER){
            return new VH(mHeaderView);
        }
        IBlock<EnvProvider> block = getBlock(viewType);
        VH vh = new VH((block == null) ? getEV(parent.getContext()) : cacheViews.get(viewType));
        vh.block = block;
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Calls getItemViewType to spot the header, which also runs fillBlock for item positions.
        if (getItemViewType(position) == TYPE_ITEM_HEADER) {
            return;
        }
        IBlock<EnvProvider> block = holder.block;
        // Rewrites the content tag, disables the block's drawing cache and replays the last
        // lifecycle state.
        if (null != block) {
            holder.itemView.setTag(R.id.TAG_VALUE,block.hasShowContent());
            block.enableDrawingCache(false);
            block.dispatchLifeCirclesEvent(lifeState);
        }
    }


    private View getEV(Context context){
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        // TAG_VALUE false marks this 0x0 placeholder as showing no content.
        view.setTag(R.id.TAG_VALUE,false);
        return view;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    static class VH extends RecyclerView.ViewHolder {
        /**
         * Null for header and empty-view rows.
         */
        private IBlock<EnvProvider> block;

        static {
            ReportUtil.by(-1184643811);
        }

        VH(View itemView) {
            super(itemView);
        }
    }
}
