/*
 * Turns a page response's module list into FreeBlock cells of one fixed size, sized once from the
 * screen width and density. Every view type builds the same cell kind on the shared engine. The
 * adapter holds a page type, and each bind writes it into the userType field of modules whose data
 * already has that key, storing the result back on the module. It also collects modules marked
 * multiColumn and reads a background image URL from a special module.
 */
package com.taobao.daldafen.module.settings.bussiness.view.mine;

import android.alibaba.support.util.DensityUtil;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.daldafen.workbench.business.adapter.BaseCell;
import com.daldafen.workbench.business.adapter.BaseCellAdapter;
import com.daldafen.workbench.business.adapter.FreeBlockCell;
import com.daldafen.workbench.business.adapter.HomeModule;
import com.daldafen.workbench.business.adapter.HomePageInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EquityListAdapter extends BaseCellAdapter<HomeModule> {
    private Activity mActivity;
    private ParentRecyclerView mAttachedRecyclerView;
    private Context mContext;
    private int mDimenHomePaddingDp;
    protected int mItemHeight;
    protected int mItemWith;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<HomeModule> mMultiColumnModuleList;
    /**
     * The default matches the activity's mapping for page index 0.
     */
    private String mPageType = "cnfm";
    private FreeBlockEngine mFreeBlockEngine;

    /**
     * Width and height are worked out once here from the context's display metrics, so every cell
     * built later uses these sizes.
     */
    public EquityListAdapter(Context context, FreeBlockEngine freeBlockEngine) {
        super(context);
        this.mContext = context;
        this.mDimenHomePaddingDp = 48;
        this.mLayoutInflater = LayoutInflater.from(context);
        mFreeBlockEngine = freeBlockEngine;
        this.mItemWith = getItemWidth(context);
        // Height is width plus a density-based number of dp; at densityDpi 480 that adds 138dp.
        this.mItemHeight = this.mItemWith + DensityUtil.dip2px(context, (float) calcDiff(context));
    }

    // extra item height in dp, chosen by screen density
    private int calcDiff(Context context) {
        // Thresholds are checked from highest to lowest and the first match wins: 640 and up gives
        // 135, 560 gives 115, 480 gives 138, 420 gives 118, anything lower 135.
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi >= 640) {
            return 135;
        }
        if (densityDpi >= 560) {
            return 115;
        }
        if (densityDpi >= 480) {
            return 138;
        }
        if (densityDpi >= 420) {
            return 118;
        }
        return 135;
    }

    private ArrayList<HomeModule> filterModule(ArrayList<HomeModule> arrayList) {
        return arrayList;
    }

    private int getItemWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dip2px = DensityUtil.dip2px(context, 8.0f);
        // Two columns with three 8dp gaps: at 1080px wide and density 3.0 the gap is 24px, so
        // (1080 - 72) / 2 = 504px, with integer division dropping any remainder.
        return (displayMetrics.widthPixels - (dip2px * 3)) / 2;
    }

    /**
     * Appends to the existing list without removing duplicates; setHomePageInfo clears it first,
     * but addArrayList does not. A null input is ignored and null entries are skipped.
     */
    private void pickUpMultiColumnModules(ArrayList<HomeModule> arrayList) {
        if (arrayList != null) {
            if (this.mMultiColumnModuleList == null) {
                this.mMultiColumnModuleList = new ArrayList<>();
            }
            Iterator<HomeModule> it = arrayList.iterator();
            while (it.hasNext()) {
                HomeModule next = it.next();
                if (next != null && next.multiColumn) {
                    this.mMultiColumnModuleList.add(next);
                }
            }
        }
    }

    @Override
    public synchronized void addArrayList(ArrayList<HomeModule> arrayList) {
        super.addArrayList(arrayList);
        // Keeps the multi-column list in step with modules that are appended.
        pickUpMultiColumnModules(arrayList);
    }

    /**
     * Data {"opData":{"backgroundImageURL":"x"}} gives "x". The module type must match exactly
     * while the layout is compared without regard to case. Returns "" when the list is null or
     * empty, no module matches, opData is missing, or the JSON cannot be read.
     */
    public String getBackgroundImage() {
        JSONObject parseObject;
        ArrayList<HomeModule> arrayList = getArrayList();
        String str = "";
        if (arrayList != null && arrayList.size() > 0) {
            Iterator<HomeModule> it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                HomeModule next = it.next();
                if ("v_app_local".equals(next.moduleType) && "icbu_native_background_Image".equalsIgnoreCase(next.getLayout())) {
                    // only the first background module is used
                    try {
                        parseObject = new JSONObject(next.getData());
                        if (parseObject.has("opData")) {
                            str = parseObject.getJSONObject("opData").getString("backgroundImageURL");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return str;
    }

    public int getItemCount() {
        if (this.mArrayList == null) {
            return 0;
        }
        return this.mArrayList.size();
    }

    public long getItemId(int i) {
        // Returns -1 when there is no list or the entry at that position is null.
        if (this.mArrayList == null || this.mArrayList.get(i) == null) {
            return -1;
        }
        return this.mArrayList.get(i).id;
    }

    public int getItemViewType(int i) {
        // Positions at or beyond the list size get view type 37 instead of reading the list.
        if (i >= this.mArrayList.size()) {
            return 37;
        }
        return this.mArrayList.get(i).getAdapterType();
    }

    /**
     * The activity is stored for use when cells bind. A null response or body leaves the current
     * list as it is. More than four modules reports success; for example five succeed while four
     * report "floor less than 5".
     */
    public void setHomePageInfo(Activity activity, HomePageInfo homePageInfo) {
        this.mActivity = activity;
        if (homePageInfo != null && homePageInfo.body != null) {
            if (this.mMultiColumnModuleList != null) {
                this.mMultiColumnModuleList.clear();
            }
            ArrayList<HomeModule> filterModule = filterModule(homePageInfo.body.moduleList);
            if (filterModule != null) {
                pickUpMultiColumnModules(filterModule);
                setArrayList(filterModule);
                com.alibaba.fastjson.JSONObject extra = new com.alibaba.fastjson.JSONObject();
                extra.put("type", "floorLoad");
                extra.put("subType", "page_equity_list");
                if (filterModule.size() > 4) {
                    AppMonitor.Alarm.commitSuccess("ASMine", "Mine", extra.toJSONString());
                } else {
                    AppMonitor.Alarm.commitFail("ASMine", "Mine", extra.toJSONString(), "-1", "floor less than 5");
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseCell baseCell, int i) {
        super.onBindViewHolder(baseCell, i);
        baseCell.setActivityContext(this.mActivity);
        HomeModule item = getItem(i);
        // The parsed data is written back to the module even when userType is absent, so the
        // module keeps the rewritten page type and a later rebind starts from that data.
        com.alibaba.fastjson.JSONObject json = JSON.parseObject(item.getData());
        if (json != null && json.containsKey("userType")) {
            json.put("userType", mPageType);
        }
        if (json != null) {
            item.setData(json.toString());
        }
        baseCell.bindViewHolderAction(item);
    }

    @Override
    public BaseCell onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is not used: every row is a FreeBlockCell on the shared engine with the
        // fixed width and height.
        BaseCell cell = new FreeBlockCell(this.mLayoutInflater.inflate(R.layout.item_home_cell_freeblock, viewGroup, false), viewGroup.getContext(), mFreeBlockEngine);
        cell.setItemWidthHeight(mItemWith, mItemHeight);
        return cell;
    }

    public String getPageType() {
        return this.mPageType;
    }

    public void setAttachedRecyclerView(ParentRecyclerView parentRecyclerView) {
        this.mAttachedRecyclerView = parentRecyclerView;
    }

    public void setPageType(String pageType) {
        this.mPageType = pageType;
    }
}
