/*
 * Serves emoticon data from the IMSmilyCache singleton. The shortcut texts and meanings are
 * fetched once when the class loads. A lazily created singleton turns an index into either a
 * bounded Drawable or a Smiley holding that index and its shortcut text. The same index is used
 * for SMILEY_TEXTS and for the cache's smileResArray.
 */
package com.taobao.daldafen.module.im.domain;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.mobileim.utility.IMSmilyCache;

import java.util.WeakHashMap;

public class Smileys {
    /**
     * 表情的快捷文本
     * ，例如"[/::)]" -> "微笑",将"/::)"作为纽带进行查找替换
     */
    public static final String[] SMILEY_TEXTS;

    public static final String[] SMILEY_CHINESE;

    /**
     * 表情的数量
     */
    public final static int SMILEY_COUNT;
    //这个字符串的时候是有意义的，它被作为了真是的表情格式
    public final static String SMILEY_PREFIX = "/:";
    static {

        SMILEY_TEXTS = IMSmilyCache.getInstance().getShortCuts();

        SMILEY_CHINESE = IMSmilyCache.getInstance().getMeanings();

        // The count comes from the shortcut array alone; getSmileyResource uses it as the upper
        // bound for indices.
        SMILEY_COUNT = SMILEY_TEXTS.length;
    }

    private static Smileys instance = null;
    /**
     * Weak keys let the garbage collector drop an entry once its boxed Integer key is no longer
     * reachable; getSmileyResource then simply reloads that drawable.
     */
    private static java.util.WeakHashMap<Integer, Drawable> smileDraws = new java.util.WeakHashMap<Integer, Drawable>(SMILEY_COUNT);

    private Context context;

    private Smileys() {
        // The application context is captured once, when the synchronized getInstance first
        // creates the single instance.
        this.context = AppContext.getInstance().getContext();
    }

    public static synchronized Smileys getInstance() {
        if (instance == null) {
            instance = new Smileys();
        }
        return instance;
    }

    /**
     * 得到表情对应的Drawable，并缓存
     */
    public Drawable getSmileyResource(int which) {
        // Indices at or above SMILEY_COUNT return null without touching the cache.
        if (which >= SMILEY_COUNT) {
            return null;
        }
        Drawable d = null;

        if (smileDraws.containsKey(which)) {
            d = smileDraws.get(which);
        }

        // On a cache miss the resource id comes from smileResArray at the same index. The loaded
        // Drawable gets bounds equal to its intrinsic size, because a Drawable with empty bounds
        // draws nothing. That same instance is then handed to every later caller.
        if (d == null) {
            int index = IMSmilyCache.getInstance().smileResArray[which];
            d = context.getResources().getDrawable(index);
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                smileDraws.put(which, d);
            }

        }
        return d;
    }

    public Smiley getSmileyByIndex(int which) {
        Smiley info = new Smiley();
        info.setIndex(which);
        // which must lie in 0..SMILEY_COUNT-1, otherwise the array access throws
        // ArrayIndexOutOfBoundsException; a new Smiley is built on every call.
        info.setText(SMILEY_TEXTS[which]);
        return info;
    }
}
