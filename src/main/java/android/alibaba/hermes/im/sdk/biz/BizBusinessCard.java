/*
 * Wraps the chat API calls and a local SQLite table used for custom card messages. A single lazily
 * created instance registers itself with DatabaseCache on construction, so the column class
 * returned by getTableClazzDeclare is declared before any table access. The network methods read
 * the current account's access token, call ApiChat, and decode the response body only when
 * responseCode is 200. The storage methods keep each card as a JSON string keyed by its server
 * message id in _tb_business_card, and can write, read back or delete that row.
 */
package android.alibaba.hermes.im.sdk.biz;

import android.alibaba.hermes.im.ImDatabaseConstants;
import android.alibaba.hermes.im.sdk.ApiSettingConfig;
import android.alibaba.hermes.im.sdk.api.ApiChat;
import android.alibaba.hermes.im.sdk.api.ApiChat_ApiWorker;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.hermes.msgbox.sdk.pojo.AvailableAccount;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.rate.base.RateInterface;

import java.util.ArrayList;

/**
 * 自定义消息（名片、RFQ、订单等）
 */
public class BizBusinessCard implements ApiTableClazzDeclare {

    private static BizBusinessCard sInstance;

    /**
     * Synchronized so that two threads making the first call together still create only one
     * instance.
     */
    public static synchronized BizBusinessCard getInstance() {
        if (sInstance == null) {
            sInstance = new BizBusinessCard();
        }
        return sInstance;
    }

    private ApiChat mApiChat = new ApiChat_ApiWorker();

    private BizBusinessCard() {
        // Passes this object, which implements ApiTableClazzDeclare, to DatabaseCache, so the
        // table declaration is registered once, when the singleton is built.
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    public ProductContent productContent(String productId, int type) throws ServerStatusException, InvokeException {
        RateInterface rateInterface = RateInterface.getInstance();
        // Falls back to an empty currency when no RateInterface is available.
        String currency = rateInterface != null ? rateInterface.getSelectCurrencySettings(SourcingBase.getInstance().getApplicationContext()) : "";

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // Unlike the other account-based methods, a logged-out user does not short-circuit here;
        // the request is still sent with an empty token.
        String accessToken = accountInfo == null ? "" : accountInfo.accessToken;

        ProductContent result = null;
        OceanServerResponse response = mApiChat.productContent(accessToken, productId, type, currency);
        // A null response or any code other than 200 leaves result null.
        if (response != null && response.responseCode == 200) {
            result = (ProductContent) response.getBody(ProductContent.class);
        }
        return result;
    }

    /**
     * 解析消息中包含的自定义消息（名片、RFQ、订单等）
     */
    public BusinessCardInfoList parseCardMessages(final String messages) throws InvokeException, ServerStatusException {
        BusinessCardInfoList infoList = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // Returns null when no one is logged in, but a failed response returns an empty
        // BusinessCardInfoList instead, so callers must handle both.
        if (accountInfo == null) return infoList;

        String access_token = accountInfo.accessToken;
        OceanServerResponse response = mApiChat.parseCardMessages(access_token, messages, ApiSettingConfig.getRuntimeOceanAppkey());
        if (response != null && response.responseCode == 200) {
            infoList = (BusinessCardInfoList) response.getBody(BusinessCardInfoList.class);
        } else {
            infoList = new BusinessCardInfoList();
        }

        return infoList;
    }

    public void saveBusinessCardInfo(String serverMsgId, BusinessCardInfo card) {
        if (TextUtils.isEmpty(serverMsgId) || card == null) return;

        try {
            ContentValues values = new ContentValues();
            values.put("_message_id", serverMsgId);
            // The whole card is stored as JSON and is decoded again by getBusinessCardInfo.
            values.put("_business_card_info", JsonMapper.getJsonString(card));
            String clause = "_message_id=?";
            String[] args = {serverMsgId};

            // The clause and arguments pick out the row for this message id.
            SQLiteOpenManager.getInstance().doSaveDataAction("_tb_business_card", values, clause, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BusinessCardInfo getBusinessCardInfo(String serverMsgId) {
        if (TextUtils.isEmpty(serverMsgId)) return null;

        SQLiteOpenManager sqliteManager = SQLiteOpenManager.getInstance();
        if (sqliteManager == null) return null;

        // LIMIT 0,1 reads only the first row that matches the id.
        Cursor cursor = sqliteManager.doQueryDataAction("SELECT _business_card_info FROM _tb_business_card where _message_id=? LIMIT 0,1", new String[]{serverMsgId});
        try {
            if (cursor.moveToNext()) {
                // Malformed stored JSON is caught below, and null is returned.
                return JsonMapper.json2pojo(cursor.getString(0), BusinessCardInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including a successful early return.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public void deleteBusinessCardInfo(String serverMsgId) {
        if (TextUtils.isEmpty(serverMsgId)) return;

        SQLiteOpenManager.getInstance().doDeleteDataAction("_tb_business_card", "_message_id=?", new String[]{serverMsgId});
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> list = new ArrayList<>();
        list.add(ImDatabaseConstants.BusinessCardColumns.class);
        return list;
    }

    /**
     * Returns null when logged out, or when the response is null or not 200.
     */
    public AvailableAccount checkAccountAvailable(String memberId) throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return null;
        }

        String accessToken = accountInfo.accessToken;
        AvailableAccount account = null;
        OceanServerResponse response = mApiChat.checkAccountsAvailable(accessToken, memberId);
        if (response != null && response.responseCode == 200) {
            account = (AvailableAccount) response.getBody(AvailableAccount.class);
        }

        return account;
    }
}
