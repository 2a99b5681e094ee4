/*
 * BaseAdapter for a grid whose positions run through itemList (the real items) first, then
 * actionItem (trailing action cells such as the add-picture icon); getView also maps positions
 * past those to emptyList. Each bean's GridViewItemType picks a layout id from
 * gridViewItemHashMap. getView inflates or reuses a cell, tags it with a ViewHolder, and drives
 * its GridViewItem through inject, resetVew, setGridViewAdapter and initView. A single long-click
 * position is shared, and each holder detects when it changes and re-initialises its cell. Adding
 * and deleting items posts ItemListChangeEvent, and showing or hiding the add icon posts
 * ActionListChangeEvent on MsgBus.
 */
package com.daldafen.workbench.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.system.memory.cache.Cache;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * getView draws the cell at this position invisible; -1 matches no position.
     */
    private int mHideIndex = -1;
    /**
     * Upper bound on itemList size, checked by addItems and addItemView.
     */
    private int mMaxItemCount = 100;
    /**
     * Collections.synchronizedList makes each single list call lock the list.
     */
    private List<GridViewItemBean> itemList = Collections.synchronizedList(new ArrayList<GridViewItemBean>());
    private Context context;
    /**
     * Maps each item type to a layout resource; types missing here fall back to the add-picture
     * layout.
     */
    private HashMap<GridViewItemType, Integer> gridViewItemHashMap = new HashMap<>();
    private List<GridViewItemBean> actionItem = new ArrayList<>();
    private List<GridViewItemBean> emptyList = new ArrayList<>();
    /**
     * One shared instance is kept so removeAddItem and setAddItem remove and re-add the same bean.
     */
    private GridViewItemBean addPictureIcon;
    public static int DEFAULT_VALUE = -1;
    /**
     * Position currently in long-click mode, or DEFAULT_VALUE when none; getView copies it into
     * each ViewHolder.
     */
    private int longClickFlag = DEFAULT_VALUE;
    private Cache<String, Integer> pluginMsgCountCache;
    private DragGridView gridView;

    static {
        ReportUtil.by(-335643814);
    }

    public GridViewAdapter(Context context, HashMap<GridViewItemType, Integer> gridViewItemHashMap, boolean addAddView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's map becomes the adapter's own map, so later setGridViewItemType and
        // addEmptyType calls write into it.
        this.gridViewItemHashMap = gridViewItemHashMap;
        if (addAddView) {
            addPictureIcon = new GridViewItemBean();
            addPictureIcon.type = GridViewItemType.ADD_PICTURE_ICON;
            actionItem.add(addPictureIcon);
        }
    }

    public GridViewAdapter(Context context, boolean addAddView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // All three picture source types share one picture layout.
        gridViewItemHashMap.put(GridViewItemType.LOCAL_PIC, R.layout.component_workbench_gridview_item_picture_layout);
        gridViewItemHashMap.put(GridViewItemType.WEB_PIC, R.layout.component_workbench_gridview_item_picture_layout);
        gridViewItemHashMap.put(GridViewItemType.YUNPAN_PIC, R.layout.component_workbench_gridview_item_picture_layout);
        gridViewItemHashMap.put(GridViewItemType.ADD_PICTURE_ICON, R.layout.component_workbench_gridview_item_add_picture);
        if (addAddView) {
            addPictureIcon = new GridViewItemBean();
            addPictureIcon.type = GridViewItemType.ADD_PICTURE_ICON;
            actionItem.add(addPictureIcon);
        }
    }

    public GridViewAdapter(Context context) {
        this(context, true);
    }

    public void setGridViewItemType(HashMap<GridViewItemType, Integer> gridViewItemHashMap) {
        if (gridViewItemHashMap != null) {
            this.gridViewItemHashMap.putAll(gridViewItemHashMap);
        }
    }

    public void setMaxItemCount(int maxItemCount) {
        this.mMaxItemCount = maxItemCount;
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    @Override
    public int getCount() {
        // emptyList is not counted, so the grid requests positions only from itemList and
        // actionItem.
        return itemList.size() + actionItem.size();
    }

    public int getItemCount()
    {
        return this.itemList.size();
    }

    public int getValidItemCount() {
        return itemList.size() + actionItem.size();
    }

    @Override
    public Object getItem(int position) {
        Object object = new Object();
        // With 3 items and 1 action cell, position 3 returns actionItem[0]. Positions past both
        // lists return a plain Object, which getItemViewType cannot cast, so positions must stay
        // below getCount().
        if (position >= itemList.size()) {
            int index = position - itemList.size();
            if (actionItem.size() > 0 && index < actionItem.size()) {
                object = actionItem.get(index);
            } else {
                object = new Object();
            }
        } else {
            object = itemList.get(position);
        }
        return object;
    }

    public void setItem(int position, GridViewItemBean gridViewItemBean)
    {
        if (position >= itemList.size())
        {
            // With 3 items, position 3 replaces actionItem[0]; a position past both lists makes
            // List.set throw.
            position -= itemList.size();
            actionItem.set(position, gridViewItemBean);
        }
        else
        {
            itemList.set(position, gridViewItemBean);
        }
        notifyDataSetChanged();
    }


    private View getItemViewByGridViewItemBean(GridViewItemBean itemBean) {
        View item = null;
        GridViewItemType type = itemBean.type;
        Integer layoutId = gridViewItemHashMap.get(type);
        if (layoutId == null) {
            layoutId = R.layout.component_workbench_gridview_item_add_picture;
        }
        try {
            // The layout must contain a GridViewItem with id grid_view_item. Any inflation or
            // lookup failure is logged and null is returned, and getView passes that null back as
            // the cell view.
            item = inflater.inflate(layoutId, null);
            ViewHolder holder = new ViewHolder();
            // A fresh holder starts at DEFAULT_VALUE, so longClickChanged becomes true whenever a
            // long-click position is active.
            holder.setLongClickFlag(longClickFlag);
            holder.item = (GridViewItem) item.findViewById(R.id.grid_view_item);
            holder.bean = itemBean;
            item.setTag(holder);
        } catch (Exception e) {
            LogUtil.e("GridViewAdapter", e.getMessage(), e);
            return null;
        }

        return item;
    }

    public void setHideIndex(int hideIndex) {
        this.mHideIndex = hideIndex;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        GridViewItemBean bean;
        View item = convertView;
        ViewHolder holder = null;
        boolean needInitView = true;
        int validCount = getValidItemCount();
        int nCount = getItemCount();
        // Positions map in three bands. With 4 items and 1 action cell, validCount is 5 and nCount
        // is 4: positions 0–3 read itemList, 4 reads actionItem[0], and 5 and up read
        // emptyList[pos - 5].
        if (pos >= validCount) {

            bean = emptyList.get(pos - validCount);
        } else if (pos >= nCount)
        {
            bean = actionItem.get(pos - nCount);
        }
        else
        {
            bean = itemList.get(pos);
        }
        // The bean's index is overwritten with its current display position each time its cell is
        // served.
        bean.index = pos;
        GridViewItemType type = bean.type;
        // A new or untagged view is always freshly inflated and initialised.
        if (convertView == null || convertView.getTag() == null) {
            item = getItemViewByGridViewItemBean(bean);
            if (item != null) holder = (ViewHolder) item.getTag();
        } else if (convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
            if (holder == null || type == null || !type.equals(holder.bean.type)) {
                item = getItemViewByGridViewItemBean(bean);
                if (item != null) holder = (ViewHolder) item.getTag();
            }

            if (holder != null) {
                boolean beanChanged = holder.bean != bean;
                holder.setLongClickFlag(longClickFlag);
                // 长按状态未变时，仅在绑定的数据变化时重新初始化
                needInitView = holder.longClickChanged || beanChanged || item != convertView;
                holder.bean = bean;
            }
        }

        if (needInitView) {
            initItemViewByViewHolder(holder, item);
        }
        // The hidden cell keeps its slot in the layout but is not drawn.
        if (mHideIndex == pos && item != null) {
            item.setVisibility(View.INVISIBLE);
        }
        return item;
    }

    private void initItemViewByViewHolder(ViewHolder holder, View convertView) {
        if (holder == null || holder.item == null) {
            return;
        }
        // The order matters: subviews are injected and visibility applied, old state is reset, and
        // the adapter is set before initView, because subclasses such as EmptyItemView read the
        // adapter inside initView.
        holder.item.inject(convertView);
        holder.item.resetVew();
        holder.item.setGridViewAdapter(GridViewAdapter.this);
        holder.item.initView(holder.bean);
    }

    //add all item
    public void addItems(List<GridViewItemBean> itemList) {
        if (itemList == null || itemList.size() <= 0) {
            return;
        }
        GridViewItemType firstType = null;
        for (GridViewItemBean item : itemList) {
            if (firstType == null && item != null) {
                firstType = item.type;
            }
            if (this.itemList.size() >= mMaxItemCount) {
                break;
            }
            if (item != null) {
                this.itemList.add(item);
            }
        }
        postItemlistChangeEvent(firstType);
    }

    //add one item
    public void addItem(GridViewItemBean bean) {
        // addItemView applies the size cap before appending.
        addItemView(bean);
        postItemlistChangeEvent(bean.type);
        notifyDataSetChanged();
    }

    public void clearAndAddItems(List<GridViewItemBean> data) {
        try {
            itemList.clear();
            // For null or empty data, the list is only cleared and no event is posted; nothing
            // here checks mMaxItemCount.
            if (data != null && data.size() > 0) {
                itemList.addAll(data);
                postItemlistChangeEvent(data.get(0).type);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e("dxh GridViewAdapter", e.getMessage(), e);
        }

    }

    public void addEmptyType(GridViewItemType empty, Integer layoutId) {
        gridViewItemHashMap.put(empty, layoutId);
    }

    /**
     * A null list makes addAll throw after the clear; the exception is logged and the grid is not
     * notified.
     */
    public void clearAndAddEmptyItems(List<GridViewItemBean> data) {
        try {
            emptyList.clear();
            emptyList.addAll(data);
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e("dxh GridViewAdapter", e.getMessage(), e);
        }

    }

    public void clearEmptyItems() {
        try {
            emptyList.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e("dxh GridViewAdapter", e.getMessage(), e);
        }

    }

    //don't show add icon
    public void removeAddItem() {
        // Removes the shared icon bean by equality and posts the action-list size even if the icon
        // was already absent.
        actionItem.remove(addPictureIcon);
        postActionlistChangeEvent();
        notifyDataSetChanged();
    }

    //show add icon
    public void setAddItem() {
        // Creates the icon lazily when the adapter was built without it. The contains check
        // prevents a second copy, and no event is posted if the icon is already shown.
        if (addPictureIcon == null) {
            addPictureIcon = new GridViewItemBean();
            addPictureIcon.type = GridViewItemType.ADD_PICTURE_ICON;
        }
        if (!actionItem.contains(addPictureIcon)) {
            actionItem.add(addPictureIcon);
            postActionlistChangeEvent();
            notifyDataSetChanged();
        }
    }

    /**
     * Locks the adapter, the same lock that changedItemIndex and insertItemIndex use.
     */
    private synchronized void addItemView(GridViewItemBean item) {
        if(item == null) return;
        if (itemList.size() >= mMaxItemCount) {
            return;
        }

        itemList.add(item);
        postItemlistChangeEvent(item.type);
        notifyDataSetChanged();
    }

    public static class ItemListChangeEvent extends MsgRoot {
        /**
         * Size of itemList at the moment the event is posted.
         */
        public int number;
        public GridViewItemType type;

        static {
            ReportUtil.by(119591247);
        }
    }

    public static class ActionListChangeEvent extends MsgRoot {
        public int number;

        static {
            ReportUtil.by(-33671604);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public List<GridViewItemBean> getAllItem() {
        // Returns the live list; changes made through it post no events and do not notify the
        // adapter.
        return itemList;
    }

    public synchronized void changedItemIndex(int fromIndex, int toIndex) {
        // Both indices must lie within itemList; otherwise nothing changes.
        if (itemList.size() > fromIndex && itemList.size() > toIndex && fromIndex >= 0 && toIndex >= 0) {
            GridViewItemBean ftem = itemList.get(fromIndex);
            itemList.set(fromIndex, itemList.get(toIndex));
            itemList.set(toIndex, ftem);
            notifyDataSetChanged();
        }
    }

    /**
     * Moves one item by adjacent swaps. Moving from 1 to 3 in [A,B,C,D] gives [A,C,B,D] and then
     * [A,C,D,B], and B is written at index 3 again. Returns false for out-of-range indices; on
     * success the long-click is cleared, which also refreshes the grid.
     */
    public synchronized boolean insertItemIndex(int fromIndex, int toIndex) {
        if (itemList.size() > fromIndex && itemList.size() > toIndex && fromIndex >= 0 && toIndex >= 0) {
            GridViewItemBean fItem = itemList.get(fromIndex);
            if (fromIndex < toIndex) {
                while (fromIndex < toIndex) {
                    Collections.swap(itemList, fromIndex, fromIndex + 1);
                    ++fromIndex;
                }
            } else if (fromIndex > toIndex) {
                while (fromIndex > toIndex) {
                    Collections.swap(itemList, fromIndex, fromIndex - 1);
                    --fromIndex;
                }
            }
            itemList.set(toIndex, fItem);
            clearLongClickFlag();
            return true;
        }
        return false;
    }

    public void delItem(int index) {
        // An out-of-range index is ignored. On success, clearLongClickFlag also calls
        // notifyDataSetChanged.
        if (index >= 0 && itemList.size() > index) {
            GridViewItemBean item = itemList.get(index);
            itemList.remove(index);
            postItemlistChangeEvent(item.type);
            clearLongClickFlag();
        }
    }

    private void postItemlistChangeEvent(GridViewItemType type) {
        ItemListChangeEvent e = new ItemListChangeEvent();
        e.number = itemList.size();
        e.type = type;
        MsgBus.postMsg(e);
    }

    private void postActionlistChangeEvent() {
        ActionListChangeEvent event = new ActionListChangeEvent();
        event.number = actionItem.size();
        MsgBus.postMsg(event);
    }

    public ArrayList<String> getAllImageUrl() {
        ArrayList<String> picUrls = new ArrayList<>();
        for (GridViewItemBean item : itemList) {
            // An item's URL is collected only when the string form of its picInfo is non-empty.
            if (!StringUtils.isEmpty(item.picInfo.toString())) {
                picUrls.add(item.picInfo.getUrl());
            }
        }
        return picUrls;
    }

    public void setLongClickFlag(int position) {
        this.longClickFlag = position;
        // The refresh makes each getView call hand the new position to its holder, so cells whose
        // flag changed re-initialise.
        notifyDataSetChanged();
    }

    public int getLongClickFlag() {
        return this.longClickFlag;
    }

    public void clearLongClickFlag() {
        this.longClickFlag = DEFAULT_VALUE;
        notifyDataSetChanged();
    }

    /**
     * Resets visible cells directly without notifying the adapter. Each holder still keeps the old
     * flag, so the next getView sees the change to DEFAULT_VALUE and re-initialises the cell.
     */
    public void fastClearLongClickFlag(ViewGroup gridView) {
        this.longClickFlag = DEFAULT_VALUE;
        int childCount = gridView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View item = gridView.getChildAt(i);
            if (item.getTag() instanceof ViewHolder) {
                ViewHolder tag = (ViewHolder) item.getTag();
                tag.item.resetVew();
            }
        }
    }

    public void setPluginMsgCountCache(Cache<String, Integer> pluginMsgCountCache) {
        this.pluginMsgCountCache = pluginMsgCountCache;
        notifyDataSetChanged();
    }

    public Cache<String, Integer> getPluginMsgCountCache() {
        return pluginMsgCountCache;
    }

    public void setView(DragGridView view) {
        this.gridView = view;
    }

    public DragGridView getView() {
        return gridView;
    }

    /**
     * Inner class that records the long-click position last applied to its cell.
     */
    public class ViewHolder {
        public boolean longClickChanged;
        public GridViewItem item;
        public GridViewItemBean bean;
        private int longClickFlag = DEFAULT_VALUE;

        public void setLongClickFlag(int pos) {
            // Setting 2 and then 2 again gives false; moving from 2 to -1 gives true.
            longClickChanged = pos != longClickFlag ? true : false;
            longClickFlag = pos;
        }

    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per enum constant, and getItemViewType returns the constant's
        // ordinal, so values always lie between 0 and count - 1.
        return GridViewItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        GridViewItemBean bean = (GridViewItemBean) getItem(position);
        return bean.type.ordinal();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
