/*
 * Gives no selected music: getSelectedMusic returns null whatever the intent holds.
 */
package com.taobao.taopai.business.util;

import android.content.Intent;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

public class TPBusinessUtil {
    public static MusicInfo getSelectedMusic(Intent intent) {
        return null;
    }
}
