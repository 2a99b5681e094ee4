package android.alibaba.support.hybird.plugin;

import java.util.HashMap;

/**
 * Gives hybrid pages the logged-in user's token and the extra parameters a request to a URL
 * carries.
 */
public interface IAliHybridToken {

    /**
     * @return the access token of the logged-in user, or null when nobody is logged in
     */
    String getUserToken();

    /**
     * @return extra parameters for a request to the URL, or null for none
     */
    HashMap getExtendParams(String url);
}
