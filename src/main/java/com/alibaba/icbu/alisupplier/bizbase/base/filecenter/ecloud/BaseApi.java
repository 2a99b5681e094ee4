/*
 * Shared base for the ecloud mtop API classes. Parser turns an mtop JSON reply into an
 * ECloudResult by checking the "ret" array first and only then handing "data" to a subclass.
 * checkRefreshMtopSid tells callers whether to repeat a request. calcParams refreshes login when
 * the session id has expired and fills in the common request fields. parseFile and parseSysFile
 * map one file object onto RemoteFile or QTaskAttachments. The instance fields pick up the
 * account, database and config singletons when the object is built.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.QTaskAttachments;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.mtop.MTopUtils;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.steelorm.dao.DBProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class BaseApi {


    protected static abstract class Parser<T> {

        private JSONObject jsonObject;

        public Parser(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        /**
         * Success needs a non-blank ret[0] that contains "SUC" anywhere. Example: ret
         * ["ERR_SID_INVALID::x"] gives isSuccess false and errorMsg "ERR_SID_INVALID::x", and
         * getData is not called. A null reply or missing ret fails with errorMsg left null.
         */
        public final ECloudResult<T> parse() {
            ECloudResult<T> result = new ECloudResult<>();
            if (jsonObject == null) {
                result.setSuccess(false);
                return result;
            }

            JSONArray retArray = jsonObject.optJSONArray("ret");
            if (retArray == null) {
                result.setSuccess(false);
                return result;
            }
            String firstElement = retArray.optString(0);
            if (StringUtils.isBlank(firstElement) || !firstElement.contains("SUC")) {
                result.errorMsg = firstElement;
                result.setSuccess(false);
                return result;
            }
            result.setSuccess(true);
            // optJSONObject gives null when "data" is absent, so getData may receive null.
            result.setData(getData(jsonObject.optJSONObject("data")));
            return result;
        }

        protected abstract T getData(JSONObject data);
    }

    /**
     * Returns true only when account, a registered AuthService and errorMsg are all present and
     * errorMsg names ERR_SID_INVALID or ERRCODE_AUTH_REJECT. It calls nothing on AuthService
     * itself. A failure with null errorMsg, such as a missing ret, returns false, so callers do
     * not retry.
     */
    protected boolean checkRefreshMtopSid(IAccount account, ECloudResult ecloudResult) {
        AuthService authService = ServiceManager.getInstance().getService(AuthService.class);
        if (account != null && authService != null && ecloudResult != null && ecloudResult.errorMsg != null &&
                (ecloudResult.errorMsg.contains("ERR_SID_INVALID") || ecloudResult.errorMsg.contains("ERRCODE_AUTH_REJECT"))) {
            return true;
        }
        return false;
    }

    protected IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    protected Map<String, String> calcParams(IAccount account, String api, Map<String, String> params) {
        return calcParams(configManager, account, api, params);
    }

    /**
     * When the session id has expired, it logs a monitor event and calls refreshLoginInfo before
     * getMtopSid is read below. The given params map is filled in place, and the return value is
     * whatever MTopUtils.calcParams gives back.
     */
    public static Map<String, String> calcParams(ConfigManager configManager, IAccount account, String api, Map<String, String> params) {
        if (account.isMTopSidExpired()) {
            AuthService authService = ServiceManager.getInstance().getService(AuthService.class);
            if (authService != null) {
                IcbuTrack.icbuMonitorTrack("LogoutDialog", new TrackMap("entry", "BaseApi_calcParams").addMap("loginId", account.getNick()).addMap("api", api));
                authService.refreshLoginInfo(account.getLongNick(), "BaseApi_calcParams");
            }
        }

        // Callers that pass null receive the filled fields only through the returned map.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        params.put("api", api);
        params.put("v", "1.0");
        params.put("sid", account.getMtopSid());
        params.put("ttid", configManager.getString("APP_TTID"));
        params.put("ecode", account.getEcode());
        // 只上报密钥是否存在，不上报密钥本身
        IcbuTrack.icbuMonitorTrack("LogoutDialogAppKey", new TrackMap("entry", "BaseApi_calcParams").addMap("loginSDKAppKey", configManager.getLoginSDKAppkey()).addMap("loginSDKSecret", String.valueOf(!StringUtils.isBlank(configManager.getLoginSDKSecret()))));
        // Passes the configured IMEI, IMSI, app key and secret along with the filled map.
        return MTopUtils.calcParams(params, configManager.getString("IMEI"),
                configManager.getString("IMSI"), configManager.getLoginSDKAppkey(), configManager.getLoginSDKSecret());
    }

    /**
     * Used by ApiUploadToJanGo to cache Jango tokens per user.
     */
    protected DBProvider daldafenDAO = DBManager.getDBProvider();

    ConfigManager configManager = ConfigManager.getInstance();

    /**
     * Returns null for a null object or a fileId that is not numeric. optString gives "" for a
     * missing fileId, Long.parseLong throws on it, and the catch returns null. Other absent fields
     * fall back to "" or 0.
     */
    protected static RemoteFile parseFile(JSONObject j, long userId) {
        if (j == null) {
            return null;
        }

        try {
            RemoteFile entry = new RemoteFile();
            entry.setUserId(userId);
            String strFileId = j.optString("fileId");
            if (strFileId != null) {
                long fileId = Long.parseLong(strFileId);
                entry.setFileId(fileId);
            }

            entry.setContentType(j.optInt("contentType"));
            entry.setCreaterId(j.optLong("createrId"));
            entry.setCreateTime(j.optString("createTime"));
            entry.setDescribe(j.optString("describe"));
            entry.setDownloadUrl(j.optString("downloadUrl"));
            entry.setExtension(j.optString("extension"));
            entry.setFileName(j.optString("fileName"));
            entry.setFileType(j.optInt("fileType"));
            entry.setInodeId(j.optString("inodeId"));
            entry.setIsShareFile(j.optInt("isShareFile"));
            entry.setLength(j.optLong("length"));
            entry.setMd5(j.optString("md5"));
            entry.setModifiedTime(j.optString("modifiedTime"));
            entry.setMountSpaceId(j.optLong("mountSpaceId"));
            // A parentId of zero, below zero or absent is stored as -1; for example 0 gives -1 and
            // 42 stays 42.
            long parentId = j.optLong("parentId");
            // 没有父目录时记为-1
            if (parentId <= 0) {
                entry.setParentId(-1L);
            } else {
                entry.setParentId(parentId);
            }
            entry.setPath(j.optString("path"));
            entry.setSpaceId(j.optLong("spaceId"));
            entry.setSpaceType(j.optInt("spaceType"));
            entry.setThumbnailPrefix(j.optString("thumbnailPrefix"));
            entry.setVersion(j.optInt("version"));
            entry.setThumbnailUrl(j.optString("thumbnailUrl"));

            return entry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same field mapping and null rules as parseFile, but it fills a QTaskAttachments.
     */
    protected static QTaskAttachments parseSysFile(JSONObject j, long userId){
        if (j == null) {
            return null;
        }

        try {
            QTaskAttachments entry = new QTaskAttachments();
            entry.setUserId(userId);

            String strFileId = j.optString("fileId");
            if (strFileId != null) {
                long fileId = Long.parseLong(strFileId);
                entry.setFileId(fileId);
            }

            entry.setContentType(j.optInt("contentType"));
            entry.setCreaterId(j.optLong("createrId"));
            entry.setCreateTime(j.optString("createTime"));
            entry.setDescribe(j.optString("describe"));
            entry.setDownloadUrl(j.optString("downloadUrl"));
            entry.setExtension(j.optString("extension"));
            entry.setFileName(j.optString("fileName"));
            entry.setFileType(j.optInt("fileType"));
            entry.setInodeId(j.optString("inodeId"));
            entry.setIsShareFile(j.optInt("isShareFile"));
            entry.setLength(j.optLong("length"));
            entry.setMd5(j.optString("md5"));
            entry.setModifiedTime(j.optString("modifiedTime"));
            entry.setMountSpaceId(j.optLong("mountSpaceId"));
            long parentId = j.optLong("parentId");
            // 没有父目录时记为-1
            if (parentId <= 0) {
                entry.setParentId(-1L);
            } else {
                entry.setParentId(parentId);
            }
            entry.setPath(j.optString("path"));
            entry.setSpaceId(j.optLong("spaceId"));
            entry.setSpaceType(j.optInt("spaceType"));
            entry.setThumbnailPrefix(j.optString("thumbnailPrefix"));
            entry.setVersion(j.optInt("version"));
            entry.setThumbnailUrl(j.optString("thumbnailUrl"));

            return entry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
