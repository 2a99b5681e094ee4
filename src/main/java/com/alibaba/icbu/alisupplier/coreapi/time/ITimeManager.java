/*
 * Server-time contract: sync or request server time, read it as a long, and get, set or clear
 * timestamps stored per key.
 */
package com.alibaba.icbu.alisupplier.coreapi.time;

import java.util.Date;

public interface ITimeManager {

    void syncServerTime();

    Date requestServerTime();

    public void clearTimeStamp();

    public long getServerTime();

    public String getTimeStampKey(String key);

    public long getTimeStamp(String key);

    public void setTimeStamp(String key, long timeStamp);

    public long getTimeStamp(long newTime, String key);

    public void setTimeStamp(long newTime, String key, long timeStamp);

}
