// Stand-in for the AMP messaging SDK: ChangeSenseableKey, written from what the program's callers use.
package com.taobao.tao.amp.db.model.changesenseable;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface ChangeSenseableKey {
}
