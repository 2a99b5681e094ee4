/*
 * Declares the contract for a paged trade-assurance order list: the presenter loads a page and is
 * released by onDestroy, while the Viewer supplies the host activity and receives the list or an
 * error message.
 */
package android.alibaba.orders.manager.presenter;

import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import android.alibaba.support.base.activity.ActivityParentSecondary;

public interface OrderManagerPresenter {

    /**
     * Interface fields are implicitly public static final; the implementation sends this as the
     * page size of every request.
     */
    static final int PAGE_SIZE = 10;

    /**
     * 加载指定页面的 TA 订单
     */
    public void listOrders(int page, TradeAssuranceListModel.SearchItem searchItem, String targetId);

    /**
     * 回收
     */
    public void onDestroy();

    /**
     * 执行者接口
     */
    public interface Viewer {
        /**
         * 返回宿主 Activity
         */
        public ActivityParentSecondary getActivityParentSecondary();

        /**
         * 显示订单列表
         */
        public void showOrders(TradeAssuranceListModel model);

        /**
         * 加载出错
         */
        public void onLoadError(String message);
    }
}
