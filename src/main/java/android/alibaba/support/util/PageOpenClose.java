/*
 * Holds per-page state in one lazily created instance: the last open or close event for each page
 * name, a (type, id) pair for each page, and a shared extra map. Callers record an event with
 * putPageEvent and mark it handled with setPageCloseConsume, which resets that page to EVENT_NONE.
 */
package android.alibaba.support.util;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class PageOpenClose {

    public static final int LOAD_PREPARE = 0;
    public static final int LOAD_ASYNC     = 1;
    public static final int LOAD_ASYNC_OK  = 2;
    public static final int LOAD_RENDER    = 3;
    
    public static final int    EVENT_NONE  = 0;
    public static final int    EVENT_OPEN  = 1;
    public static final int    EVENT_CLOSE = 2;

    /**
     * 目前支持页面－－chat
     */
    public static final String PAGE_CHAT          = "chat";

    /**
     * 目前支持页面－－chat列表
     */
    public static final String PAGE_CHAT_LIST     = "chat_list";

    /**
     * 目前支持页面－－产品详情
     */
    public static final String PAGE_PRODUCT_DETAIL = "product_detail";

    /**
     * 目前支持页面－－询盘页
     */
    public static final String PAGE_INQUIRY       = "inquiry_detail";

    /**
     * 目前支持页面－－主页
     */
    public static final String PAGE_HOME          = "home";

    /**
     * A page that was never recorded reads back as EVENT_NONE through getPageEvent; keys are page
     * names such as PAGE_CHAT.
     */
    private Map<String, Integer> sPageEvent        = new HashMap<String, Integer>();

    /**
     * Holds one pair per page; a later putPageTime for the same page replaces the earlier pair.
     */
    private Map<String, Pair<Integer,Long>> sPageTime = new HashMap<String, Pair<Integer,Long>>();

    private static PageOpenClose sInstance;
    private Map<String, String>  mExtra;

    public static PageOpenClose getInstance() {
        if (sInstance == null) {
            sInstance = new PageOpenClose();
        }
        return sInstance;
    }

    /**
     * 取上次页面事件打开关闭事件
     */
    public int getPageEvent(String page) {
        Integer event = sPageEvent.get(page);
        return event != null ? event : EVENT_NONE;
    }

    public Pair<Integer,Long> getPageTime(String page) {
        if (TextUtils.isEmpty(page)){
            return null;
        }
        return sPageTime.get(page);
    }

    /**
     * Null or empty page names are ignored here, and getPageTime returns null for them, so no
     * entry is ever stored under an empty key.
     */
    public void putPageTime(String page, int type, long seedId){
        if (TextUtils.isEmpty(page)){
            return;
        }
        Pair<Integer, Long> value = new Pair<Integer, Long>(type, seedId);
        sPageTime.put(page, value);
    }

    /**
     * Null until setExtra is called; the map is held exactly as it was passed in, so later changes
     * the caller makes to it show here.
     */
    @Nullable
    public Map<String, String> getExtra() {
        return mExtra;
    }

    public void putPageEvent(String page, int type) {
        sPageEvent.put(page, type);
    }

    public void setExtra(Map<String, String> extra) {
        mExtra = extra;
    }

    public void setPageCloseConsume(String page){
        putPageEvent(page, EVENT_NONE);
    }

}
