package com.alibaba.openatm.openim.token;

import com.alibaba.im.common.api.pojo.DTAuthTokenPojo;
import com.alibaba.intl.android.mtop.MtopException;

/**
 * Outcome of a request for an account's IM token.
 */
public interface GetTokenCallback {

    void success(DTAuthTokenPojo authTokenPojo);

    void failed(MtopException e);
}
