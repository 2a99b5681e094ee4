/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.external): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.external;

public class BitmapSize {
    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
