/*
 * Holds the endpoint URLs for the business-friend sync calls. Each URL is assembled at compile
 * time from the scheme, the host, an /openapi/param2/ segment, API version 10, the namespace, and
 * an operation name with a trailing id.
 */
package android.alibaba.businessfriends.sdk;

public class ApiAccsConfig {

    private static final String URL_SCHEME = "https://";
    private static final String URL_DOMAIN = "gateway.example";
    private static final String URL_SCHEME_HOST = URL_SCHEME + URL_DOMAIN;
    private static final String URL_API_VERSION = "10";
    private static final String URL_API_SPACE_NAME = "ali.intl.mobile";

    /**
     * Target of ApiAccs.dataVersionNotice; _PULL_CHANGE_RECORDS below is the target of
     * pullChangeRecords.
     */
    public static final String _DATA_VERSION_NOTICE =
            URL_SCHEME_HOST + "/openapi/param2/"
                    + URL_API_VERSION + "/" + URL_API_SPACE_NAME
                    + "/businessFriendDataVersionNotice" + "/" + "74147";

    public static final String _PULL_CHANGE_RECORDS =
            URL_SCHEME_HOST + "/openapi/param2/"
                    + URL_API_VERSION + "/" + URL_API_SPACE_NAME
                    + "/businessFriendPullChangeRecrods" + "/" + "74147";

}
