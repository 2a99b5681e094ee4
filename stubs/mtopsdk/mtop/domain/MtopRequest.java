/*
 * Stand-in for the API gateway SDK (mtopsdk): one gateway call, its API name, version and the JSON
 * text of its data.
 */
package mtopsdk.mtop.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MtopRequest implements Serializable, IMTOPDataObject {
    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;
    public Map<String, String> dataParams = new HashMap<>();

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    /** "apiName$version", lower-cased, the key under which answers and settings are kept. */
    public String getKey() {
        if (apiName == null || version == null) {
            return null;
        }
        return (apiName + "$" + version).toLowerCase();
    }

    public boolean isLegalRequest() {
        return apiName != null && apiName.length() > 0 && version != null && version.length() > 0
                && data != null;
    }

    @Override
    public String toString() {
        return "MtopRequest [apiName=" + apiName + ", version=" + version + ", data=" + data
                + ", needEcode=" + needEcode + ", needSession=" + needSession + "]";
    }
}
