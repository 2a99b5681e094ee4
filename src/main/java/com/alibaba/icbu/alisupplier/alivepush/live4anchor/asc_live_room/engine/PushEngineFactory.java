/*
 * Every call returns a fresh AliyunPushEngine; the engine argument does not influence which class
 * is built.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.aliyun.AliyunPushEngine;

public class PushEngineFactory {
    public BasePushEngine createPushInstance(int engine) {
        return new AliyunPushEngine();
    }
}
