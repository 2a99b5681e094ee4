/*
 * Plain data holder pairing a gif type with image strings.
 */
package com.alibaba.intl.android.notification.load;

import java.util.List;

public class GifResourceData {
    public String gifType;
    public List<String> gifImage;
}
