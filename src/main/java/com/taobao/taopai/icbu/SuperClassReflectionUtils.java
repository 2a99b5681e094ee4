/*
 * Takes a music dialog, a string and a boolean, and does nothing with them.
 */
package com.taobao.taopai.icbu;

import com.taobao.taopai.business.module.music.TPMusicDialogFragment;

public class SuperClassReflectionUtils {
    public static void setFieldValue(TPMusicDialogFragment musicDialog, String p1, boolean p2) {
    }
}
