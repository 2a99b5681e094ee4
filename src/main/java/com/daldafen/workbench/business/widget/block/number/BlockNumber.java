/*
 * Shows the shop's number tiles as a draggable grid block on the workbench home page and keeps it
 * in step with events posted on MsgBus. onCreateView inflates the layout, shows a six-cell
 * placeholder adapter and calls initViews, which builds the real BlockNumberAdapter and restores
 * the saved fold state. The first non-empty GetShopNumberEvent for the current account swaps that
 * real adapter in. Item count changes reported by the adapter decide whether the fold button, the
 * in-grid add cell or the standalone set-number view is shown, and the grid is then padded with
 * empty cells to a multiple of three. Dragging a tile reorders the adapter and sends the new id
 * order to HomeController, and a failed sort triggers a reload.
 */
package com.daldafen.workbench.business.widget.block.number;

import android.graphics.Color;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.desktop.TabChangeEvent;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ViewBackgroundModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.PlatformNumberSettingActivity;
import com.daldafen.workbench.business.widget.block.number.PlatformNumberSettingController;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.business.widget.block.WorkbenchGlobals;
import com.daldafen.workbench.business.widget.block.number.adapter.BlockNumberAdapter;
import com.daldafen.workbench.business.widget.block.number.adapter.PlaceHolderNumberAdapter;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.daldafen.workbench.business.widget.block.number.view.NumberItemView;
import com.daldafen.workbench.component.DragGridView;
import com.daldafen.workbench.component.DynamicGridView;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItemBean;
import com.daldafen.workbench.component.GridViewItemType;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.qui.cell.CeBubble;
import com.taobao.top.android.TrackConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlockNumber extends WorkbenchBlock {

    private static final String TAG = "BlockNumber";

    private TextView mFoldButton;
    private CeBubble mTipsView;
    private View mSetNumber;
    private View mDivider;
    private DynamicGridView mGridView;
    private BlockNumberAdapter mNumberAdapter;
    /**
     * Preference key for the fold state. The fold button writes it, and initViews reads it back so
     * a newly created view starts folded or unfolded as before.
     */
    private static final String KEY_NEED_FOLD = "key_need_fold";
    /**
     * The ItemListChangeEvent handler compares the USER_DATA count against this value. With 9
     * numbers the fold button stays hidden, and with 10 it appears.
     */
    private static final int FOLD_THRESHOLD_NUM = 9;
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Only NumberItemView tiles can be dragged, and each move is applied to the adapter. Swipe
     * refresh is disabled from onStartDrag until onStopDrag or onDragAndDrop re-enables it.
     */
    private DragGridView.DragGridViewListener mListener = new DragGridView.DragGridViewListener() {
        @Override
        public boolean canDrag(View v) {
            if (v instanceof NumberItemView) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onChangeView(int from, int to) {
            // Negative positions are rejected without touching the adapter. Otherwise the adapter
            // moves the item, and its result is returned to the grid.
            if (from < 0 || to < 0) return false;
            return mNumberAdapter.insertItemIndex(from, to);
        }

        @Override
        public void onStopDrag(int dragState, int from, int to, GridViewItemBean before, GridViewItemBean after) {
            // Only a drop that changed the order sends the new order to the server. Swipe refresh
            // is re-enabled in either case.
            if (dragState == DragGridView.DRAG_STATE_CHANGE_ORDER) {
                reportNumberMove();
            }
            requestEnableSwipeRefresh();
        }

        @Override
        public void resetDrag() {

        }

        @Override
        public void onStartDrag() {
            requestDisableSwipeRefresh();
        }

        @Override
        public boolean onDragAndDrop(GridViewItemBean bean, View dragView) {
            requestEnableSwipeRefresh();
            return false;
        }
    };

    static {
        ReportUtil.by(965244006);
    }

    public BlockNumber(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        LogUtil.d(TAG, "BlockNumber()");
        // This registration pairs with the unregister in onDestroy. The onEventMainThread handlers
        // below only receive events between the two calls.
        MsgBus.register(this);
    }


    @Override
    public boolean supportDrawingCache() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.widget_workbench_block_number, container, false);

        mGridView = (DynamicGridView) contentView.findViewById(R.id.grid_shop_data);
        mGridView.setBackgroundColor(Color.WHITE);

        // This six-cell placeholder stays in the grid until the GetShopNumberEvent handler
        // installs mNumberAdapter for a non-empty number list.
        PlaceHolderNumberAdapter placeHolder = new PlaceHolderNumberAdapter(contentView.getContext(), 6);
        mGridView.setAdapter(placeHolder);
        placeHolder.notifyDataSetChanged();


        mSetNumber = contentView.findViewById(R.id.set_number);
        mTipsView = (CeBubble) contentView.findViewById(R.id.img_tips);
        mFoldButton = (TextView) contentView.findViewById(R.id.tv_view_action);
        mDivider = contentView.findViewById(R.id.divider);

        mSetNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackHelper.trackLogs(AppModule.HOME, "num_info_config" + TrackConstants.ACTION_CLICK_POSTFIX);
                // Opens the number settings screen and passes the foreground account's user id.
                Utils.startActivity(AppContext.getInstance().getContext(), PlatformNumberSettingActivity.class, accountManager.getForeAccountUserId());
                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "Widget_Data_Btn_Add");
            }
        });

        mFoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the adapter's fold state and redraws the grid. It then sets the button
                // label to match, showing the unfold label while folded, and saves the new state
                // under KEY_NEED_FOLD.
                boolean needFoldNewNumber = !mNumberAdapter.isNeedFoldNumbers();
                mNumberAdapter.setNeedFoldNumbers(needFoldNewNumber);
                mNumberAdapter.notifyDataSetChanged();
                mFoldButton.setText(needFoldNewNumber ? R.string.unfold : R.string.label_hide_transferred_qtask);
                PriviVel.global().putBoolean(KEY_NEED_FOLD, needFoldNewNumber);
                if (needFoldNewNumber) {
                    //収起
                    QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "Widget_Data_Btn_Fold");
                } else {
                    //开展
                    QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "Widget_Data_Btn_UnFold");
                }
            }
        });

        // initViews must run after the findViewById calls above, because it uses mGridView,
        // mFoldButton, mSetNumber and mTipsView.
        initViews();
        return contentView;

    }

    private void initViews() {
        // 注入模块
        DynamicModuleProxy.getInstance().registerItemModuleProxy(
                new ViewBackgroundModuleProxy(ModuleCodeInfo.ROOT_HOME, ModuleCodeInfo.ROOT_HOME, mGridView, new AbsItemModuleProxy.ModuleConfig(R.color.transparent, true).tag("grid_"))
                        .setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        // USER_DATA tiles and the ADD_PICTURE_ICON add cell each get their own layout inside the
        // adapter.
        HashMap<GridViewItemType, Integer> customer = new HashMap<GridViewItemType, Integer>();
        customer.put(GridViewItemType.USER_DATA, R.layout.item_workbench_widget_block_number_shop_hint);
        customer.put(GridViewItemType.ADD_PICTURE_ICON, R.layout.component_workbench_gridview_set_number);
        mNumberAdapter = new BlockNumberAdapter(mGridView.getContext(), customer, true);
        mNumberAdapter.setView(mGridView);
        // The drag listener is attached only after mNumberAdapter exists, since its callbacks call
        // into the adapter.
        mGridView.setDragGridViewListener(mListener);
        boolean needFold = PriviVel.global().getBoolean(KEY_NEED_FOLD, false);
        mFoldButton.setText(needFold ? R.string.unfold : R.string.label_hide_transferred_qtask);
        mNumberAdapter.setNeedFoldNumbers(needFold);
        refreshTipsVisibility(getEnvProvider().getHomeController().isNeedShowNumberTips());
    }

    /**
     * 刷新提示 小金人
     */
    private void refreshTipsVisibility(boolean needShowTips) {
        // 只有新增按钮显示时才按条件显示提示，否则一直是GONE
        mNumberAdapter.setNeedShowTips(needShowTips);
        mNumberAdapter.notifyDataSetChanged();
        // isShown is true only when mSetNumber and all its ancestors are visible. So the bubble is
        // hidden whenever the standalone set-number view is not on screen, whatever needShowTips
        // says.
        boolean gridVisible = mSetNumber.isShown();
        if (gridVisible) {
            mTipsView.setVisibility(needShowTips ? View.VISIBLE : View.GONE);
        } else {
            mTipsView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh() {
        // HomeController receives the current account and the network status, and the result comes
        // back as a GetShopNumberEvent handled below.
        getEnvProvider().getHomeController().refreshShopNumbers(OpenAccountCompatible.getCurrentAccount(), NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext()), true);
    }

    @Override
    public boolean hasShowContent() {
        return true;
    }

    @Override
    public void onResume() {
        // Clears any long-click state the adapter still holds when the page comes back.
        if (mNumberAdapter != null && mNumberAdapter.getLongClickFlag() != GridViewAdapter.DEFAULT_VALUE) {
            mNumberAdapter.clearLongClickFlag();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        MsgBus.unregister(this);
    }

    private void fillEmptyPlaceholders() {
        // Pads the grid with EMPTY cells up to the next multiple of three. For example, 7 valid
        // items give 7 % 3 = 1, so 3 - 1 = 2 empty items with index 0 and 1 are added, making 9
        // cells. With 6 items the remainder is 0, and any existing empty items are removed
        // instead.
        int emptyPlaceholderCount = mNumberAdapter.getValidItemCount() % 3;
        if (emptyPlaceholderCount != 0) {
            List<GridViewItemBean> emptyItems = new ArrayList<GridViewItemBean>();
            // 补齐到3的倍数
            for (int i = 0; i < 3 - emptyPlaceholderCount; i++) {
                GridViewItemBean item = new GridViewItemBean();
                item.type = GridViewItemType.EMPTY;
                item.index = i;
                emptyItems.add(item);
            }
            mNumberAdapter.addEmptyType(GridViewItemType.EMPTY, R.layout.component_workbench_gridview_empty);
            mNumberAdapter.clearAndAddEmptyItems(emptyItems);
        } else {
            mNumberAdapter.clearEmptyItems();
        }
    }

    public void onEventMainThread(HomeController.GetShopNumberEvent event) {
        // Events for another account are dropped, so a late reply cannot overwrite the current
        // account's grid.
        if (!isCurrentAccount(event.accountId)) {
            LogUtil.w(TAG, "current userId not equal event userId!");
            return;
        }
        List<NumberInfo> msNumbers = event.numberInfos;
        // With a null or empty list the grid is hidden and only the standalone set-number view is
        // offered. The fold button is hidden because there is nothing to fold.
        if (msNumbers == null || msNumbers.isEmpty()) {
            Utils.setVisibilitySafe(mGridView, false);
            mSetNumber.setVisibility(View.VISIBLE);
            mFoldButton.setVisibility(View.GONE);
        } else {
            Utils.setVisibilitySafe(mGridView, true);
            List<GridViewItemBean> items = new ArrayList<GridViewItemBean>();
            int index = 0;
            for (NumberInfo value : msNumbers) {
                GridViewItemBean item = new GridViewItemBean();
                item.type = GridViewItemType.USER_DATA;
                // index records each number's position in the received list, starting at 0.
                item.index = index++;
                item.numberInfo = value;
                items.add(item);
            }
            mNumberAdapter.clearAndAddItems(items);
            // The real adapter replaces the placeholder only once. Later events just refill it
            // through clearAndAddItems.
            if (mGridView.getAdapter() != mNumberAdapter) {
                mGridView.setAdapter(mNumberAdapter);
            }
        }
        // Tips are refreshed last because the visibility of mSetNumber, which
        // refreshTipsVisibility checks, may have just changed.
        refreshTipsVisibility(getEnvProvider().getHomeController().isNeedShowNumberTips());
    }

    public void onEventMainThread(GridViewAdapter.ActionListChangeEvent event) {
        // Any change to the action items re-runs the padding, so the grid stays a multiple of
        // three.
        fillEmptyPlaceholders();
    }

    public void onEventMainThread(GridViewAdapter.ItemListChangeEvent event) {
        // With 12 numbers the divider and fold button are shown and the standalone set-number view
        // is hidden, and the in-grid add cell is added only when unfolded. With 6 numbers the add
        // cell is removed and the standalone view is shown with the divider. With 7 numbers the
        // add cell goes into the grid and the standalone view is hidden.
        if (event.type == GridViewItemType.USER_DATA) {
            if (event.number > FOLD_THRESHOLD_NUM) {
                //大于9个时显示数字折叠
                mDivider.setVisibility(View.VISIBLE);
                mSetNumber.setVisibility(View.GONE);
                mFoldButton.setVisibility(View.VISIBLE);
                if (!mNumberAdapter.isNeedFoldNumbers()) {
                    mNumberAdapter.setAddItem();
                }
            } else {
                mDivider.setVisibility(View.GONE);
                mFoldButton.setVisibility(View.GONE);
                if (event.number % 3 == 0) {
                    mNumberAdapter.removeAddItem();
                    mSetNumber.setVisibility(View.VISIBLE);
                    mDivider.setVisibility(View.VISIBLE);
                } else {
                    mNumberAdapter.setAddItem();
                    mSetNumber.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                }
            }
            fillEmptyPlaceholders();
        }
    }

    //排序失败回调
    public void onEventMainThread(HomeController.SortNumberEvent event) {
        // Acts only on a failed sort while the grid is on screen. It shows a toast and reloads the
        // numbers, so the grid is rebuilt from fresh data.
        if (mGridView.isShown() && event != null && !event.flag) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.number_sort_failed_tips);
            getEnvProvider().getHomeController().refreshShopNumbers(OpenAccountCompatible.getCurrentAccount(), false, true);
        }
    }

    //隐藏数字失败回调
    public void onEventMainThread(PlatformNumberSettingController.UpdateNumberVisibleEvent event) {
        // Handles a failed change of which numbers are visible the same way as a failed sort.
        if (mGridView.isShown() && event != null && !event.isSuccess) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.number_sort_failed_tips);
            getEnvProvider().getHomeController().refreshShopNumbers(OpenAccountCompatible.getCurrentAccount(), false, true);
        }
    }

    public void onEventMainThread(TabChangeEvent event) {
        if (TextUtils.equals(ModuleCodeInfo.ROOT_HOME.getCode(), event.code)) {
            // Switching to the home tab clears any long-click state left in the adapter.
            mNumberAdapter.clearLongClickFlag();
        }
    }

    /**
     * 事件类型为1时重新加载数字
     *
     * @param event -
     */
    public void onEventMainThread(WorkbenchGlobals.EventConfigPlatform event) {
        if (event.getEventType() == 1) {
            getEnvProvider().getHomeController().refreshShopNumbers(OpenAccountCompatible.getCurrentAccount(), false, true);
        }

    }

    /**
     * 上报数字位置移动
     */
    private void reportNumberMove() {
        // The click is logged even when there are no items, but the sort request is sent only for
        // a non-empty list.
        TrackHelper.trackLogs(AppModule.HOME, "num_move" + TrackConstants.ACTION_CLICK_POSTFIX);
        List<GridViewItemBean> items = mNumberAdapter.getAllItem();
        if (items == null || items.size() == 0) {
            return;
        }
        // ids holds the number ids in current adapter order, which is the order sent to the
        // server. For example, tiles with ids 5, 3 and 8 give {5, 3, 8}. userId is overwritten on
        // each pass, so the last item's user id is the one sent.
        long[] ids = new long[items.size()];
        long userId = 0L;
        for (int i = 0; i < items.size(); i++) {
            ids[i] = items.get(i).numberInfo.getNumberId();
            userId = items.get(i).numberInfo.getUserId();
        }
        getEnvProvider().getHomeController().sortNumbers(userId, ids);
    }

}
