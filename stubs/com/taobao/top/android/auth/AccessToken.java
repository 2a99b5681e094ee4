// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android.auth;

import java.util.Date;
import java.util.Map;

public class AccessToken implements java.io.Serializable {
    private long expiresIn;
    private Date startDate;

    public Map<String, String> getAdditionalInformation() {
        return null;
    }
    public ClientToken getClientToken() {
        return null;
    }
    public long getExpiresIn() {
        return expiresIn;
    }
    public RefreshToken getRefreshToken() {
        return null;
    }
    public Date getStartDate() {
        return startDate;
    }
    public Object getTokenType() {
        return null;
    }
    public String getValue() {
        return null;
    }
    public void setExpiresIn(long arg0) { this.expiresIn = arg0; }
    public void setStartDate(Date arg0) { this.startDate = arg0; }
}
