/*
 * Poster path lookup that returns null for every intent.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;

public class PosterImageContract {
    public static String getPosterImagePath(Intent intent) {
        return null;
    }
}
