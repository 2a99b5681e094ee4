/*
 * Loads coupon lists on a background job and hands them to listeners through MsgBus. Each load
 * method looks up the account by accountId through the inherited accountManager. It then asks
 * CouponSelectManager for seller or buyer coupons using that account's user id, and posts the
 * result as an EventCoupons. When the account cannot be found, the event is still posted with an
 * empty list, so a listener gets a reply for every request.
 */
package com.taobao.daldafen.controller.coupon;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.Coupon;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.coupon.CouponSelectManager;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectController extends BaseController {

    /**
     * One manager per controller, shared by both jobs; the controller holds no other state of its
     * own.
     */
    CouponSelectManager couponManager = new CouponSelectManager();

    static {
        ReportUtil.by(-422112191);
    }

    /**
     * Seller-side query: type is passed unchanged to fetchSellerCoupons, together with the
     * account's own user id.
     */
    public void loadCoupons(final String accountId, final int type) {
        submitJob("getCoupons", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                EventCoupons bus = new EventCoupons();
                if (account != null) {
                    bus.itemList = couponManager.fetchSellerCoupons(account.getUserId(), type);
                } else {
                    bus.itemList = new ArrayList<Coupon>();
                    LogUtil.e("BaseController", "getBuyerCoupons failed, account not exit. " + accountId);
                }
                MsgBus.postMsg(bus);
            }
        });
    }

    /**
     * Buyer-side query, filtered by buyerNick. It mirrors loadCoupons, including the empty-list
     * reply when the account is missing.
     */
    public void loadBuyerCoupons(final String accountId, final String buyerNick) {
        submitJob("getBuyerCoupons", new Runnable() {
            @Override
            public void run() {
                IAccount account = accountManager.getAccount(accountId);
                EventCoupons bus = new EventCoupons();
                if (account != null) {
                    bus.itemList = couponManager.fetchBuyerCoupons(account.getUserId(), buyerNick);
                } else {
                    bus.itemList = new ArrayList<Coupon>();
                    LogUtil.e("BaseController", "getBuyerCoupons failed, account not exit. " + accountId);
                }
                MsgBus.postMsg(bus);
            }
        });
    }

    /**
     * One event type carries both seller and buyer results, so a listener cannot tell from the
     * event which load produced it.
     */
    static public class EventCoupons extends MsgRoot {
        public List<Coupon> itemList;

        static {
            ReportUtil.by(-552801098);
        }
    }

}
