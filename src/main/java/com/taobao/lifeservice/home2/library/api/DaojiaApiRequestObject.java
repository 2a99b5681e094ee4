package com.taobao.lifeservice.home2.library.api;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Base of the request bodies sent through {@link DaojiaApi}: the API name, version and ECODE /
 * SESSION flags that the api fills in before the request goes out. Subclasses add the request's
 * own fields.
 */
public class DaojiaApiRequestObject implements IMTOPDataObject {
    public String API_NAME;
    public String VERSION;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
}
