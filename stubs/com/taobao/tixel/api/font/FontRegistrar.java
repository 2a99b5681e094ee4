/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.font): registers font files under a
 * family name.
 */
package com.taobao.tixel.api.font;

public interface FontRegistrar {
    void registerFont(String familyName, String uri);
}
