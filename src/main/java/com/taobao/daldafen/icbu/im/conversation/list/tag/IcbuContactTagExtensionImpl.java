/*
 * Installs a profile callback on the IM contact service so the SDK can ask for a tag label per
 * contact, drawn as a small text drawable. Labels come from TagCache; on a miss the callback
 * returns nothing and starts a TagQuerier request. When that request succeeds, the first tag goes
 * into the cache and the contact service is notified, so a later fetch hits the cache. update()
 * must run for an account before any tags appear. forceUpdate() and close() both wipe the cache.
 */
package com.taobao.daldafen.icbu.im.conversation.list.tag;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.callback.IYWProfileCallbackEx;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.taobao.qianniu.icbu.im.util.IcbuImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IcbuContactTagExtensionImpl implements IcbuContactTagExtension {
    static final String TAG = "TagQuery";

    /**
     * Shared by every callback this instance installs, so tags fetched for one account's callback
     * are also visible to the others.
     */
    private final TagCache mTagCache;
    private final TagQuerier mTagQuerier;

    public static IcbuContactTagExtension getInstance() {
        return InstanceHolder.s;
    }

    private static class InstanceHolder {
        private static IcbuContactTagExtension s = new IcbuContactTagExtensionImpl();
    }

    /**
     * Uses the application context, so the cache does not hold on to a short-lived component.
     */
    private IcbuContactTagExtensionImpl() {
        mTagCache = new TagCache(AppContext.getInstance().getContext());
        mTagQuerier = new TagQuerier();
    }

    @Override
    public void close() {
        mTagCache.clear();
    }

    @Override
    public void forceUpdate(Account account) {
        // Emptying the cache first makes every following tag fetch miss and query the network
        // again.
        mTagCache.clear();
        update(account);
    }

    @Override
    public void update(Account account) {
        // For a non-ICBU account the method returns before any callback is installed, so no tags
        // are ever shown for it.
        if (!AccountHelper.isIcbuAccount(account)) {
            //非国际站帐号，不支持标签
            return;
        }
        // The callback is installed only when the account id passes the enaliint-format check, and
        // only if an IM kit exists for the account.
        if (AccountUtils.isEnAliIntUserId(IcbuImUtils.getAccountId(account))) {
            //IM 只支持国际站帐号   enaliint格式的accountId
            YWIMKit imKit = IcbuImUtils.getImKit(account);
            if (imKit != null) {
                // The callback keeps this contact service so it can later notify it that a profile
                // changed.
                imKit.getContactService().setContactProfileCallbackEx(new IcbuProfileTagCallback(account, imKit.getContactService()));
            }
        }
    }

    class IcbuProfileTagCallback implements IYWProfileCallbackEx {
        Account mAccount;
        private final IYWContactService mContactService;

        public IcbuProfileTagCallback(Account account, IYWContactService contactService) {
            mAccount = account;
            mContactService = contactService;
        }

        @Override
        public IYWContact onFetchProfileInfo(YWProfileCallbackParam ywProfileCallbackParam) {
            LogUtil.d(TAG, "onFetchProfileInfo(), userid=%s", ywProfileCallbackParam.userid);
            return null;
        }

        @Override
        public Intent onShowProfileActivity(YWProfileCallbackParam ywProfileCallbackParam) {
            LogUtil.d(TAG, "onShowProfileActivity(), userid=%s", ywProfileCallbackParam.userid);
            return null;
        }

        @Override
        public Drawable onFetchUserTag(final YWProfileCallbackParam param) {
            LogUtil.d(TAG, "onFetchUserTag(), userid=%s", param.userid);

            // Null when the user id was never cached or its one-hour entry has expired.
            String tag = mTagCache.get(param.userid);

            if (!TextUtils.isEmpty(tag)) {
                TagTextDrawable drawable = new TagTextDrawable(AppContext.getInstance().getContext());
                drawable.setText(tag);
                drawable.setTextSize(10);
                // Alpha 200 of 255 makes the orange text slightly translucent; 10 is the text size
                // passed to the drawable.
                drawable.setTextColor(Color.argb(200, 0xFF, 0xA0, 0x33));

                return drawable;
            } else {
                // The query fills the cache asynchronously, so this call returns no drawable; each
                // miss before the reply arrives sends a further request.
                makeQuery(mAccount, param);
            }

            return null;

        }

        /**
         * Wraps the single contact in a one-element list because the querier takes a batch.
         */
        private void makeQuery(Account account, final YWProfileCallbackParam param) {
            List<YWProfileCallbackParam> params = new ArrayList<>(1);
            params.add(param);
            mTagQuerier.query(account, params, new TagQuerier.TagCallbacks() {
                @Override
                public void onFetched(Map<YWProfileCallbackParam, List<String>> data) {
                    LogUtil.d(TAG, "TagQueryer.onFetched()");
                    // The querier keys its result by the same param objects it was given, so this
                    // lookup finds the entry for this contact.
                    List<String> tags = data.get(param);
                    if (tags != null && tags.size() > 0) {
                        // Only the first tag is kept, e.g. ["VIP","New"] caches "VIP".
                        mTagCache.put(param.userid, tags.get(0));
                        mContactService.notifyContactProfileUpdate(param.userid, param.appkey);
                    }
                }

                // Failures write nothing to the cache, so the next fetch for this contact misses
                // and queries again.
                @Override
                public void onError(String errorMsg) {
                }
            });
        }
    }
}
