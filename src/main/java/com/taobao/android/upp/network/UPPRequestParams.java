// Written from the program's own callers: the members they use.
package com.taobao.android.upp.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** The request for the UPP plan config: which publication and which kind of request. */
public class UPPRequestParams implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.upp.config.get";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public String publishId;
    public String requestType;
}
