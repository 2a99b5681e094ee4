/*
 * Lets the user pick up to a capped number of the account's coupons from a pull-to-refresh list
 * and hands the chosen ones back to the hosting CouponComponentActivity as a JSON result.
 * onCreateView reads the limit and picture options from the activity's intent, wires the list and
 * refresh callbacks, and requests page 1 through CouponSelectController. Loaded pages arrive in
 * onEventMainThread, which either replaces or extends the shared datas list depending on pageNo.
 * Selections are kept by list position in selectedList, and onClick (the activity's next-step
 * callback) turns them into the result payload and finishes the activity.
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
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.Coupon;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.coupon.CouponSelectController;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponShopFragment extends BaseAccountFragment implements CouponComponentActivity.OnNextStepClickListener {
    CouponSelectController couponSelectController = new CouponSelectController();
    ConfigManager configManager = ConfigManager.getInstance();
    private CouponAdapter adapter;
    /**
     * Maps list position to coupon id for the rows the user has ticked; it is shared with the
     * adapter so rows can render their checked state.
     */
    private SparseArray<String> selectedList = new SparseArray<>();
    private List<Coupon> datas = new ArrayList<>();

    /**
     * Maximum number of selectable coupons, read from the intent in onCreateView, defaulting to 1
     * and capped at 9.
     */
    private int limit = 1;
    /**
     * Page index of the most recent request; onEventMainThread uses it to decide between replacing
     * and appending.
     */
    private int pageNo = 1;
    private boolean needPicture = false;

    TextView couponTv;
    StatusLayout mLoadingLayout;
    CoPullToRefreshView pullToRefreshListView;
    private static final String TAG = "CouponShopFragment";
    UniformUriExecutor uniformUriExecuteHelper;

    static {
        ReportUtil.by(-1623088025);
        ReportUtil.by(-36385627);
    }

    public static CouponShopFragment newInstance(final String accountId) {
        CouponShopFragment couponShopFragment = new CouponShopFragment();
        couponShopFragment.setAccountId(accountId);
        return couponShopFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.coupon_component_shop, container, false);
        couponTv = (TextView) root.findViewById(R.id.tv_coupon_plugin);
        mLoadingLayout = (StatusLayout) root.findViewById(R.id.lyt_loading);
        pullToRefreshListView = (CoPullToRefreshView) root.findViewById(R.id.pull_refresh_list);
        couponTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponPlugin();
            }
        });
        // A missing or empty "limit" extra gives 1; a value such as "12" is cut down to 9 by the
        // check below.
        this.limit = StringUtils.isEmpty(getActivity().getIntent().getStringExtra("limit")) ? 1 : Integer.valueOf
                (getActivity().getIntent().getStringExtra("limit"));
        if (this.limit > 9) {
            this.limit = 9;
        }
        String need_picture = getActivity().getIntent().getStringExtra("need_picture");
        if (StringUtils.isEmpty(need_picture)) {
            this.needPicture = false;
        } else {
            // "0" turns pictures off and any other integer turns them on, so selected coupons get
            // a rendered image path in onClick.
            this.needPicture = Integer.valueOf(need_picture) == 0 ? false : true;
        }
        adapter = new CouponAdapter(getActivity(), datas, selectedList);
        ListView listView = (ListView) root.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        adapter.setDatas(datas);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String couponId = (String) v.getTag(R.id.coupon_select_view_tag);
                // Toggles by row position: a ticked row is unticked, otherwise it is added unless
                // the limit is already reached. With limit 1 and one row ticked, tapping another
                // row only shows the limit toast.
                if (selectedList.get(position) != null) {
                    selectedList.remove(position);
                } else {
                    if (selectedList.size() >= limit) {
                        ToastUtils.showLong(getActivity(), getString(R.string.hint_max_limit, String.valueOf(limit)));
                        return;
                    }
                    selectedList.put(position, couponId);
                }
                // Invalidating makes the adapter redraw every row from the updated selectedList.
                adapter.notifyDataSetInvalidated();
            }
        });
        pullToRefreshListView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down always reloads from page 1, so the next event replaces the list
                // instead of appending.
                couponSelectController.loadCoupons(getAccountId(), 1);
                pageNo = 1;
                onRefreshFinish();
            }

            @Override
            public void onPullUp() {
                // Requests the next page only when the current pages look full at 50 items each:
                // with pageNo 1 and 50 items page 2 is requested, with 37 items nothing is loaded.
                if (datas.size() >= (pageNo * 50)) {
                    couponSelectController.loadCoupons(getAccountId(), ++pageNo);
                }

                onRefreshFinish();
            }
        });
        pullToRefreshListView.setEnableFooter(true);
        // The loading status hides the list until the first page arrives in onEventMainThread.
        showLoading();
        couponSelectController.loadCoupons(getAccountId(), pageNo);
        return root;
    }

    /**
     * Receives each loaded page of coupons; an empty first result shows the no-result status with
     * a create prompt, page 1 replaces datas and later pages are appended to it. The tip text is
     * then updated from the total count.
     */
    public void onEventMainThread(CouponSelectController.EventCoupons coupons) {
        if (datas == null) {
            datas = new ArrayList<>();
        }

        hideLoadingWhenFinish();
        if ((coupons.itemList == null || coupons.itemList.isEmpty()) && adapter.getCount() == 0) {
            hideLoadingWhenNoReslut();
            changeTip(0);
            return;
        }

        if (pageNo == 1) {
            datas.clear();
            // datas now refers to the event's own list, which is why the adapter is given the
            // reference again below.
            datas = coupons.itemList;
        } else if (pageNo > 1) {
            datas.addAll(coupons.itemList);
        }
        adapter.setDatas(datas);
        changeTip(datas.size());
    }

    /**
     * Ends the refresh animation one second later on the window's decor view, independent of when
     * the requested page actually arrives.
     */
    private void onRefreshFinish() {
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshComplete(null);
            }
        }, 1000);
    }

    /**
     * Shows the manage-coupon text when at least one coupon is loaded and the create-coupon text
     * otherwise; tapping it opens the coupon plugin in either case.
     */
    private void changeTip(int couponCount) {
        if (couponCount > 0) {
            couponTv.setText(getString(R.string.manager_coupon));
        } else {
            couponTv.setText(getString(R.string.create_coupon));
        }
    }


    /**
     * Builds an "openPlugin" protocol URI carrying the configured COUPON_APPKEY and runs it for
     * the current user; the executor is created on first use and reused afterwards. A JSON failure
     * is only logged.
     */
    public void openCouponPlugin() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appkey", configManager.getLong("COUPON_APPKEY"));

            Uri uri = UniformUri.buildProtocolUri("openPlugin", jsonObject.toString(), "qn.mobileCommon.0.0");
            if (uniformUriExecuteHelper == null) {
                uniformUriExecuteHelper = UniformUriExecutor.create();
            }
            uniformUriExecuteHelper.execute(uri, this, UniformCallerOrigin.QN, getUserId(), null);
        } catch (JSONException e) {
            LogUtil.e(TAG, "open coupon plugin failed", e);
        }
    }

    @Override
    public void onClick() {
        if (selectedList.size() > 0) {
            JSONArray arrayJsonObject = new JSONArray();
            for (Coupon coupon : datas) {
                // Walks the loaded coupons and includes each one whose id indexOfValue finds among
                // the selected values, so output order follows the list rather than the tapping
                // order.
                if (selectedList.indexOfValue(coupon.getId()) >= 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", coupon.getId());
                        jsonObject.put("status", coupon.getStatus());
                        jsonObject.put("amount", coupon.getAmount());
                        jsonObject.put("couponType", coupon.getCouponType());
                        jsonObject.put("startFee", coupon.getStartFee());
                        jsonObject.put("title", coupon.getTitle());
                        jsonObject.put("startTime", coupon.getStartTime());
                        jsonObject.put("endTime", coupon.getEndTime());
                        jsonObject.put("totalCount", coupon.getTotalCount());
                        jsonObject.put("applyCount", coupon.getApplyCount());
                        jsonObject.put("hasLimit", coupon.isHasLimit());
                        jsonObject.put("applyUrl", coupon.getApplyUrl());
                        if (needPicture) {
                            String couponPic = CouponUtil.saveCouponPic(getActivity(), coupon.getCouponType(), coupon.getStartFee(), coupon.getAmount(), coupon.isHasLimit());
                            if (StringUtils.isNotEmpty(couponPic)) {
                                // The picture entry is added only when the bitmap was written; an
                                // empty path from saveCouponPic leaves it out.
                                jsonObject.put("picturePath", "file://localpath=" + couponPic);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    arrayJsonObject.put(jsonObject);
                }
            }
            JSONObject itemObject = new JSONObject();
            try {
                // Final payload shape: {"coupons":[...], "key_account_id": accountId}.
                itemObject.put("coupons", arrayJsonObject);
                itemObject.put("key_account_id", getAccountId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((CouponComponentActivity) getActivity()).setSuccessResult(itemObject.toString());
            getActivity().finish();
        } else if (datas == null || datas.size() == 0) {
            ((CouponComponentActivity) getActivity()).setSuccessResult("");
            getActivity().finish();
        } else {
            ToastUtils.showLong(getActivity(), getString(R.string.coupon_not_selected_text));
        }
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        // Enables injection and the message bus for this fragment.
        uiConsole.openIoc();
        uiConsole.openMsgBus();
    }

    /**
     * Used by the no-result retry to bring the list back before reloading.
     */
    protected void showLoadingTip() {
        mLoadingLayout.hide();
        pullToRefreshListView.setVisibility(View.VISIBLE);
    }

    protected void showLoading() {
        mLoadingLayout.setStatus(LoadStatus.LOADING);
        pullToRefreshListView.setVisibility(View.GONE);
    }

    protected void hideLoadingWhenFinish() {
        pullToRefreshListView.setRefreshComplete(null);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        mLoadingLayout.setStatus(LoadStatus.FINISH);
    }

    protected void hideLoadingWhenNoReslut() {
        pullToRefreshListView.setRefreshComplete(null);
        pullToRefreshListView.setVisibility(View.GONE);
        // The no-result status carries a retry action that reloads page 1 and ends the refresh
        // animation after the usual delay.
        mLoadingLayout.setStatus(LoadStatus.NO_RESULT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingTip();
                couponSelectController.loadCoupons(getAccountId(), 1);
                onRefreshFinish();
            }
        });
    }

}
