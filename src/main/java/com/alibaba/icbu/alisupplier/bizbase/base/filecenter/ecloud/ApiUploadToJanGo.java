/*
 * Uploads a local file to Jango with a token from mtop.ecloud.file.token. getJangoToken first
 * reads the cached JangoToken row for the account's user id and reuses it while isExpire() is
 * false. Otherwise it requests a new token, retrying once on session errors, and on success
 * replaces that user's cached rows. uploadFile then hands the token to
 * JangoFileUploadUtils.uploadToJango and wraps the returned string.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.JangoFileUploadUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.JangoToken;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ApiUploadToJanGo extends BaseApi {

    private static final String API_ECLOUD_FILE_TOKEN = "mtop.ecloud.file.token";

    /**
     * Never returns null. isSuccess is set only when a non-blank token was found and the upload
     * returned a non-blank string; otherwise the result reports failure with no data.
     */
    public ECloudResult<String> uploadFile(String userId, String filePath, String fileName) {
        JangoToken jangoToken = null;
        ECloudResult<JangoToken> result = getJangoToken(userId);
        if (result != null) {
            jangoToken = result.getData();
        }

        ECloudResult<String> ecloudResult = new ECloudResult<>();
        // Carries the token request's mtop error text. It is null when the token came from the
        // cache or the lookup threw, and also when the token was fine but the upload failed.
        ecloudResult.errorMsg = (result != null ? result.errorMsg : null);

        if (jangoToken != null && !StringUtils.isBlank(jangoToken.getToken())) {
            ecloudResult.data = JangoFileUploadUtils.uploadToJango(filePath, fileName, jangoToken.getToken());
            ecloudResult.isSuccess = !StringUtils.isBlank(ecloudResult.data);
        }
        return ecloudResult;
    }

    /**
     * 对应mtop:mtop.ecloud.file.token
     *
     * @param userId
     */
    private ECloudResult<JangoToken> getJangoToken(String userId) {
        try {
            IAccount account = accountManager.getAccount(userId);
            if (account == null) {
                return null;
            }

            // Looks up the cache by the USER_ID column, using the account's numeric id and not the
            // string passed in.
            JangoToken jangoToken = daldafenDAO.queryForObject(JangoToken.class, SqlUtils.buildAnd("USER_ID"), new String[]{String.valueOf(account.getUserId())});
            if (jangoToken != null && !jangoToken.isExpire()) {
                ECloudResult<JangoToken> ecloudResult = new ECloudResult<JangoToken>();
                ecloudResult.isSuccess = true;
                ecloudResult.data = jangoToken;
                return ecloudResult;
            }

            // No "data" entry is needed: the request holds only the common fields that calcParams
            // adds.
            Map<String, String> params = new HashMap<String, String>();

            calcParams(account, API_ECLOUD_FILE_TOKEN, params);

            ECloudResult<JangoToken> result = null;
            // 会话失效时重试一次
            for (int i = 0; i <= 1; i++) {
                String ret = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN"), params, 10000, 10000).getBody();

                JSONObject jsonObject = new JSONObject(ret);
                result = new JangoTokenApiParser(account.getUserId(), jsonObject).parse();

                if (!checkRefreshMtopSid(account, result)) {
                    break;
                }
            }
            // Only a successful reply with a token is stored. deleteInsertTx clears this user's
            // rows and inserts the new token, so the next cache lookup finds it.
            if (result != null && result.isSuccess() && result.getData() != null) {
                List<JangoToken> jangoTokens = new ArrayList<>();
                jangoTokens.add(result.getData());
                daldafenDAO.deleteInsertTx(JangoToken.class, jangoTokens, SqlUtils.buildAnd("USER_ID"), new String[]{account.getUserId() + ""});
            }
            return result;
        } catch (Exception e) {
            // Exceptions are printed and turned into null, which leaves uploadFile with no token
            // and a failed result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the reply's data object onto a JangoToken. Absent fields become "" or 0 through the opt
     * getters, and a null data object gives null.
     */
    private static class JangoTokenApiParser extends Parser<JangoToken> {
        public JangoTokenApiParser(long userId, JSONObject jsonObject) {
            super(jsonObject);
            this.userId = userId;
        }

        long userId;

        @Override
        protected JangoToken getData(JSONObject data) {
            if (data == null) {
                return null;
            }

            JangoToken jangoToken = new JangoToken();
            jangoToken.setUserId(this.userId);
            jangoToken.setAppSec(data.optString("appSecret"));
            jangoToken.setCreateTime(data.optLong("createTime"));
            jangoToken.setExpireTime(data.optLong("expireTime"));
            jangoToken.setToken(data.optString("token"));

            return jangoToken;
        }

    }
}
