package com.alibaba.icbu.app.seller.activity.product.sdk.pojo;

/**
 * 
 * 橱窗化+取消橱窗化
 * 若成功：isSuccess == true;
 * 
 */
public class WindowProductOperateEntity
{
    /**错误消息**/
    public String errorMsg;
    
    /**是否成功**/
    public boolean isSuccess;
}
