/*
 * Forwards the IM service's message-sent callback to the helper singleton, which may then submit a
 * knock reply.
 */
package com.taobao.daldafen.icbu.im;

import com.alibaba.icbu.alisupplier.api.icbu.IcbuImBusinessService;

public class IcbuImBusinessServiceImpl implements IcbuImBusinessService {


    @Override
    public void onMessageLifeFinishSend() {
        IcbuImBusinessHelper.getInstance().onSendMessageIMService();
    }
}
