package com.taobao.taopai.business.request;

import com.taobao.taopai.business.request.faceswap.AlgorithmInvocationStatus;
import com.taobao.taopai.business.request.share.GoodsDetailQueryResult;

public class Response<T> {
    public GoodsDetailQueryResult data;

    public void from(Response<AlgorithmInvocationStatus<String>> p0) {
    }
}
