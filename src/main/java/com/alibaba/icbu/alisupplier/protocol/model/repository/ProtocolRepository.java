/*
 * Keeps an in-memory map from event name to Protocol that is filled from the Protocol database
 * table and kept in step with it. getProtocol reads the map and loads it from the database when
 * the map is empty. reloadRemote writes a successful requestProtocol result to the table and then
 * rebuilds the map. updateProtocol turns one JSON object into a Protocol, replaces the matching
 * row by protocol id and puts it in the map. Writes to the map, and the map read in getProtocol,
 * lock on the singleton.
 */
package com.alibaba.icbu.alisupplier.protocol.model.repository;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolEntity;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolRepository {

    private static final String TAG = "ProtocolRepository";

    /**
     * Cache keyed by event name; a later protocol with the same event name replaces an earlier
     * one.
     */
    private HashMap<String, Protocol> backup;

    private ProtocolRepository() {
        backup = new HashMap<String, Protocol>();
    }

    public static ProtocolRepository getInstance() {
        return Holder.instance;
    }

    public void init(IAccount account) {
        reloadLocal();
    }

    /**
     * Maps JSON fields onto a new Protocol. Booleans become 1 or 0, and a missing one counts as
     * false. A missing comProtUrl becomes an empty string, and access control is cleared.
     * parameters is stored as the array's JSON text only when that key holds an array; otherwise
     * it is left unset.
     */
    private Protocol parseJson(JSONObject json, long accountId) {
        Protocol protocol = new Protocol();
        protocol.setProtocolId(json.optLong("id"));
        protocol.setCode(json.optString("code"));
        protocol.setEventName(json.optString("eventName"));
        protocol.setHasResponse(json.optBoolean("hasResponse", false) ? 1 : 0);
        protocol.setKeepInBackground(json.optBoolean("keepInBackground", false) ? 1 : 0);
        protocol.setType(json.optString("type"));
        protocol.setLevel(json.optInt("level"));
        protocol.setUrl(json.optString("comProtUrl", ""));
        protocol.setAccessControl(null);

        JSONArray jsonArray = json.optJSONArray("parameters");
        if (jsonArray != null) {
            protocol.setParameters(jsonArray.toString());
        }
        return protocol;
    }

    private void reloadLocal() {
        List<Protocol> entities = DBManager.getDBProvider().queryForList(Protocol.class, null, null, null);
        resetCache(entities);
    }

    private APIResult<List<Protocol>> requestProtocol(IAccount account) {
        // A null account yields a failed result with no monitoring or logging.
        if (account == null) {
            APIResult<List<Protocol>> apiResult = new APIResult<>();
            apiResult.setSuccess(false);
            return apiResult;
        }
        APIResult<List<Protocol>> apiResult = new APIResult<>();
        if (apiResult.isSuccess()) {
            AppMonitor.Alarm.commitSuccess("Page_Protocol", "get");
            LogUtil.v(TAG, "/api/protocol 成功");
        } else {
            // Reports the error code if present, else the sub error code, else "0" with the error
            // string.
            if (!TextUtils.isEmpty(apiResult.getErrorCode())) {
                AppMonitor.Alarm.commitFail("Page_Protocol", "get", apiResult.getErrorCode(),
                        apiResult.getErrorString());
            } else if (!TextUtils.isEmpty(apiResult.getSubErrorCode())) {
                AppMonitor.Alarm.commitFail("Page_Protocol", "get", apiResult.getSubErrorCode(),
                        apiResult.getSubErrorString());
            } else {
                AppMonitor.Alarm.commitFail("Page_Protocol", "get", "0", apiResult.getErrorString());
            }

            LogUtil.e(TAG, "/api/protocol 失败:" + apiResult.toString());
        }
        return apiResult;
    }

    /**
     * A null or empty list leaves the current cache untouched, so an empty load never wipes
     * entries already held.
     */
    private void resetCache(List<Protocol> protocols) {
        if (protocols == null || protocols.isEmpty()) {
            return;
        }
        synchronized (this) {
            backup.clear();
            for (Protocol entity : protocols) {
                backup.put(entity.getEventName(), entity);
            }
        }
    }

    @Nullable
    public Protocol getProtocol(String eventName) {
        // Reloads only while the cache is empty; if the table is empty too, every call queries the
        // database again.
        if (backup.size() == 0) {
            reloadLocal();
        }
        synchronized (this) {
            return backup.get(eventName);
        }
    }

    public boolean reloadRemote(IAccount account) {
        APIResult<List<Protocol>> apiResult = requestProtocol(account);
        // Only a successful, non-null result touches the table and the cache, and the table is
        // written before the cache is rebuilt. An empty list still returns true but leaves the
        // cache as it was.
        if (apiResult.isSuccess() && apiResult.getResult() != null) {
            DBManager.getDBProvider().deleteInsertTx(Protocol.class, apiResult.getResult(), null, null);
            resetCache(apiResult.getResult());
            return true;
        }
        return false;
    }

    public void updateProtocol(JSONObject json, long accountId) {
        ProtocolEntity protocol = parseJson(json, accountId);
        if (protocol != null) {
            // Rows with this protocol id are replaced by the parsed one, and the cache is then
            // updated under its event name. An entry held under an earlier event name for the same
            // id stays in the map.
            String where = "PROTOCOL_ID=? ";
            String[] args = {String.valueOf(protocol.getProtocolId())};
            DBManager.getDBProvider().deleteInsertTx(Protocol.class, (Protocol) protocol, where, args);
            synchronized (this) {
                backup.put(protocol.getEventName(), (Protocol) protocol);
            }
        }
    }

    /**
     * Holds the singleton, which the JVM creates when Holder is first used through getInstance.
     */
    public static class Holder {
        static ProtocolRepository instance = new ProtocolRepository();

        private Holder() {
        }
    }
}
