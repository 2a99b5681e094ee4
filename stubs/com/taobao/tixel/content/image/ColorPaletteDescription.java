/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.content.image): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.content.image;

public class ColorPaletteDescription {
    public int gridHeight;
    public int gridWidth;
    public int levels;
    public int origin;
}
