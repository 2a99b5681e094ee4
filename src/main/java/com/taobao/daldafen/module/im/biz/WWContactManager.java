/*
 * Declares two flag values for moving a contact out of the blacklist, by deleting it or turning it
 * into a stranger, and an annotation that restricts int parameters to those values.
 */
package com.taobao.daldafen.module.im.biz;

import androidx.annotation.IntDef;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WWContactManager extends BaseManager {

    public static final int MOVE_CONTACT_FROM_BLACK_FLAG_DELETE = 0;
    public static final int MOVE_CONTACT_FROM_BLACK_FLAG_STRANGER = 1;

    /**
     * With SOURCE retention, lint checks annotated ints while building, and nothing of the
     * annotation remains at runtime.
     */
    @IntDef({MOVE_CONTACT_FROM_BLACK_FLAG_DELETE, MOVE_CONTACT_FROM_BLACK_FLAG_STRANGER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoveContactFromBlackFlag {
    }

}
