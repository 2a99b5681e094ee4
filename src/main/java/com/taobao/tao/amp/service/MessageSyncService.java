/*
 * Sync service whose methods have empty bodies: getSyncListener returns null, and
 * manualMessageSync, sync and triggerSync return without acting, whatever arguments they get.
 */
package com.taobao.tao.amp.service;

public class MessageSyncService {
    public MessageSyncService() {}
    public MessageSyncService(com.taobao.tao.amp.AmpManager ampManager) {}
    public Object getSyncListener() { return null; }
    public void manualMessageSync(long arg0, long arg1) {}
    public void sync(Object arg0, long arg1, long arg2, Object arg3, Object arg4, boolean arg5, Object arg6, int arg7, String arg8) {}
    public void triggerSync(Long arg0, long arg1, boolean arg2, int arg3, String arg4) {}
}
