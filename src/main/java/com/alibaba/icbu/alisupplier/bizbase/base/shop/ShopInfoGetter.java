/*
 * Loads shop information for an account on a background thread and announces it on the message
 * bus. submitGetShopInfoTask picks a cached or freshly requested Shop, persists and caches it,
 * records the long nick to nick mapping, and posts a GetShopInfoEvent. fetchShopName then asks the
 * friends service for a display name and, on a match, posts the same event again. The static
 * shopMap cache is keyed by long nick, is shared by every caller and lives only in memory.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shop;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.bizfriends.BizBusinessFriends;
import com.alibaba.icbu.alisupplier.bizbase.bizfriends.ContactSupplementInfoList;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ShopInfoGetter {
    /**
     * A concurrent map, because worker tasks write it while getShopFromCache may read it from any
     * thread. ConcurrentHashMap rejects null keys and values, hence the guards in the accessors.
     */
    private static ConcurrentHashMap<String, Shop> shopMap = new ConcurrentHashMap<String, Shop>(3);

    static {
        ReportUtil.by(1023124795);
    }

    /**
     * force skips the cache read. callObjects are passed through unchanged on the event so
     * subscribers can match replies to their requests. A null account only logs an error and posts
     * nothing.
     */
    public static void submitGetShopInfoTask(final boolean force, final Account account, final Object... callObjects) {
        if (account != null) {
            final long userId = account.getUserId();
            // The network requests and persistence all run inside this task, off the caller's
            // thread.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ShopManager manager = new ShopManager();
                    GetShopInfoEvent event = new GetShopInfoEvent();
                    event.longNick = account.getLongNick();
                    Shop shop = null;
                    if (!force) {
                        shop = getShopFromCache(account.getLongNick());
                    }
                    // A cached shop with a stamp older than one hour is dropped; one with no stamp
                    // is kept. For example, a shop stamped at t is reused until t + 3600000 ms and
                    // refetched after that.
                    if (shop != null && shop.getLastModifyTime() != null) {
                        if (System.currentTimeMillis() - shop.getLastModifyTime() > DateUtils.HOUR_IN_MILLIS) {
                            shop = null;
                        }
                    }

                    // Accounts on this site domain always take the two-request path, even when a
                    // fresh cached shop exists. Other accounts make a request only on a cache
                    // miss.
                    if (StringUtils.equals(account.getWWSiteDomain(), "cnalichn")) {
                        shop = get1688Shop(manager, account);
                    } else {
                        if (shop == null) {
                            shop = getTaobaoShop(manager, userId);
                        }
                    }
                    // For accounts whose site id is not 0, the nick is taken from the account, and
                    // that nick also drives the name lookup below.
                    if (!isTaoBaoAccount(account) && shop != null) {
                        shop.setNick(account.getNick());
                    }

                    if (shop != null) {
                        // Persists first, then caches, then stores a long nick to nick entry in
                        // global PriviVel.
                        manager.deleteInsertShop(shop);
                        putShopToCache(account.getLongNick(), shop);
                        PriviVel.global().putString(account.getLongNick(), shop.getNick());
                    }
                    // The event is posted even when shop is null, so subscribers must handle a
                    // missing shop.
                    event.shop = shop;
                    event.callObjects = callObjects;
                    MsgBus.postMsg(event);
                    // Runs after the first post, so a name found later reaches subscribers in a
                    // second post of the same event object.
                    fetchShopName(event);
                }
            }, "shop", false);
        } else {
            LogUtil.e("shop", "startQueryShopInfoTask: current account is null.");
        }
    }

    private static void fetchShopName(final GetShopInfoEvent event) {
        // Skipped when there is no shop or no nick; in that case only the first event is posted.
        if (event.shop != null && !TextUtils.isEmpty(event.shop.getNick())) {
            List<String> loginIds = new ArrayList<>();
            loginIds.add(event.shop.getNick());
            BizBusinessFriends.listAccountBaseInfo(loginIds, new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    ContactSupplementInfoList info = BizBusinessFriends.parseResponse(mtopResponse, ContactSupplementInfoList.class);
                    if (info == null || info.lstAccount == null || info.lstAccount.size() <= 0) {
                        return;
                    }
                    ContactSupplementInfoList.ContactSupplementInfo supplementInfo = info.lstAccount.get(0);
                    String nick = event.shop.getNick();
                    // The reply is applied only when its first entry's login id equals the shop
                    // nick. The name becomes first and last name joined by a space. The shop is
                    // the same instance stored in shopMap, so the cache sees the new name as well.
                    if (!TextUtils.isEmpty(nick) && nick.equals(supplementInfo.loginId)) {
                        event.shop.setShopName(supplementInfo.firstName + " " + supplementInfo.lastName);
                        MsgBus.postMsg(event);
                    }
                }

                // Failures are ignored, and the shop keeps the name it had in the first event.
                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {

                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                }
            });
        }
    }

    /**
     * Site id 0 counts as this account kind; a null site id does not.
     */
    private static boolean isTaoBaoAccount(Account account) {
        Integer siteId = AccountHelper.getUserSite(account);
        return siteId != null && (siteId.intValue() == 0);
    }

    /**
     * Returns null on failure or an empty result. A successful shop is stamped with the current
     * time so the cache check can age it.
     */
    private static Shop getTaobaoShop(ShopManager manager, long userId) {
        APIResult<Shop> shopAPIResult = manager.requestShopInfo(userId);
        if (shopAPIResult.isSuccess() && shopAPIResult.getResult() != null) {
            Shop shop = shopAPIResult.getResult();
            shop.setLastModifyTime(System.currentTimeMillis());
            return shop;
        }
        return null;
    }

    /**
     * Both requests are always made. The level result is the base and takes only its shop name
     * from the info result. If the level request fails, the info result is used alone; if both
     * fail, null is returned.
     */
    private static Shop get1688Shop(ShopManager manager, Account account) {
        Shop shop = null;
        APIResult<Shop> res = manager.request1688ShopLevelNew(account);
        APIResult<Shop> shopInfo = manager.request1688ShopInfo(account);
        if (res.isSuccess() && res.getResult() != null) {
            shop = res.getResult();
            shop.setLastModifyTime(System.currentTimeMillis());
        }
        if (shopInfo.isSuccess() && shopInfo.getResult() != null) {
            if (shop == null) {
                shop = shopInfo.getResult();
            } else {
                shop.setShopName(shopInfo.getResult().getShopName());
            }
            shop.setLastModifyTime(System.currentTimeMillis());
        }
        return shop;
    }

    /**
     * A null key returns null instead of letting the map throw.
     */
    public static Shop getShopFromCache(String getCurrentAccountLongNick) {
        if (getCurrentAccountLongNick == null) {
            return null;
        }
        return shopMap.get(getCurrentAccountLongNick);
    }

    /**
     * A null shop or key is ignored instead of reaching the map.
     */
    public static void putShopToCache(String getCurrentAccountLongNick, Shop shop) {
        if (shop == null || getCurrentAccountLongNick == null) {
            return;
        }
        shopMap.put(getCurrentAccountLongNick, shop);
    }

    /**
     * Posted once per task and possibly again after the name lookup; shop may be null.
     */
    public static class GetShopInfoEvent extends MsgRoot {
        public Object[] callObjects;
        public String longNick;
        public Shop shop;

        static {
            ReportUtil.by(-1551276823);
        }
    }
}
