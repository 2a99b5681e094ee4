/*
 * Resolves a drawable name to its integer resource id by asking the context's resources in up to
 * three packages in turn, stopping at the first nonzero id. Found ids go into a shared LRU cache
 * of 100 entries. A result of 0 means that no package had the name, or that the context or name
 * was missing.
 */
package com.alibaba.intl.android.scan.constant;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.android.sourcingbase.SourcingBase;

public class DrawableResources {
    /**
     * Keyed by name only, so once a name is found, its id is returned for any package asked later.
     */
    static LruCache<String, Integer> resCache = new LruCache(100);
    //为了保证其他项目也能使用通用的drawable
    public static int getDrawableId(Context context, String name){
        int id = 0;
        String fromPackageName = SourcingBase.getInstance().getRuntimeContext().getPackageName();
        // The runtime's own package is tried first, and a result of 0 falls through to the two
        // fixed packages.
        id =  getDrawableId(context,name,fromPackageName);
        if ( id == 0 ){
            fromPackageName = "com.alibaba.intl.android.apps.poseidon.QrScanModule";
            id = getDrawableId(context,name,fromPackageName);
            if ( id == 0 ){
                fromPackageName = "com.alibaba.intl.android.scan";
                id = getDrawableId(context,name,fromPackageName);
            }
        }

        if ( SourcingBase.getInstance().getRuntimeContext().isDebugOrHook()){
            LogUtil.d("getDrawableId",name+"="+id);
            LogUtil.d("getDrawableId","fromPackageName="+fromPackageName);
        }
        return id;
    }

    private  static int getDrawableId(Context context, String name,String packageName){
        int result = 0;

        if(context == null || TextUtils.isEmpty(name)){
            return result;
        }

        Integer id = resCache.get(name);
        try {
            if (id == null){
                id = context.getResources().getIdentifier(name, "drawable", packageName);
                // Zero ids are never cached, so a missing name is looked up again on every call.
                if (id != 0){
                    resCache.put(name, id);
                }
            }

            if (id == null) {
                return 0;
            }

            result = id;

        } catch (Exception e) {
            result = 0;
        }catch (Throwable e) {
            // 忽略，返回0
        }

        return result;
    }
}
