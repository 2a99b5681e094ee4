/*
 * Lists a buyer's coupons in two tabs, received and not received, optionally lets the user pick up
 * to a limit, and hands the picks back to the hosting activity. onCreateView wires the views,
 * reads the buyer nick and limit from the activity's intent, creates the position-keyed selection
 * map shared with CouponAdapter, and asks CouponSelectController to load coupons. The result
 * arrives in onEventMainThread, which splits coupons by status into the two tab lists and feeds
 * the adapter the list for the checked tab. The activity's confirm button calls onClick, which
 * serializes the selected coupons to JSON, sets it as the activity result and finishes.
 */
package com.taobao.daldafen.ui.coupon;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.Coupon;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.coupon.CouponSelectController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家优惠券入口
 */
public class CouponBuyerFragment extends BaseAccountFragment implements CouponComponentActivity.OnNextStepClickListener {
    private View rootView;
    UniformUriExecutor uniformUriExecuteHelper;
    CouponAdapter adapter;
    CouponSelectController couponSelectController = new CouponSelectController();
    StatusLayout mLoadingLayout;
    RadioButton unReceivedRB;
    RadioButton receivedRB;
    RadioGroup radioGroup;
    ListView listView;
    TextView couponTv;
    ConfigManager configManager = ConfigManager.getInstance();
    /**
     * Its initial list is handed to the adapter, but the field is later pointed at a tab list or
     * at the full loaded result, so it does not always match what the adapter shows.
     */
    List<Coupon> datas = new ArrayList<Coupon>();      // 当前被选中的列表
    List<Coupon> receivedCoupons = new ArrayList<Coupon>();    //已领取的列表
    List<Coupon> unReceivedCoupons = new ArrayList<Coupon>();
    private int currentTab =0;
    private final static String TAG = "CouponBuyerFragment";
    private String buyerNick;
    /**
     * Maps list position to coupon id; the same instance is held by the adapter, so clearing or
     * editing it here changes which rows show a checkmark on the next rebind.
     */
    protected  SparseArray<String> selectedList;
    /** 未领取的Tab */
    public static final int UNRECEIVED_TAB = 0;
    /** 已领取的Tab */
    public static final int RECEIVED_TAB = 1;
    /**
     * Number of coupons that can be selected; read from the intent, defaulting to 1 and capped at
     * 9.
     */
    private int limit =1;

    private String accountId;
    boolean selectable;

    static {
        ReportUtil.by(1104620610);
        ReportUtil.by(-36385627);
    }

    /**
     * selectable is set directly on the field; accountId goes through the base class setter and is
     * read back with getAccountId in onCreateView.
     */
    public static CouponBuyerFragment newInstance(String accountId, boolean selectable) {
        CouponBuyerFragment buyerFragment = new CouponBuyerFragment();
        buyerFragment.setAccountId(accountId);
        buyerFragment.selectable=selectable;
        return buyerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A retained root view is reused, so it must be detached from its old parent first;
        // Android rejects adding a view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.coupon_component_buyer, container, false);
        }
        mLoadingLayout = (StatusLayout)rootView.findViewById(R.id.lyt_loading);
        unReceivedRB = (RadioButton) rootView.findViewById(R.id.rbtn_unreceived);
        receivedRB = (RadioButton) rootView.findViewById(R.id.rbtn_received);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_panel_tab);
        listView = (ListView) rootView.findViewById(R.id.coupon_list);
        couponTv = (TextView) rootView.findViewById(R.id.tv_coupon_plugin);
        couponTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponPlugin();
            }
        });

        buyerNick = this.getActivity().getIntent().getStringExtra("buyer_nick");
        String temp = this.getActivity().getIntent().getStringExtra("limit");
        // A missing or empty extra gives 1; for example "12" parses to 12 and the check below
        // lowers it to 9.
        limit = StringUtils.isEmpty(temp)?1:Integer.valueOf(temp);
        if(limit>9){
            limit=9;
        }
        // On restore, accountId and selectable come from the saved bundle; the selection map is
        // kept only if this instance still has one, since it is not written to the bundle.
        if(savedInstanceState != null){
            accountId = savedInstanceState.getString("accountId");
            selectable = savedInstanceState.getBoolean("selectable",false);
            if(selectedList == null){
                selectedList = new SparseArray<String>();
            }
        }else{
            accountId = getAccountId();
            selectedList = new SparseArray<String>();
        }
        adapter = new CouponAdapter(getActivity(), datas,selectedList);
        listView.setAdapter(adapter);

        // Without this listener, taps do nothing, so a non-selectable list is read-only.
        if(selectable) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //条目选中状态改变
                    String couponId = (String) view.getTag(R.id.coupon_select_view_tag);
                    // Tapping a checked row unchecks it; tapping an unchecked row adds it unless
                    // the limit is reached. With a limit of 1 and row 0 checked, tapping row 2
                    // only shows the limit toast, and tapping row 0 clears it.
                    String id = selectedList.get(i);
                    if (id != null) {
                        selectedList.remove(i);
                    } else {
                        if (selectedList.size() >= limit) {
                            ToastUtils.showLong(getActivity(), getString(R.string.hint_max_limit, String.valueOf(limit)));
                            return;
                        } else {
                            selectedList.put(i, couponId);
                        }
                    }
                    // Forces every visible row to rebind so its checkmark matches the map.
                    adapter.notifyDataSetInvalidated();
                }
            });
        }

        // A tab switch points the list at that tab's coupons. The selection map is cleared, since
        // its positions would otherwise refer to rows of the newly shown list.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId == receivedRB.getId()) {
                    currentTab = RECEIVED_TAB;
                    datas =receivedCoupons;
                    IpcTrackUtilWrapper.ctrlClick("Page_Youhuiquan","a21ah.9222426", "button-yilingqu");
                } else if(checkedId == unReceivedRB.getId()) {
                    currentTab = UNRECEIVED_TAB;
                    datas=unReceivedCoupons;
                    IpcTrackUtilWrapper.ctrlClick("Page_Youhuiquan","a21ah.9222426", "button-weilingqu");
                    // The tip is refreshed only when switching to the unreceived tab, where its
                    // size decides between the manage and create texts.
                    changeTip(datas.size());
                }
                selectedList.clear();
                adapter.setDatas(datas);
            }
        });

        // Loading starts before the spinner is shown; the list stays hidden until the result
        // handler shows it.
        this.initData(accountId);
        showLoading();
        couponTv.getBackground().setAlpha(235);

        return rootView;

    }

    //启动“创建优惠券”插件
    public void openCouponPlugin() {
        // Builds the plugin parameters with the configured app key, wraps them in a protocol URI
        // and runs it; the executor is created on first use and reused after. A JSON error is only
        // logged and nothing opens.
        IpcTrackUtilWrapper.ctrlClick("Page_Youhuiquan","a21ah.9222426", "button-chuangjianyouhuiquan");
        JSONObject params = new JSONObject();
        try {
            params.put("appkey", configManager.getLong("COUPON_APPKEY"));
            Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "qn.mobileCommon.0.0");
            if(uniformUriExecuteHelper == null){
                uniformUriExecuteHelper = UniformUriExecutor.create();
            }
            uniformUriExecuteHelper.execute(uri, this, UniformCallerOrigin.QN, this.getUserId(), null);
        } catch (JSONException e) {
            LogUtil.e(TAG, "open coupon plugin failed", e);
        }

    }

    public void initData(String accountId) {
        // The buyer nick is shortened with UserNickHelper before it goes to the controller.
        couponSelectController.loadBuyerCoupons(accountId, UserNickHelper.getShortUserId(buyerNick));
    }

    public void onEventMainThread(CouponSelectController.EventCoupons result){
        if(datas ==null){
            datas = new ArrayList<Coupon>();
        }

        // The loading state is ended for every result, including empty ones.
        hideLoadingWhenFinish();
        // An empty or null result while the adapter has no rows switches to the no-result state
        // with a retry button and leaves the lists untouched.
        if((result.itemList == null || result.itemList.isEmpty())&&adapter.getCount()==0){
            hideLoadingWhenNoReslut();
            return;
        }else {
            datas.clear();
            // From here datas holds the full loaded list, not one tab's list; onClick walks this
            // list to find selected coupons.
            datas =result.itemList;
            if(datas!=null&&datas.size()>0){
                receivedCoupons.clear();
                unReceivedCoupons.clear();
                for( Coupon coupon:datas){
                   // Status 1 goes to the received tab and every other status to the unreceived
                   // tab; for example statuses 1, 0 and 2 give one received and two unreceived
                   // coupons.
                   if(coupon.getStatus()==1){
                       receivedCoupons.add(coupon);
                   }else {
                       unReceivedCoupons.add(coupon);
                   }
                }
                // Positions now point at new rows, so the old selection is dropped before the
                // adapter is refilled.
                selectedList.clear();
                if(receivedRB.isChecked()) {
                    adapter.setDatas(receivedCoupons);
                }else {
                    adapter.setDatas(unReceivedCoupons);
                }
                // The tip follows the unreceived count whichever tab is showing.
                changeTip(unReceivedCoupons.size());
            }


        }
    }



    @Override
    public void onClick() {
        // Each coupon in datas whose id is among the selected values is added as its JSON string;
        // the result has the form {"coupons":[...], "key_account_id":...}.
        if (selectedList.size() > 0) {
            JSONArray array = new JSONArray();
            // 把选中的优惠券转成JSON字符串放入数组

            for(Coupon coupon : datas){
                if (selectedList.indexOfValue(coupon.getId()) >= 0){
                    array.put(coupon.toJsonString());
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("coupons", array);
                jsonObject.put("key_account_id", accountId);
            } catch (JSONException e) {

            }
            ((CouponComponentActivity) getActivity()).setSuccessResult(jsonObject.toString());
            getActivity().finish();
        }else {
            // With nothing selected, an empty list closes the screen after a toast, while a
            // non-empty list only asks the user to pick a coupon.
            if(datas==null||datas.size()==0){
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.coupon_send_no);
                getActivity().finish();
            }else {
                ToastUtils.showLong(getActivity(), getString(R.string.coupon_not_selected_text));
            }
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();

    }
    /** 将Loading状态修改为提示信息 */
    protected void showLoadingTip() {
        // Used by the retry button: hides the status layout and shows the list while the reload
        // runs.
        mLoadingLayout.hide();
        listView.setVisibility(View.VISIBLE);
    }


    protected void showLoading() {
        mLoadingLayout.setStatus(LoadStatus.LOADING);
        listView.setVisibility(View.GONE);
    }
    protected void hideLoadingWhenFinish() {
        listView.setVisibility(View.VISIBLE);
        mLoadingLayout.setStatus(LoadStatus.FINISH);
    }
    protected void hideLoadingWhenNoReslut() {
        listView.setVisibility(View.GONE);
        // The retry reloads with getAccountId(), not the accountId field restored from saved
        // state.
        mLoadingLayout.setStatus(LoadStatus.NO_RESULT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingTip();
                couponSelectController.loadBuyerCoupons(getAccountId(), UserNickHelper.getShortUserId(buyerNick));

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("selectable", selectable);
        outState.putString("accountId",accountId);
    }

    /**
     * A positive count shows the manage-coupon text; zero shows the create-coupon text.
     */
    private void changeTip(int size){
        if(size > 0){
            couponTv.setText(getString(R.string.manager_coupon));
        }else{
            couponTv.setText(getString(R.string.create_coupon));
        }
    }

}
