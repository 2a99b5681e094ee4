/*
 * Binds a horizontal filter picker inside the given container to a shared FilterManager. The
 * constructor registers a material callback on the manager and then builds the list, adapter and
 * exposure helper. A tap flows from the adapter's FilterInterface into mFilterIndex, the
 * registered IFilterChangedListener and two tracking calls. Manager updates flow back through the
 * callback, which refreshes the adapter and reselects mFilterIndex. The exposure helper is marked
 * not ready after setup and ready again on each filter update, and it reports visible items
 * whenever scrolling settles.
 */
package com.taobao.taopai.business.edit.filter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.icbu.IcbuHookWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TPEditFilterController {
    private Context mContext;
    private final FilterManager filterManager;
    private IFilterChangedListener mFilterChangedListener;
    private RecyclerView mFilterList;
    private FilterBeautyAdapter filterBeautyAdapter;
    private FilterRes1 filterRes;
    private int mFilterIndex = 0;
    private ArrayList<FilterRes1> resArrayList = new ArrayList<FilterRes1>();
    private LinearLayout mContainer;
    private TrackRecyclerViewHelper helper;
    private LinearLayoutManager layoutManager;

    /**
     * Each handler checks for a null adapter or helper because the callback is handed to the
     * manager in the constructor before initView creates either of them.
     */
    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> list) {
            // The list argument is not read here; the adapter refreshes its choose status and is
            // set back to mFilterIndex before the full redraw.
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.updateChooseStatus();
                filterBeautyAdapter.setChoosedV2(mFilterIndex);
                filterBeautyAdapter.notifyDataSetChanged();
            }
            // Marking data prepared lets the helper start counting exposures; initView sets it
            // false, so nothing is reported until the manager delivers its first update.
            if (helper != null) {
                helper.setDataPrepared(true);
            }

        }

        @Override
        public void onItemOnClick(FilterRes1 item, int pos) {
            // Item clicks reported by the manager are passed straight to the adapter, which keeps
            // the selection state.
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.onItemOnClick(item, pos);
            }
        }

        @Override
        public void updateFilterItemStatus(String name) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.updateFilterItemStatus(name);
            }
        }

        @Override
        public void onFaceUpdate() {

        }
    };

    /**
     * The container must already hold a RecyclerView with id tp_edit_video_filter, because
     * initView looks it up and casts it without a null check.
     */
    public TPEditFilterController(
        Context context,
        int filterIndex,
        FilterRes1 filterRes,
        LinearLayout container,
        FilterManager filterManager)
    {
        mContext = context;
        mFilterIndex = filterIndex;
        this.filterRes = filterRes;
        mContainer = container;
        this.filterManager = filterManager;
        this.filterManager.setMaterialCallback(materialCallback);

        initView();
    }

    private void initView() {
        mFilterList = (RecyclerView) mContainer.findViewById(R.id.tp_edit_video_filter);
        mFilterList.addItemDecoration(new FilterItemDecoration(mContext));
        // initBeautyFilterRes receives the empty list, and its return value replaces resArrayList;
        // the adapter and onItemChoosed both index into this same list, so pos stays valid for it.
        resArrayList = filterManager.initBeautyFilterRes(resArrayList);
        filterBeautyAdapter = new FilterBeautyAdapter(mContext, filterManager, resArrayList,
            mFilterIndex, filterRes, FilterBeautyAdapter.TYPE_EDIT);
        // The adapter already received the incoming index; mFilterIndex keeps the applied index so
        // every later onFilterUpdate reselects it.
        filterBeautyAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {
            @Override
            public void onItemChoosed(int pos) {
                // pos indexes resArrayList; the listener gets both the resource and its position,
                // then the choice is tracked once by filter name and once by position as a string.
                mFilterIndex = pos;

                if (mFilterChangedListener != null) {
                    mFilterChangedListener.filterChanged(resArrayList.get(pos), pos);
                }

                TPUTUtil.VideoEdit.specificFilterSelected(resArrayList.get(pos).name);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("position", String.valueOf(pos));
                IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "filterItemSelect", paramsMap);
            }
        });
        mFilterList.setAdapter(filterBeautyAdapter);
        // The layout manager is created before trackExposure so that the helper is bound to the
        // same instance that is set on the list.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterList.setLayoutManager(layoutManager);
        mFilterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Exposure is reported only when scrolling comes to rest, and only after
                // trackExposure has created the helper.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && helper != null) {
                    helper.trackExposureOfItemWhenIDLE();
                }
            }
        });
        trackExposure();

        if (helper != null) {
            helper.setDataPrepared(false);
        }
    }

    /**
     * Replaces any earlier helper with one bound to the current adapter, layout manager and list.
     * It returns without change when the context is null, and creates a fresh LinearLayoutManager
     * if none exists; that manager is not set on the list here.
     */
    public void trackExposure() {
        if (mContext == null) {
            return;
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(mContext);
        }
        helper = new TrackRecyclerViewHelper(filterBeautyAdapter, layoutManager, mFilterList);
    }

    public void hide() {
        mContainer.setVisibility(View.GONE);
    }

    public void setIFilterChangedListener(IFilterChangedListener listener) {
        mFilterChangedListener = listener;
    }

    public void show() {
        mContainer.setVisibility(View.VISIBLE);
    }

    public interface IFilterChangedListener {
        /**
         * Not called anywhere in this controller; only filterChanged is invoked, from
         * onItemChoosed.
         */
        void changed(int index);

        void filterChanged(FilterRes1 filterRes1, int pos);

    }

}
