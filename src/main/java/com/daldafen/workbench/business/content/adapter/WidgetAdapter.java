/*
 * Builds a RecyclerView whose rows are IBlock widgets, one block per WorkbenchItem code, and the
 * code also serves as the view type. Each newly created block inflates its view once into
 * cacheViews, and onCreateViewHolder hands that same view out for its code. When the item list
 * changes, blocks whose codes remain are kept, and the others are parked as weak references so
 * they can be restored if they are still alive when their code comes back. Blocks for new codes
 * are built lazily from getItemViewType. Host events such as activity results, lifecycle state,
 * refresh and drawing cache are fanned out to the live blocks.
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
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.content.BlockFactory;
import com.daldafen.workbench.business.content.EnvProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.VH> {
    private static final String TAG = "WidgetAdapter";
    private EnvProvider envProvider;
    private ICallback callback;
    /**
     * Live blocks keyed by item code; at most one per code, so duplicate codes in the list share
     * one block and one view.
     */
    private ArrayMap<Integer, IBlock> blocks;
    private List<WorkbenchItem> workbenchItemList;
    /**
     * View built once when a block is first created; a restored block keeps the entry it already
     * has here.
     */
    private SparseArray<View> cacheViews;
    private LayoutInflater layoutInflater;
    private Rect viewPort;
    /**
     * Blocks dropped from the list, held weakly so GC may reclaim them; fillBlock restores one if
     * its referent is still alive.
     */
    private ArrayMap<Integer,WeakReference<IBlock>> weakBlocks;
    /**
     * Last state from dispatchLifecycleEvent, replayed onto each block when it is bound; starts at
     * 0.
     */
    private int lifeState = 0;

    static {
        ReportUtil.by(-1432590178);
    }

    public WidgetAdapter(Context context, EnvProvider envProvider, ICallback callback) {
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

    public void setWorkbenchItemList(List<WorkbenchItem> workbenchItemList) {
        // Reconcile before notifying, so stale blocks are gone before RecyclerView asks for view
        // types and rebinds.
        this.workbenchItemList = workbenchItemList;
        filterBlocksCache();
        notifyDataSetChanged();
    }

    /**
     * Stops at the first block that returns true, so later blocks are not offered the result; a
     * null or empty list returns false even if blocks exist.
     */
    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "dispatchActivityResult " + requestCode);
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
        // Stored before the empty check, so blocks bound later still receive the latest state.
        this.lifeState = state;
        if(null == workbenchItemList || workbenchItemList.size() == 0){
            return ;
        }
        for (IBlock block : blocks.values()){
            if(null != block){
                block.dispatchLifeCirclesEvent(state);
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

    public void enableDrawingCache(boolean enabled){
        LogUtil.d(TAG,"enableDrawingCache " + enabled);
        if(workbenchItemList == null || workbenchItemList.size() == 0){
            return;
        }
        for(IBlock block : blocks.values()){
            block.enableDrawingCache(enabled);
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holders with no id and neither a current nor an old position are skipped; otherwise the
     * holder's block gets lifecycle event 3.
     */
    public void tryToDestroyRecycleFailedHolder(RecyclerView.ViewHolder holder){
        if(holder instanceof  VH){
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
     * Null list: every live block moves to the weak cache. No live blocks: each item gets a
     * restored or new block now. Otherwise only blocks whose code is still listed survive.
     * Example: blocks {1,2,3} and new codes [2,4] give {2}; blocks 1 and 3 go weak, and code 4 is
     * built later by getItemViewType.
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
                // Removing from the old map leaves exactly the dropped blocks behind for
                // moveToWeakBlocksCacheAndClear.
                IBlock block = blocks.remove(item.getCode());
                if(null != block){
                    localBlocks.put(item.getCode(),block);
                }
            }
            moveToWeakBlocksCacheAndClear(blocks);
            blocks = localBlocks;
        }
    }

    /**
     * Null entries are skipped; a key already in the weak cache is overwritten; the map passed in
     * is emptied afterwards.
     */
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
     * Looks up the live map first, then the weak cache, whose entry is removed even when its
     * referent was collected, then BlockFactory. A factory null leaves the code without a block,
     * so that row gets the empty view.
     */
    private void fillBlock(WorkbenchItem item) {
        int key = item.getCode();
        if(blocks.containsKey(key)){
            return;
        }
        if(weakBlocks.containsKey(key)){
            WeakReference<IBlock> blockWeakReference = weakBlocks.remove(key);
            if(blockWeakReference != null){
                IBlock block = blockWeakReference.get();
                if(block != null){
                    blocks.put(key, block);
                    return;
                }
            }
        }
        IBlock block = BlockFactory.createBlock(item);
        if (null == block) {
            return;
        }
        // Only fresh blocks get the viewport, create() and createView, in that order; viewPort is
        // whatever setViewPort last stored.
        block.dispatchViewPort(viewPort);
        block.create(envProvider, callback);
        cacheViews.put(key,block.createView(layoutInflater));
        blocks.put(key, block);
    }

    private IBlock<EnvProvider> getBlock(int code) {
        return blocks.get(code);
    }

    @Override
    public int getItemCount() {
        return (null == workbenchItemList) ? 0 : workbenchItemList.size();
    }

    @Override
    public int getItemViewType(int index) {
        WorkbenchItem item = getItem(index);
        // Ensures the block exists before onCreateViewHolder looks it up by the returned code; a
        // null item maps to type -1.
        fillBlock(item);
        return (item != null)? item.getCode() : -1;
    }
    private WorkbenchItem getItem(int index){
        return (null == workbenchItemList) ? null : workbenchItemList.get(index);
    }

    /**
     * Returns the item's margin, or -1 when the list or item is null or the item has no margin.
     */
    public int getItemMarginBottom(int index){
        int marginBottom = -1;
        if(workbenchItemList == null || null == workbenchItemList.get(index)){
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
        IBlock<EnvProvider> block = getBlock(viewType);
        // With a block, every holder of this type wraps the same cached view instance; without one
        // it gets a 0x0 view.
        VH vh = new VH((block == null) ? getEV(parent.getContext()) : cacheViews.get(viewType));
        vh.block = block;
        return vh;
    }


    private View getEV(Context context){
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        // TAG_VALUE false marks the placeholder as having no content, the same tag
        // onBindViewHolder fills from hasShowContent.
        view.setTag(R.id.TAG_VALUE,false);
        return view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Every bind refreshes the content tag, turns the block's drawing cache off and replays
        // lifeState.
        IBlock<EnvProvider> block = holder.block;
        if (null != block) {
            holder.itemView.setTag(R.id.TAG_VALUE,block.hasShowContent());
            block.enableDrawingCache(false);
            block.dispatchLifeCirclesEvent(lifeState);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    static class VH extends RecyclerView.ViewHolder {
        /**
         * Block behind this row; null for empty-view rows.
         */
        private IBlock<EnvProvider> block;

        static {
            ReportUtil.by(796064888);
        }

        VH(View itemView) {
            super(itemView);
        }
    }
}
