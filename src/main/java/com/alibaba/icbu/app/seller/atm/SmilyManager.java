package com.alibaba.icbu.app.seller.atm;

import android.alibaba.openatm.util.SmilyUtils;
import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.icbu.openatm.AppContext2;

/**
 * The IM smileys: their names (the shortcuts typed for them) and images, in the same order.
 */
public final class SmilyManager {
    private static final SmilyManager INSTANCE = new SmilyManager();

    private SmilyManager() {
    }

    public static SmilyManager getInstance() {
        return INSTANCE;
    }

    private static SmilyUtils smilies() {
        Context context = AppContext2.getContext();
        return context == null ? null : SmilyUtils.getInstance(context);
    }

    /**
     * The shortcut of each smiley, or null when the smileys are not there.
     */
    public String[] getNames() {
        SmilyUtils smilies = smilies();
        return smilies == null ? null : smilies.getShortCuts();
    }

    /**
     * The image of each smiley, in the order of getNames, or null when the smileys are not there.
     */
    public Bitmap[] getBitmaps() {
        SmilyUtils smilies = smilies();
        String[] names = smilies == null ? null : smilies.getShortCuts();
        if (names == null) {
            return null;
        }
        Bitmap[] bitmaps = new Bitmap[names.length];
        for (int i = 0; i < names.length; i++) {
            bitmaps[i] = smilies.getSmilyByIndex(i);
        }
        return bitmaps;
    }
}
