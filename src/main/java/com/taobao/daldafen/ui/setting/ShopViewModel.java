/*
 * Looks up the shop of an account on a background thread and publishes the result as a
 * GetShopInfoEvent on MsgBus. startQueryShopInfoTask hands queryShopInfo to ThreadManager.
 * queryShopInfo asks ShopManager for the shop by the account's long nick, and fillShopScores turns
 * the shop's three score and gap pairs into display strings. Scores show one decimal, cut rather
 * than rounded. Gaps show as a percentage capped at 100, worded as below, above or equal.
 */
package com.taobao.daldafen.ui.setting;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ShopViewModel {

    /**
     * One ShopManager per view model, reused by every query this instance starts.
     */
    private ShopManager shopManager;

    static {
        ReportUtil.by(1347896737);
    }

    public ShopViewModel() {
        shopManager = new ShopManager();
    }

    /**
     * A null account only logs: no task runs and no event is posted, so listeners hear nothing for
     * that call.
     */
    public void startQueryShopInfoTask(final Account account) {
        if (account != null) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    queryShopInfo(account);
                }
            }, "slide", true);
        } else {
            LogUtil.e("MainSlide", "startQueryShopInfoTask: current account is null.");
        }
    }

    /**
     * Posts one GetShopInfoEvent per call. If the shop is null the event still goes out with shop
     * and every text field null; if the query or formatting throws, the failure is logged and an
     * event with shop and every text field null is posted.
     */
    private void queryShopInfo(Account account) {
        try {
            Shop shop = shopManager.queryShop(account.getLongNick());
            GetShopInfoEvent getShopInfoEocent = new GetShopInfoEvent();
            if (shop != null) {
                getShopInfoEocent.shop = shop;
                fillShopScores(getShopInfoEocent, shop);
            }
            MsgBus.postMsg(getShopInfoEocent);
        } catch (Exception e) {
            LogUtil.e("MainSlide", "queryShopInfo failed: " + e.getMessage());
            MsgBus.postMsg(new GetShopInfoEvent());
        }
    }

    /**
     * Each score text wraps the score cut to one decimal, so 4.86 becomes "4.8". A null score, or
     * one equal to 0, uses the no-data string instead, so a real score of zero is never shown as a
     * number. The gap texts follow the same availability rule through formatScoreGap.
     */
    private void fillShopScores(GetShopInfoEvent getShopInfoEocent, Shop shop) {
        Double merchDescribeScore = shop.getMerchDescribeScore();
        Double merchDescribeGap = shop.getMerchDescribeGap();

        Double serviceScore = shop.getServiceScore();
        Double serviceGap = shop.getServiceGap();

        Double deliveryScore = shop.getDeliveryScore();
        Double deliveryGap = shop.getDeliveryGap();

        getShopInfoEocent.merchDescribeScoreText = AppContext.getInstance().getContext().getString(R.string.hp_shopscore_left_1,
                (merchDescribeScore != null && 0 != merchDescribeScore) ? formatDecimal(merchDescribeScore, 1, RoundingMode.DOWN) : AppContext.getInstance().getContext().getString(R.string.hp_shopscore_no_data));
        getShopInfoEocent.serviceScoreText = AppContext.getInstance().getContext().getString(R.string.hp_shopscore_left_2,
                (serviceScore != null && 0 != serviceScore) ? formatDecimal(serviceScore, 1, RoundingMode.DOWN) : AppContext.getInstance().getContext().getString(R.string.hp_shopscore_no_data));
        getShopInfoEocent.deliveryScoreText = AppContext.getInstance().getContext().getString(R.string.hp_shopscore_left_3,
                (deliveryScore != null && 0 != deliveryScore) ? formatDecimal(deliveryScore, 1, RoundingMode.DOWN) : AppContext.getInstance().getContext().getString(R.string.hp_shopscore_no_data));

        getShopInfoEocent.merchDescribeGapText = formatScoreGap(merchDescribeScore, merchDescribeGap);
        getShopInfoEocent.serviceGapText = formatScoreGap(serviceScore, serviceGap);
        getShopInfoEocent.deliveryGapText = formatScoreGap(deliveryScore, deliveryGap);
    }

    /**
     * Gives "" when the score is missing or zero or the gap is null, so a gap never shows without
     * its score. The sign picks the wording and the size is cut to two decimals. For example, gap
     * -12.345 gives the below text with "12.34%", gap 150 gives the above text with "100.00%", and
     * gap 0 gives the equal text with "0.00%".
     */
    private String formatScoreGap(Double score, Double gap) {
        boolean scoreAvailable = (score != null && 0 != score);
        if (!scoreAvailable || gap == null) {
            return "";
        }
        int textId;
        if (gap < 0) {
            textId = R.string.hp_shopscore_below;
        } else if (gap > 0) {
            textId = R.string.hp_shopscore_above;
        } else {
            textId = R.string.hp_shopscore_equal;
        }
        double disposeGap = Math.abs(gap);
        if (disposeGap > 100) {
            disposeGap = 100;
        }
        return AppContext.getInstance().getContext().getString(textId, (formatDecimal(disposeGap, 2, RoundingMode.DOWN) + "%"));
    }

    /**
     * Prints exactly num fraction digits, padding with zeros: (3, 1, DOWN) gives "3.0" and (2.999,
     * 2, DOWN) gives "2.99". The no-argument DecimalFormat follows the default locale, so the
     * decimal mark may be a comma and values of 1000 or more get grouping separators.
     */
    public static String formatDecimal(double data, int num, RoundingMode roundingMode) {
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(num);
        df.setMaximumFractionDigits(num);
        df.setRoundingMode(roundingMode);
        return df.format(data);
    }

    /**
     * Every field stays null unless a shop was found and fillShopScores ran. In that case the gap
     * texts are "" rather than null when their score or gap is missing.
     */
    public static class GetShopInfoEvent extends MsgRoot {
        public Shop shop;
        public String merchDescribeScoreText;
        public String merchDescribeGapText;
        public String serviceScoreText;
        public String serviceGapText;
        public String deliveryScoreText;
        public String deliveryGapText;

        static {
            ReportUtil.by(-788406973);
        }
    }

}
