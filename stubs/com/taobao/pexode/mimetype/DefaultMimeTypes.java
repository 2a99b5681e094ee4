/*
 * Stand-in for the Pexode image decoder (com.taobao.pexode.mimetype): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
    public static final int WEBP = 1;
    public static final int WEBP_A = 2;
}
