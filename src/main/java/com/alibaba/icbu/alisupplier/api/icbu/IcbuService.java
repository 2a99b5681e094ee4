/*
 * Service contract for ICBU account features: building the slide-menu account view, requesting
 * account info, opening contact profiles, handling scan results, refreshing sessions and supplying
 * extras for outgoing messages. getIcbuAccountInfo returns nothing; per its own doc the result
 * arrives later over the message bus.
 */
package com.alibaba.icbu.alisupplier.api.icbu;

import android.content.Context;
import android.view.View;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

import java.util.Map;

public interface IcbuService extends IService {
    /**
     * 创建SlideMenu商家店铺和买家信息view
     *
     * @param context
     * @param icbuId
     */
    View createSlideMenuAccountInfoView(Context context, long icbuId);

    /*---------------------------------ICBU账号信息相关开始-----------------------------------------*/
    /**
     * 获取国际站账号信息, 结果通过消息总线通知
     */
    void getIcbuAccountInfo(long icbuId);
    /*---------------------------------ICBU账号信息相关结束-----------------------------------------*/

    String getCurIcbuAccountType();

    /**
     * Deprecated; the overload below also takes a Context.
     */
    @Deprecated
    boolean startProfilePage(String longLoginId, String from);

    /**
     * 打开联系人详情页
     * @param context 上下文
     * @param longLoginId 用户ID
     * @param from 来源ID
     */
    boolean startProfilePage(Context context, String longLoginId, String from);

    boolean onScanResult(String des, String content, int requestCode);

    //获取mtopAppKey
    String getMtopAppKey();

    void refreshSession(String userId, boolean isAsync);

    void setSendMessageAddExtraListener(SendMessageAddExtraListener sendMessageAddExtraListener);

    Map<String, String> getSendMessageExtra();

    /**
     * Callback whose only method returns a String-to-String map, the same shape as
     * getSendMessageExtra above; it is registered through setSendMessageAddExtraListener.
     */
    public interface SendMessageAddExtraListener {
        Map<String, String> getSendMessageExtra();
    }

}
