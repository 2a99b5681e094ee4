/*
 * Stores each template as one file inside a folder under the app's cache directory, with the key
 * used as the file name. An empty directory name falls back to "fb_temps". With a null context the
 * folder stays null: get and getAllCache then return null, put does nothing, and the failure is
 * reported once to the monitor if one is set. Writes never overwrite an existing file and swallow
 * IOException.
 */
package com.alibaba.intl.android.freeblock.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.freeblock.config.ConfigCenter;
import com.alibaba.intl.android.freeblock.util.IOUtil;

import java.io.File;
import java.io.IOException;

public class DiskFileCache implements ICache{

    private Context mContext;

    private File mCacheDir;//所有模板文件放到这个文件夹下

    public DiskFileCache(Context context , String dir){
        mContext = context;
        // Example: dir "" gives the folder <context cache dir>/fb_temps.
        mCacheDir = getCacheDir(mContext , TextUtils.isEmpty(dir) ? "fb_temps" : dir);
    }

    private File getCacheDir(Context context , String dir){
        if(context == null || TextUtils.isEmpty(dir)){
            if(ConfigCenter.getInstance().getMonitor() != null){
                // The monitor is optional, so the event is tracked only when ConfigCenter has one.
                ConfigCenter.getInstance().getMonitor().track("DiskCacheCantBuild" , null);
            }
            return null;
        }
        return new File(context.getCacheDir() , dir);
    }

    @Override
    public String get(String key) {
        if(mCacheDir == null){
            return null;
        }
        // The key is joined straight to the folder path, so it must be usable as a file name.
        return IOUtil.readFileToString(new File(mCacheDir , key));
    }

    @Override
    public String[] getAllCache() {
        if(mCacheDir == null){
            return null;
        }
        try{
            if(mCacheDir.exists()){
                // The returned file names are the keys that were saved with put.
                return mCacheDir.list();
            }
        }catch (Exception e){
        }
        return null;
    }

    @Override
    public void put(String key, String value) {
        if(mCacheDir == null){
            return;
        }
        try{
            if(!mCacheDir.exists()){
                // mkdir creates only this one level, inside the app cache directory.
                mCacheDir.mkdir();
            }
            File file = new File(mCacheDir , key);
            // An existing file is never overwritten, and a file whose write fails is removed.
            if(!file.exists() && file.createNewFile() && !IOUtil.writeFile(file , value)){
                file.delete();
            }
        }catch (IOException e){
        }
    }

    @Override
    public void clearCache() {

    }
}
