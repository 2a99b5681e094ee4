/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.edit.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.edit.util;

import com.rits.cloning.Cloner;

/** Deep copies of editor objects, so a session can roll back to what it started with. */
public class CloneUtils {
    private static final Cloner CLONER = new Cloner();

    public static <T> T clone(T object) {
        return object == null ? null : CLONER.deepClone(object);
    }
}
