/*
 * Supplies a ViewPager with one FilterPageContentView per BeautyFilterType, building each page
 * from the shared bridge, managers and params. Pages are kept in two places. One is a list, which
 * loses each page as it is destroyed. The other is a map keyed by position, which nothing here
 * ever removes from. When the primary page changes, the adapter sends exposure tracking for that
 * tab.
 */
package com.taobao.taopai.business.beautyfilter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.CompositorBridge;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美颜滤镜Adapter
 */
public class BeautyFilterAdapter extends PagerAdapter {

    private List<BeautyFilterType> types = new ArrayList<>();
    private List<FilterPageContentView> contentViews = new ArrayList<>();
    private Map<Integer,FilterPageContentView> viewMap = new HashMap<>();
    /**
     * -1 matches no page, so the first setPrimaryItem call always triggers tracking.
     */
    private int tabPosition = -1;
    private TaopaiParams params;

    private final CompositorBridge bridge;
    private final FaceTemplateManager faceTemplateManager;
    private final FilterManager filterManager;

    public BeautyFilterAdapter(
        CompositorBridge bridge, FaceTemplateManager ftm, FilterManager fm, TaopaiParams params) {
        this.bridge = bridge;
        faceTemplateManager = ftm;
        filterManager = fm;
        this.params = params;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((FilterPageContentView)object).view);
        contentViews.remove(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // types is null only if setTypes was given null. position must lie inside the list.
        if (types != null) {
            return types.get(position).name;
        }
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets the whole types list plus its own position.
        FilterPageContentView contentView = new FilterPageContentView(container,position,
            bridge,types,faceTemplateManager,filterManager,params);
        container.addView(contentView.view);
        contentViews.add(contentView);
        // A page rebuilt at the same position replaces the earlier map entry.
        viewMap.put(position,contentView);
        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (object instanceof FilterPageContentView) && (((FilterPageContentView)object).view == view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object){
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem again and again for the same page, so tracking runs only
        // when the position actually changes.
        if(tabPosition!=position){
            trackDependsOnPos(position);
        }
        tabPosition = position;
    }

    /**
     * Position 0 also starts exposure tracking inside its page, if the map holds one. Any other
     * position outside 0 to 2 only sends the click event below.
     */
    public void trackDependsOnPos(int position){
        if(position == 0){
            RecordPageTracker.TRACKER.filterTabExposure(params);
            FilterPageContentView contentView = viewMap.get(position);
            if(contentView!=null){
                contentView.startExposureTrack();
            }
        }else if(position == 1){
            RecordPageTracker.TRACKER.beautyTabExposure(params);
        }else if(position == 2){
            RecordPageTracker.TRACKER.faceTabExposure(params);
        }
        TPUTUtil.CommonMap<String,String> map = new TPUTUtil.CommonMap<String,String>();
        map.put("curPosition",String.valueOf(position));
        IcbuHookWrapper.ctrlClick("Page_Taopai_Record","filterEntry",map);
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    /**
     * Only swaps the reference. The pager learns the new count only when it first attaches or when
     * the adapter is notified.
     */
    public void setTypes(List<BeautyFilterType> types) {
        this.types = types;
    }

}
