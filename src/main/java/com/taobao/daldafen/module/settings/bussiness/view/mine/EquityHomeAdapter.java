/*
 * Feeds home modules to a RecyclerView as FreeBlock-rendered cells, each sized to half the screen
 * width minus gaps. setHomePageInfo replaces the list, reports a floor-load success or failure to
 * AppMonitor, and rebuilds the multi-column subset, while addArrayList appends to both. Cells are
 * created either sync or async depending on the constructor flag, and get the activity set through
 * setHomePageInfo or setActivityContext. getBackgroundImage scans the current modules for a local
 * background-image module and extracts its URL from the JSON data.
 */
package com.taobao.daldafen.module.settings.bussiness.view.mine;

import android.alibaba.support.util.DensityUtil;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.daldafen.workbench.business.adapter.AsyncFreeBlockCell;
import com.daldafen.workbench.business.adapter.BaseCell;
import com.daldafen.workbench.business.adapter.BaseCellAdapter;
import com.daldafen.workbench.business.adapter.FreeBlockCell;
import com.daldafen.workbench.business.adapter.HomeModule;
import com.daldafen.workbench.business.adapter.HomePageInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EquityHomeAdapter extends BaseCellAdapter<HomeModule> {

    private final LayoutInflater mLayoutInflater;
    private FreeBlockEngine mFreeBlockEngine;

    private ParentRecyclerView mAttachedRecyclerView;
    /**
     * Set once in the constructor and applied to every cell in onCreateViewHolder.
     */
    protected int mItemWith;
    protected int mItemHeight;

    private int mDimenHomePaddingDp;

    private Activity mActivity;
    private Context mContext;

    /**
     * Chooses AsyncFreeBlockCell over FreeBlockCell; it is false unless the three-argument
     * constructor is used.
     */
    private boolean mUserAsyncRender;

    /**
     * Built only by pickUpMultiColumnModules and cleared when setHomePageInfo receives a non-null
     * body.
     */
    private ArrayList<HomeModule> mMultiColumnModuleList;

    public EquityHomeAdapter(Context context, FreeBlockEngine freeBlockEngine) {
        super(context);
        this.mContext = context;
        mDimenHomePaddingDp = 48;

        mLayoutInflater = LayoutInflater.from(context);
        this.mFreeBlockEngine = freeBlockEngine;
        mItemWith = getItemWidth(context);
        // Height is the width plus a density-dependent dp amount, for example 504 px wide at 480
        // dpi gives 504 + 138 dp in pixels.
        mItemHeight = mItemWith + DensityUtil.dip2px(context,calcDiff(context));
        mUserAsyncRender = false;
    }

    /**
     * Returns a dp value by density tier: 560–639 gives 115, 480–559 gives 138, 420–479 gives 118,
     * and below 420 or 640 and above both keep 135.
     */
    private int calcDiff(Context context){
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        int diff = 135;
        if(densityDpi < 640){
            if(densityDpi >= 560){
                diff = 115;
            } else if(densityDpi >= 480) {
                diff = 138;
            } else if(densityDpi >= 420){
                diff = 118;
            }
        }
        return diff;
    }

    public EquityHomeAdapter(Context context, FreeBlockEngine freeBlockEngine, boolean userAsyncRender) {
        this(context, freeBlockEngine);
        this.mUserAsyncRender = userAsyncRender;
    }

    private int getItemWidth(Context context) {
        final DisplayMetrics metrics = context.getResources()
            .getDisplayMetrics();
        // Three 8 dp gaps (both edges and the middle) fit two items, so a 1080 px screen at
        // density 3 gives (1080 - 72) / 2 = 504.
        int space = DensityUtil.dip2px(context, 8.0F);
        //横向间隔8dp 2个item
        int itemWidth = (metrics.widthPixels - space * 3) / 2;
        return itemWidth;
    }

    /**
     * Appends without clearing, so callers that replace the list must clear mMultiColumnModuleList
     * first, as setHomePageInfo does.
     */
    private void pickUpMultiColumnModules(ArrayList<HomeModule> moduleArrayList){
        if(moduleArrayList == null){
            return ;
        }

        if(mMultiColumnModuleList == null){
            mMultiColumnModuleList = new ArrayList<>();
        }
        for(HomeModule homeModule : moduleArrayList){
            if(homeModule != null && homeModule.multiColumn){
                mMultiColumnModuleList.add(homeModule);
            }
        }
    }


    @Override
    public synchronized void addArrayList(ArrayList<HomeModule> list) {
        super.addArrayList(list);
        pickUpMultiColumnModules(list);
    }

    /**
     * Returns an empty string when no module matches, the match has no opData, or its JSON fails
     * to parse.
     */
    public String getBackgroundImage() {
        String backgroundImage = "";
        ArrayList<HomeModule> moduleList = getArrayList();
        if (moduleList != null && moduleList.size() > 0) {
            for (HomeModule module : moduleList) {
                if ("v_app_local".equals(module.moduleType) && "icbu_native_background_Image".equalsIgnoreCase(module.getLayout())) {
                    try {
                        JSONObject dataObject = new JSONObject(module.getData());
                        if (dataObject.has("opData")) {
                            JSONObject opData = dataObject.getJSONObject("opData");
                            backgroundImage = opData.getString("backgroundImageURL");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The scan stops at the first matching module even if parsing failed, so later
                    // matches are never tried.
                    break;
                }
            }
        }
        return backgroundImage;
    }

    @Override
    public int getItemCount() {
        if (mArrayList == null) {
            return 0;
        }
        return mArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // A null entry or a null list gives -1 instead of a module id.
        if (mArrayList != null && mArrayList.get(position) != null) {
            return mArrayList.get(position).id;
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end gets the fixed type 37 instead of throwing.
        if (position >= mArrayList.size()) {
            return 37;
        }
        return mArrayList.get(position).getAdapterType();
    }

    /**
     * A null info or body leaves the current list and the multi-column subset untouched.
     */
    public void setHomePageInfo(Activity activity, HomePageInfo info) {
        mActivity = activity;
        if (info != null && info.body != null) {
            if(mMultiColumnModuleList != null){
                mMultiColumnModuleList.clear();
            }

            ArrayList<HomeModule> arrayList = filterModule(info.body.moduleList);
            if (arrayList == null){
                return;
            } else {
                //筛选出多列模块
                pickUpMultiColumnModules(arrayList);
                setArrayList(arrayList);
                com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
                jo.put("type", "floorLoad");
                jo.put("subType", "page_equity_home");

                // Five or more modules count as a successful floor load; four or fewer are
                // reported as a failure with code -1.
                if (arrayList.size() > 4) {
                    AppMonitor.Alarm.commitSuccess("ASMine", "Mine", jo.toJSONString());
                } else {
                    AppMonitor.Alarm.commitFail("ASMine", "Mine", jo.toJSONString(), "-1", "floor less than 5");
                }
            }

        }
    }

    @Override
    public void onBindViewHolder(BaseCell holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setActivityContext(mActivity);
        holder.bindViewHolderAction(getItem(position));
    }

    @Override
    public BaseCell onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View cellView = mLayoutInflater.inflate(R.layout.item_home_cell_freeblock, viewGroup, false);
        BaseCell cell;
        // mActivity is read here, so it should be set before the first cells are created.
        if(mUserAsyncRender){
            cell = new AsyncFreeBlockCell(cellView, mActivity, mFreeBlockEngine);
        }  else {
            cell = new FreeBlockCell(cellView, viewGroup.getContext(), mFreeBlockEngine);
        }

        // Every cell gets the same size, whatever its view type.
        cell.setItemWidthHeight(mItemWith, mItemHeight);
        return cell;

    }


    /**
     * Returns the list unchanged, so a null moduleList makes setHomePageInfo return early.
     */
    private ArrayList<HomeModule> filterModule(ArrayList<HomeModule> list) {
        return list;
    }


    public void setActivityContext(Activity activity) {
        mActivity = activity;
    }

    public void setAttachedRecyclerView(ParentRecyclerView attachedRecyclerView) {
        this.mAttachedRecyclerView = attachedRecyclerView;
    }


}
