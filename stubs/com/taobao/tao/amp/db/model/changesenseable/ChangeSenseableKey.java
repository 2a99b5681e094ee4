// Stand-in for the AMP messaging SDK: ChangeSenseableKey, marks a model field or accessor whose changes are tracked,
// with the key it has in the local store and in the remote data.
package com.taobao.tao.amp.db.model.changesenseable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ChangeSenseableKey {
    String storeKey() default "";
    String remoteKey() default "";
}
