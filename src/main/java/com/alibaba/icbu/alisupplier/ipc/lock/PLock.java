/*
 * Gives cross-process locks on single bytes of one shared file, NAME, in the app's files
 * directory. lock gets the file's channel from the synchronized getFileChannel, which keeps one
 * static channel for every caller in the process. It then locks the one byte at the given index
 * and wraps the FileLock in a PLockHandle. lockQuietly returns null instead of throwing.
 */
package com.alibaba.icbu.alisupplier.ipc.lock;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 *
 * 系统提供的跨进程文件锁, 同一进程内的lock调用会串行化, 需要使用方自己处理线程间的锁
 *
 * 因为lock调用后, 进程退出或者前端调用unlock, 系统会自动释放锁, 所以系统接口未提供lock对象, 如果需要使用, 需要自己封装
 *
 */
class PLock {
    private final static    String              NAME="."+"p"+"l"+"o"+"c"+"k"   ;

    private static          FileChannel         fileChannel                  ;
    private static          RandomAccessFile    randomAccessFile             ;

    private PLock() {}

    private static synchronized FileChannel getFileChannel(final Context context) throws LockException{
        try {
            // A channel that has been closed is replaced as well, and the old RandomAccessFile is
            // closed first so its descriptor is released.
            if (fileChannel==null||!fileChannel.isOpen()) {
                if (randomAccessFile!=null) randomAccessFile.close();
                fileChannel=(randomAccessFile = new RandomAccessFile(context.getFilesDir().getAbsoluteFile() + File.separator + NAME, "rw")).getChannel();
            }
            return fileChannel;
        }catch (Exception e) {
            throw new LockException(e.getMessage(), e);
        }
    }

    public static PLockHandle lock(final Context context, final short index, final boolean shared) throws LockException {
        try {
            FileChannel channel=getFileChannel(context);
            if (channel==null) throw new LockException("can not generator channel");
            // The locked region starts at index and is one byte long, so index 99 locks only byte
            // 99; channel.lock blocks until no other process holds a conflicting lock on that
            // byte.
            return new PLockHandle(channel.lock(index, 1, shared));
        }catch (LockException e) {
            throw e;
        }catch (Exception e) {
            throw new LockException(e.getMessage(), e);
        }
    }

    public static PLockHandle lockQuietly(final Context context, final short index, final boolean shared) {
        try {
            return lock(context,index,shared);
        }catch (Exception e){
            return null;
        }
    }

}
