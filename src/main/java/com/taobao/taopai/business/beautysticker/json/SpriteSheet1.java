/*
 * Declares one static constant, ARRAY, an array of this type set to null.
 */
package com.taobao.taopai.business.beautysticker.json;

public class SpriteSheet1 {
    public static final SpriteSheet1[] ARRAY = null;
}
