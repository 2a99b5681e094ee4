package com.privivel.preference.core;

public class KVEnv {
    private static KVUri kvUri;

    public static KVUri URI(){
        if (kvUri == null){
            throw new RuntimeException("KVEnv has not init, please invoke KVEnv.init() before use");
        }
        return kvUri;
    }

    /**
     * Only the first call has any effect; a later call with a different authority is ignored.
     */
    public static void init(String authority){
        if (kvUri == null){
            kvUri = new KVUri();
            kvUri.init(authority);
        }
    }

    public static boolean hasInit(){
        return kvUri != null;
    }
}
