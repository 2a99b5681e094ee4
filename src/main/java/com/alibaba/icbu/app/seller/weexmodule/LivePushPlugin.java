package com.alibaba.icbu.app.seller.weexmodule;

import com.alibaba.icbu.alisupplier.alivepush.export.AlivePushPlugin;

/**
 * The live push module for container pages that call it by the name "livePush"; it answers the
 * same methods as the one registered as "live".
 */
public class LivePushPlugin extends AlivePushPlugin {
}
