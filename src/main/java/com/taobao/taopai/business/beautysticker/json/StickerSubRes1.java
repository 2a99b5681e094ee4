/*
 * Holds one sub-resource of a sticker as read from and written to JSON by fastjson: offsets,
 * scale, blend mode, opacity, index and data lists, and per-aspect-ratio offsets. The action and
 * type strings are held as ints through the a_2 calls, and the enabled aspect ratios are packed
 * into aspectModeMask, which reaches JSON only through the boolean getters. Transient file and
 * sprite-sheet arrays stay out of JSON.
 */
package com.taobao.taopai.business.beautysticker.json;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.stage.content.a_2;

import java.io.File;
import java.io.Serializable;

public class StickerSubRes1 implements Serializable{
    /**
     * Shared zero-length arrays give instances non-null defaults without allocating new empty
     * arrays.
     */
    static final StickerSubRes1[] ARRAY = new StickerSubRes1[0];
    static final String[] STRING_ARRAY = new String[0];
    static final File[] FILE_ARRAY = new File[0];
    static final int[] INT_ARRAY = new int[0];
    /**
     * modes, bitwise OR
     */
    @JSONField(serialize = false)
    public int aspectModeMask;
    /**
     * Stays -1 until setAction stores a value; getAction and setAction both carry the JSON name
     * action.
     */
    public int actionI = -1;
    @JSONField(name = "offset")
    public @Nullable
    float[] offset;
    @JSONField(name = "scale")
    public float scale;
    @JSONField(name = "i")
    public String[] indexList;
    @JSONField(name = "d")
    public String[] dataList;

    @JSONField(serialize = false)
    public transient File[] spriteSheetPathList;
    @JSONField(serialize = false)
    public transient @Nullable
    SpriteSheet1[] spriteSheetList;

    @JSONField(serialize = false)
    public transient File[] imagePathList;


    @JSONField(serialize = false)
    public int typeI;

    public int tier;
    @JSONField(name = "s169_offset")
    public float[] mode16v9Offset;
    @JSONField(name = "gif_offset")
    public float[] mode1v1Offset;
    @JSONField(name = "s34_offset")
    public float[] mode3v4Offset;

    @JSONField(name = "layerCompositeMode")
    public int blendMode;//default
    @JSONField(name = "layerOpaqueness")
    public float opacity;//default

    /**
     * modes, bitwise OR
     */
    private void setModeBit(int bit, boolean enable) {
        // Bits 2, 4 and 8 mark 1:1, 3:4 and 16:9. Example: from 0, enabling 3:4 gives 4, enabling
        // 16:9 gives 12, and disabling 3:4 gives 12 & ~4 = 8.
        if (enable) {
            aspectModeMask = bit | aspectModeMask;
        } else {
            aspectModeMask = (~bit) & aspectModeMask;
        }
    }

    private boolean hasModeBit(int bit) {
        return (aspectModeMask & bit) > 0 ? true : false;
    }

    @JSONField(name = "action")
    public String getAction() {
        return a_2.a(actionI);
    }

    public @Nullable
    String getType() {
        return a_2.e(typeI, null);
    }

    @JSONField(name = "s169")
    public boolean is16_9Enable() {
        return hasModeBit(8);
    }

    @JSONField(name = "gif")
    public boolean is1_1Enable() {
        return hasModeBit(2);
    }

    @JSONField(name = "s34")
    public boolean is3_4Enable() {
        return hasModeBit(4);
    }

    public void set1_1Enable(boolean enable) {
        setModeBit(2, enable);
    }

    public void set3_4Enable(boolean enable) {
        setModeBit(4, enable);
    }

    public void set9_16Enable(boolean enable) {
        setModeBit(8, enable);
    }

    @JSONField(name = "action")
    public void setAction(String action) {
        this.actionI = a_2.b(action);
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.typeI = a_2.d(type);
    }

    /**
     * These defaults hold until fastjson fills the fields: empty arrays keep the list fields
     * non-null, scale is 1, opacity 100 and blend mode 0.
     */
    public StickerSubRes1() {
        indexList = dataList = STRING_ARRAY;
        spriteSheetPathList = imagePathList = FILE_ARRAY;
        spriteSheetList = SpriteSheet1.ARRAY;
        scale = 1f;
        blendMode = 0;
        opacity = 100f;
    }

}
