/*
 * Holds one process-wide KVUri built from a provider authority. init builds it once under a lock
 * and ignores later calls, and URI throws until init has run.
 */
package com.privivel.preference.core;

public class KVEnv {
    private static volatile KVUri kvUri;

    public static KVUri URI(){
        if (kvUri == null){
            throw new RuntimeException("KVEnv has not init, please invoke KVEnv.init() before use");
        }
        return kvUri;
    }

    public static synchronized void init(String authority){
        if (kvUri == null){
            KVUri uri = new KVUri();
            uri.init(authority);
            kvUri = uri;
        }
    }

    public static boolean hasInit(){
        return kvUri != null;
    }
}
