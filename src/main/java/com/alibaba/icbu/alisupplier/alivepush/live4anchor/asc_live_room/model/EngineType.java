/*
 * IntDef naming the push engine backends that can be passed as the engine type to init and to the
 * factory.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model;

import androidx.annotation.IntDef;

@IntDef({EngineType.TAOBAO, EngineType.AGORA, EngineType.ALIYUN})
public @interface EngineType {
    int TAOBAO = 0;
    int AGORA = 2;
    int ALIYUN = 3;
}
