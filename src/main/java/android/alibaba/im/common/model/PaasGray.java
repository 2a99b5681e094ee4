package android.alibaba.im.common.model;

/**
 * 服务器灰度查询结果，true 表示可能是paas 通道
 */
public class PaasGray {

    /**
     * Boxed, so null means no result, which is kept apart from true and false.
     */
    public Boolean result;
}
