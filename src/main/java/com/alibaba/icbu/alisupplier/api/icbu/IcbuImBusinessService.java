/*
 * Service contract for a callback fired when message sending finishes.
 */
package com.alibaba.icbu.alisupplier.api.icbu;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

public interface IcbuImBusinessService extends IService {
    void onMessageLifeFinishSend();
}
