/*
 * Feeds the home page list: setHomePageInfo loads the modules from a HomePageInfo, records the
 * multi-column modules, and stores the positions of two sales-card modules. getItemViewType turns
 * those positions into view types, and onCreateViewHolder maps them to sales, headline or
 * free-block cells. Cell width and height are computed once in the constructor from the screen
 * size and density. The receiver registered in the constructor and onItemChanged both show or
 * dismiss the sales popup for the stored card position, and onDestroy unregisters that receiver.
 */
package com.daldafen.workbench.business.adapter;

import android.alibaba.support.util.CollectionUtil;
import android.alibaba.support.util.DensityUtil;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.daldafen.workbench.business.headline.HeadlineNativeWidget;
import com.daldafen.workbench.business.rcmd.ExclusiveSalesWidget;
import com.daldafen.workbench.business.rcmd.RcmdSalesWidget;
import com.daldafen.workbench.business.rcmd.SalesPoplayerWidgetHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter extends BaseCellAdapter<HomeModule> {

    private int mDimenHomePaddingDp;

    /**
     * Pixel size handed to each free-block cell in onCreateViewHolder; the height is the width
     * plus the dp offset chosen by calcDiff.
     */
    protected int mItemWith;
    protected int mItemHeight;

    private final LayoutInflater mLayoutInflater;
    private FragmentActivity mActivity;
    private FreeBlockEngine mFreeBlockEngine;
    private HomePageInfo mHomePageInfo;

    /**
     * 多column的模块集合
     */
    private ArrayList<HomeModule> mMultiColumnModuleList;

    private ParentRecyclerView mAttachedRecyclerView;

    /**
     * Adapter positions of the modules using the icbu_dx_recommend_sales_card_1 and
     * icbu_dx_exclusive_sales_card_1 templates, or -1 if there is none with persons; only
     * setHomePageInfo sets them, so insertModule and removeModule do not shift them.
     */
    private int mRcmdSales = -1;
    private int mExclusiveSales = -1;

    private Context mContext;
    /**
     * Receives "sales_contact_bar_event" local broadcasts and shows or hides the sales popup on
     * the top visible activity, using the module at mRcmdSales.
     */
    private BroadcastReceiver salesPopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mRcmdSales == -1){
                return;
            }
            HomeModule module = HomeAdapter.this.getItem(mRcmdSales);
            // The popup command is read from a string map under the "params" extra; without it
            // nothing happens.
            HashMap<String,String> extams = (HashMap<String, String>) intent.getExtras().get("params");
            if (extams == null) {
                return;
            }
            String event = extams.get("event");
            // Any event other than "show", including a missing one, dismisses the popup.
            if ("show".equals(event)) {
                //显示业务员卡片命令
                SalesPoplayerWidgetHelper.getInstance().showLeadsDialog(AppVisibleManager.getInstance().getTopVisibleActivity(),module,null,true);
            } else {
                //移除业务员卡片命令
                SalesPoplayerWidgetHelper.getInstance().dismissLeadsDialog(AppVisibleManager.getInstance().getTopVisibleActivity(),null,true);
            }
        }
    };

    public HomeAdapter(Context context, FreeBlockEngine engine) {
        super(context);
        mContext = context;
        mDimenHomePaddingDp = 48;
        mLayoutInflater = LayoutInflater.from(context);
        mFreeBlockEngine = engine;
        // For example, a 1080 px wide screen where 8 dp is 24 px gives (1080 - 72) / 2 = 504 px.
        mItemWith = getItemWidth(context);

        //calc item height;
        int diff = calcDiff(context);
        mItemHeight = mItemWith + DensityUtil.dip2px(context, diff);
        // Registered here for the adapter's whole life; onDestroy is the only place it is
        // unregistered.
        registerFlutterCardReceive();
    }

    /**
     * 动态计算卡片长宽差 dp
     */
    private int calcDiff(Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        //按屏幕密度区间取差值
        int diff = 135;
        if (dpi < 640){
            if (dpi >= 560){
                diff = 115;
            }else if (dpi >= 480){
                diff = 138;
            }else if(dpi >= 420){
                diff = 118;
            }
        }
        return diff;
    }

    private int getItemWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int margin = DensityUtil.dip2px(context, 8);
        // Two columns with three 8 dp gaps: one on each side and one between the cells.
        return (metrics.widthPixels - margin * 3) / 2;
    }

    /**
     * Appends to the multi-column list without clearing it; setHomePageInfo clears it before a
     * full reload.
     */
    private void pickUpMultiColumnModules(ArrayList<HomeModule> moduleList) {
        if (moduleList == null) {
            return;
        }
        if (mMultiColumnModuleList == null) {
            mMultiColumnModuleList = new ArrayList<>();
        }

        for (HomeModule module : moduleList) {
            if (module == null) {
                continue;
            }
            if (module.multiColumn) {
                mMultiColumnModuleList.add(module);
            }
        }
    }

    @Override
    public synchronized void addArrayList(ArrayList<HomeModule> list) {
        super.addArrayList(list);
        // Keeps getPositionInMultiColumnList able to find modules that arrive after the first
        // load.
        pickUpMultiColumnModules(list);
    }

    public void appendModule(HomeModule module) {
        if (getArrayList() != null && module != null) {
            getArrayList().add(module);
            // Modules added here are not recorded in the multi-column list.
            notifyDataSetChanged();
        }
    }

    public void appendRecommProductModuleList(ArrayList<HomeModule> modules) {
        if (modules != null) {
            pickUpMultiColumnModules(modules);
            addArrayList(modules);
        }
    }

    public String getBackgroundImage() {
        if (getArrayList() != null && getArrayList().size() > 0) {
            for (HomeModule module : getArrayList()) {
                // Only the first module with this type and layout is used; the loop stops there
                // even if its data fails to parse or lacks opData.
                if ("v_app_local".equals(module.moduleType)
                        && "icbu_native_background_Image".equalsIgnoreCase(module.getLayout())) {
                    try {
                        JSONObject object = new JSONObject(module.getData());
                        if (object.has("opData")) {
                            JSONObject opDataObject = object.getJSONObject("opData");
                            // getString throws if the key is missing, and the catch turns that
                            // into the empty-string result.
                            return opDataObject.getString("backgroundImageURL");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        if (mArrayList == null) {
            return 0;
        } else {
            return mArrayList.size();
        }
    }

    @Override
    public long getItemId(int position) {
        if (mArrayList != null && mArrayList.get(position) != null) {
            return mArrayList.get(position).id;
        } else {
            return -1;
        }
    }

    @Override
    public int getItemViewType(int index) {
        // The sales positions are checked first, so those cards get 1002 or 1001 whatever type
        // their module reports.
        if (index == mRcmdSales) {
            return 1002;
        }
        if (index == mExclusiveSales) {
            return 1001;
        }
        // Positions past the list end get 37, which onCreateViewHolder treats as a plain
        // free-block cell.
        if (index >= mArrayList.size()) {
            return 37;
        }
        return mArrayList.get(index).getAdapterType();
    }

    public HomeModule getLastModule() {
        if (!CollectionUtil.isEmpty(mArrayList)) {
            return mArrayList.get(mArrayList.size() - 1);
        }
        return null;
    }

    /**
     * Returns the index within the multi-column list of the first module with this id, not its
     * adapter position, or -1.
     */
    public int getPositionInMultiColumnList(long id) {
        int position = -1;
        if (mMultiColumnModuleList != null) {
            for (int i = 0; i < mMultiColumnModuleList.size(); i++) {
                HomeModule module = mMultiColumnModuleList.get(i);
                if (module == null || module.id != id) {
                    continue;
                } else {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public void insertModule(int index, HomeModule module) {
        // An index equal to the size appends; any other out-of-range index is ignored silently.
        if (getArrayList() != null && index >= 0 && index <= getArrayList().size()) {
            getArrayList().add(index, module);
            notifyItemRangeChanged(index, getArrayList().size());
        }
    }

    public void onDestroy() {
        setOnItemClickListener(null);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(salesPopReceiver);
    }

    public void onItemChanged(Activity activity,int startPos, int endPos){
        //如果业务员弹窗不为空,处理弹窗
        if (mRcmdSales == -1){
            return;
        }
        HomeModule module = getItem(mRcmdSales);
        // When the card's position lies inside the visible range, the card itself is on screen and
        // the popup is hidden; otherwise the popup shows that module.
        if (mRcmdSales >= startPos && mRcmdSales <= endPos) {
            //如果业务员已经在列表中了，那么我们移除
            SalesPoplayerWidgetHelper.getInstance().dismissLeadsDialog(activity, null, true);
        }else {
            //如果业务员当前不再列表中了，那么重新显示
            SalesPoplayerWidgetHelper.getInstance().showLeadsDialog(activity, module, null, true);
        }
    }

    public void registerFlutterCardReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sales_contact_bar_event");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(salesPopReceiver, intentFilter);
    }

    public void removeModule(int index) {
        // The index must be a valid position; ArrayList.remove throws otherwise.
        getArrayList().remove(index);
        notifyItemRemoved(index);
    }

    public void setHomePageInfo(FragmentActivity fragmentActivity, HomePageInfo multiTabPageInfo) {
        // The activity is stored even when the page info is rejected.
        mActivity = fragmentActivity;
        if (multiTabPageInfo == null || multiTabPageInfo.body == null) {
            return;
        }
        mHomePageInfo = multiTabPageInfo;
        if (mMultiColumnModuleList != null) {
            // Cleared before the new list is scanned, so modules from an earlier page don't
            // remain.
            mMultiColumnModuleList.clear();
        }
        ArrayList<HomeModule> moduleList = filterModule(multiTabPageInfo.body.moduleList);
        if (moduleList == null) {
            return;
        }
        pickUpMultiColumnModules(moduleList);
        setArrayList(moduleList);
        // Reset before the scan, so a page without sales cards leaves both at -1.
        mRcmdSales = -1;
        mExclusiveSales = -1;
        for (HomeModule module : moduleList) {
            if (module == null) {
                continue;
            }
            String freeBlockTemplateName = module.freeBlockTemplateName;
            if (freeBlockTemplateName == null) {
                continue;
            }
            // A card only counts if its data parses and has a non-empty "persons" array. If
            // several match, the last one scanned wins, and indexOf gives the first position
            // holding an equal module.
            boolean isCurrent = freeBlockTemplateName.equals("icbu_dx_recommend_sales_card_1");
            boolean isFormer = freeBlockTemplateName.equals("icbu_dx_exclusive_sales_card_1");
            if (isCurrent || isFormer) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(module.getData());
                if (jsonObject == null) {
                    continue;
                }
                JSONArray persons = jsonObject.getJSONArray("persons");
                if (persons == null || persons.size() <= 0) {
                    continue;
                }
                if (isCurrent) {
                    mRcmdSales = moduleList.indexOf(module);
                } else if (isFormer) {
                    mExclusiveSales = moduleList.indexOf(module);
                }
            }
        }

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("type", "floorLoad");
        jsonObject.put("subType", getCurrentType());
        // Reports the load to the monitor as a success only when there are five or more modules,
        // and as a failure otherwise.
        if(moduleList.size() > 4){
            AppMonitor.Alarm.commitSuccess("ASHomepage", "Homepage", jsonObject.toJSONString());
        }else {
            AppMonitor.Alarm.commitFail("ASHomepage", "Homepage", jsonObject.toJSONString(), "-1", "floor less than 5");
        }
    }

    @Override
    public void onBindViewHolder(BaseCell baseCell, int position) {
        // Set before super binds, so the cell has an activity while it binds.
        baseCell.setActivityContext(mActivity);
        super.onBindViewHolder(baseCell, position);
        baseCell.bindViewHolderAction(getItem(position));
    }

    @Override
    public BaseCell onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCell baseCell;
        // 1002 and 1001 come from the sales positions in getItemViewType; 1003 and 1009 come from
        // the modules' adapter types.
        if (1002 == viewType) {
            baseCell = new RcmdSalesWidget(getContext(),
                    mLayoutInflater.inflate(R.layout.item_home_rcmd_sales, parent, false));
        } else if (1001 == viewType) {
            baseCell = new ExclusiveSalesWidget(getContext(),
                    mLayoutInflater.inflate(R.layout.item_home_exclusive_sales, parent, false));
        } else if (1003 == viewType) {
            baseCell = new HeadlineNativeWidget(
                    mLayoutInflater.inflate(R.layout.item_home_native_headline, parent, false),
                    parent.getHeight(),mAttachedRecyclerView, mActivity);
        } else if(1009 == viewType){
            baseCell = new FreeBlockCell(mLayoutInflater.inflate(R.layout.item_home_cell_freeblock, parent, false), parent.getContext(), mFreeBlockEngine);
            baseCell.setItemWidthHeight(mItemWith,mItemHeight);
            // The tag marks cells of type 1009 so code that inspects views can find them.
            baseCell.itemView.setTag("data_group_card");
        } else {
            baseCell = new FreeBlockCell(mLayoutInflater.inflate(R.layout.item_home_cell_freeblock, parent, false), parent.getContext(), mFreeBlockEngine);
            baseCell.setItemWidthHeight(mItemWith,mItemHeight);
        }

        baseCell.setActivityContext(mActivity);
        return baseCell;
    }

    /**
     * Filter module
     *
     * @param moduleList
     * @return the modules to show.
     */
    private ArrayList<HomeModule> filterModule(ArrayList<HomeModule> moduleList) {
        // Returns the list unchanged, so null stays null and makes setHomePageInfo return early.
        return moduleList;
    }

    private String getCurrentType() {

        String currentType = "";
        // With no fore account, the load report is tagged "sellervisitor"; otherwise subType is
        // empty.
        if (CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() == null) {
            currentType = "sellervisitor";
        }
        return currentType;
    }

    public HomePageInfo getHomePageInfo(){
        return mHomePageInfo;
    }

    public void setActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setAttachedRecyclerView(ParentRecyclerView recyclerView){
        mAttachedRecyclerView = recyclerView;
    }

    public void stopShowSalesPoplayer(Activity activity){
        SalesPoplayerWidgetHelper.getInstance().dismissLeadsDialog(activity,null,true);
    }

}
