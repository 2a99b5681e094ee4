/*
 * Stand-in for the API gateway SDK (mtopsdk): what the gateway answered. The JSON body
 * {"api","v","ret":["CODE::message"],"data":{...}} is kept as bytes and parsed into the api, version,
 * return code, message and data object; a failed transfer carries a network error code instead.
 */
package mtopsdk.mtop.domain;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;
import org.json.JSONArray;
import org.json.JSONObject;

public class MtopResponse implements Serializable, IMTOPDataObject {
    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private transient JSONObject dataJsonObject;
    private Map<String, List<String>> headerFields;
    private int responseCode;
    private ResponseSource source = ResponseSource.NETWORK_REQUEST;
    private transient MtopStatistics mtopStat;
    private volatile boolean parsed;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Reads api, v, ret and data out of the JSON body, once. */
    public void parseJsonByte() {
        if (parsed) {
            return;
        }
        synchronized (this) {
            if (parsed) {
                return;
            }
            parsed = true;
            if (bytedata == null || bytedata.length == 0) {
                if (retCode == null) {
                    retCode = "ANDROID_SYS_JSONDATA_BLANK";
                    retMsg = "The answer has no body";
                }
                return;
            }
            try {
                JSONObject json = new JSONObject(new String(bytedata, StandardCharsets.UTF_8));
                if (api == null) {
                    api = json.optString("api", null);
                }
                if (v == null) {
                    v = json.optString("v", null);
                }
                JSONArray retArray = json.optJSONArray("ret");
                if (retArray != null) {
                    ret = new String[retArray.length()];
                    for (int i = 0; i < retArray.length(); i++) {
                        ret[i] = retArray.optString(i);
                    }
                    if (ret.length > 0) {
                        String first = ret[0];
                        int sep = first.indexOf("::");
                        if (sep >= 0) {
                            retCode = first.substring(0, sep);
                            retMsg = first.substring(sep + 2);
                        } else {
                            retCode = first;
                            retMsg = "";
                        }
                    }
                }
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    dataJsonObject = data;
                }
            } catch (Exception e) {
                retCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
                retMsg = "The answer could not be parsed";
            }
        }
    }

    public String getApi() {
        if (api == null && !parsed) {
            parseJsonByte();
        }
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        if (v == null && !parsed) {
            parseJsonByte();
        }
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getRetCode() {
        if (retCode == null && !parsed) {
            parseJsonByte();
        }
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        if (retMsg == null && !parsed) {
            parseJsonByte();
        }
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String[] getRet() {
        if (ret == null && !parsed) {
            parseJsonByte();
        }
        return ret;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
        this.parsed = false;
    }

    public JSONObject getDataJsonObject() {
        if (dataJsonObject == null && !parsed) {
            parseJsonByte();
        }
        return dataJsonObject;
    }

    public void setDataJsonObject(JSONObject dataJsonObject) {
        this.dataJsonObject = dataJsonObject;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public ResponseSource getSource() {
        return source;
    }

    public void setSource(ResponseSource source) {
        this.source = source;
    }

    public MtopStatistics getMtopStat() {
        return mtopStat;
    }

    public void setMtopStat(MtopStatistics mtopStat) {
        this.mtopStat = mtopStat;
    }

    public boolean isApiSuccess() {
        return "SUCCESS".equals(getRetCode());
    }

    public boolean isApiLockedResult() {
        return responseCode == 420 || "FAIL_SYS_API_LOCKED".equals(getRetCode());
    }

    /** A transfer that failed before the gateway answered (see MtopBuilder). */
    public boolean isNetworkError() {
        String code = getRetCode();
        return code != null && (code.startsWith("ANDROID_SYS_NETWORK_ERROR")
                || "ANDROID_SYS_NO_NETWORK".equals(code) || "ANDROID_SYS_NETWORK_TIMEOUT".equals(code));
    }

    public boolean isSystemError() {
        String code = getRetCode();
        return code != null && (code.startsWith("FAIL_SYS_") || code.startsWith("ANDROID_SYS_"));
    }

    public boolean isSessionInvalid() {
        String code = getRetCode();
        return "FAIL_SYS_SESSION_EXPIRED".equals(code) || "ERR_SID_INVALID".equals(code)
                || "ANDROID_SYS_LOGIN_CANCEL".equals(code);
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", headerFields=" + headerFields + "]";
    }
}
