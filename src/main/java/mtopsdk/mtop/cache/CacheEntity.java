/*
 * Holds whether the API cache switch is open and the ResponseSource it applies to. Both values are
 * set once in the constructor and only read back through getters.
 */
package mtopsdk.mtop.cache;

import mtopsdk.mtop.domain.ResponseSource;

/**
 * api local cache实体 
 *
 */
public class CacheEntity {
    private boolean         apiCacheSwitchOpen;
    private ResponseSource  responseSource;

    public CacheEntity(boolean apiCacheSwitchOpen, ResponseSource responseSource){
        this.apiCacheSwitchOpen = apiCacheSwitchOpen;
        this.responseSource     = responseSource;
    }

    public ResponseSource getResponseSource() {
        return responseSource;
    }

    public boolean isApiCacheSwitchOpen() {
        return apiCacheSwitchOpen;
    }
}
