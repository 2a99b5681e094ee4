/*
 * IntDef of error severities passed to onSdkError, from UNKNOWN (0) through NORMAL to FATAL (2).
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model;

import androidx.annotation.IntDef;

@IntDef({EngineErrorType.UNKNOWN,EngineErrorType.NORMAL, EngineErrorType.FATAL})
public @interface EngineErrorType {

    int UNKNOWN = 0;
    int NORMAL = 1;
    int FATAL = 2;

}
