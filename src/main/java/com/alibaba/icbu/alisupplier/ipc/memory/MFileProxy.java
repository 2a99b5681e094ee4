/*
 * Picks where an MFile comes from. When ProcessUtils.isMessageCenterProcess() is true, the file is
 * taken from HostMFilePool directly; otherwise GuestMFilePool fetches it from the provider. A null
 * or empty name, or a length of zero or less, throws MFileException.
 */
package com.alibaba.icbu.alisupplier.ipc.memory;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;

/**
 *
 * 内存共享实现的代理
 * 与provider同进程时直接使用{@link HostMFilePool}中的{@link MFile},跨进程通过binder获取
 *
 */
public class MFileProxy {

    private final static String TAG="MFileProxy";

    public static MFile getMFile(Context context, String name,int len) throws MFileException {
        if (!TextUtils.isEmpty(name)&&len>0) {
            return sameProcessWithProvider(context)?HostMFilePool.getInstance().get(name, len):GuestMFilePool.getInstance().get(context, name,len);
        }
        if (SystemUtils.DEBUG) SystemUtils.logE(TAG,"getMFile failed,cause param invalid!");
        throw new MFileException("param invalid!");
    }

    private static boolean sameProcessWithProvider(Context context){
        if (ProcessUtils.isMessageCenterProcess()) return true;
        return false;
    }
}
