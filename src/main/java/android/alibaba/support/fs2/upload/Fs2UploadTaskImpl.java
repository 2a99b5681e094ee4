/*
 * Runs one file upload and reports its start, progress, success and failure to a FileCallback.
 * start() runs the upload on the calling thread and invokes the callback directly. asyncStart()
 * runs it on an executor and posts Handler messages so the callback runs on the thread that called
 * asyncStart. run() blocks re-entry with isRunning, creates a FileDownloader and an
 * Fs2UploadHandler when none were injected, turns the file into a Resource and relays the
 * handler's callbacks through the onUpload* methods. The file, callback, secure level and max size
 * must be set before starting, because run reads them.
 */
package android.alibaba.support.fs2.upload;

import android.alibaba.support.fs2.executor.FileExecutor;
import android.os.Handler;
import android.os.Message;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;
import com.alibaba.intl.android.network.task.internal.FileDownloader;
import com.alibaba.intl.android.network.task.internal.UploadHandler;

import java.io.File;
import java.util.concurrent.Executor;

public class Fs2UploadTaskImpl implements Fs2UploadTask, Handler.Callback {

    /**
     * Message codes posted by the onUpload* methods in async mode; handleMessage maps each one to
     * a single callback method.
     */
    private static final int    MSG_START   = 1;

    private static final int    MSG_UPDATE  = 2;

    private static final int    MSG_SUCCESS = 3;

    private static final int    MSG_FAILURE = 4;

    /**
     * Volatile so that isRunning() and start() on other threads see the current value. It is set
     * inside run's synchronized block and cleared in its finally block.
     */
    private volatile boolean    isRunning;

    /**
     * Decides whether the onUpload* methods post to the handler or call the callback inline.
     * asyncStart and start each set it before a run.
     */
    boolean                     isAsync = true;

    private int                 secureLevel;

    private Downloader<File>    downloader;

    private UploadHandler<Fs2UploadResult>   uploadHandler;

    private File                file;

    private FileCallback<File, Fs2UploadResult>    callback;

    private Handler             handler;

    /**
     * Copied into an Fs2UploadHandler at the start of every run, so it must be set before the task
     * starts.
     */
    private long                mUploadFileMaxSize = 0;

    /**
     * startTime is recorded in onUploadStart. fileSize stays -1 until setUploadFile receives a
     * non-null file.
     */
    long startTime = 0;

    long fileSize = -1;

    /**
     * Leaves the downloader and the upload handler null, so run creates the default
     * implementations.
     */
    public Fs2UploadTaskImpl(){
        this(null,null);
    }

    public Fs2UploadTaskImpl(Downloader<File> fileDownloader,UploadHandler<Fs2UploadResult> uploadHandler){
        this.downloader = fileDownloader;
        this.uploadHandler = uploadHandler;
    }

    @Override
    public void asyncStart(Executor executor){
        // new Handler(Callback) binds to the calling thread's Looper, so asyncStart must be called
        // from a thread that has one. Callbacks are then delivered on that thread.
        handler = new Handler(this);
        isAsync = true;
        executor.execute(this);
    }

    @Override
    public void asyncStart(){
        asyncStart(FileExecutor.getFileExecutor());
    }


    @Override
    public void cancel(){
        // Has an effect only once an upload handler exists. It is either injected or created by
        // run.
        if(uploadHandler != null){
            uploadHandler.cancel();
        }
    }

    @Override
    public  void setUploadFileMaxSize(long uploadFileMaxSize) {
        this.mUploadFileMaxSize = uploadFileMaxSize;
    }


    @Override
    public boolean handleMessage(Message msg){
        if(msg.what == MSG_START){
            if(callback != null){
                callback.onStart(this,file);
            }
            return true;
        }else if(msg.what == MSG_UPDATE){
            if(callback != null){
                // The array is {finished, total}, built in onUploadUpdate.
                long len[] = (long[])msg.obj;
                callback.onUpdate(this,file,len[0],len[1]);
            }
            return true;
        }else if(msg.what == MSG_SUCCESS){
            if(callback != null){
                Fs2UploadResult result = (Fs2UploadResult)msg.obj;
                callback.onSuccess(this,file,result);
            }
            return true;
        }else if(msg.what == MSG_FAILURE){
            if(callback != null){
                Throwable throwable = (Throwable)msg.obj;
                callback.onFailure(this,file,throwable);
            }
            return true;
        }
        // Returning false for unknown codes lets the Handler fall back to its own handleMessage.
        return false;
    }

    @Override
    public boolean isRunning(){
        return isRunning;
    }

    public void onUploadStart(){
        if(isAsync) {
            handler.sendEmptyMessage(MSG_START);
        }else{
            if(callback != null){
                callback.onStart(this,file);
            }
        }
        // The time is taken after the start notification has been sent or posted.
        startTime = System.currentTimeMillis();
    }

    public void onUploadUpdate(long len, long total){
        if(isAsync) {
            // Both counts go into one array because a Message carries a single obj.
            long msg[] = new long[]{len, total};
            Message message = handler.obtainMessage(MSG_UPDATE,msg);
            handler.sendMessage(message);
        }else{
            if(callback != null){
                callback.onUpdate(this,file,len,total);
            }
        }
    }

    public void onUploadSuccess(Fs2UploadResult result){
        if(isAsync) {
            Message msg = handler.obtainMessage(MSG_SUCCESS,result);
            handler.sendMessage(msg);
        }else{
            if(callback != null){
                callback.onSuccess(this,file,result);
            }
        }
    }

    public void onUploadFailure(Throwable t){
        if(isAsync) {
            Message message = handler.obtainMessage(MSG_FAILURE,t);
            handler.sendMessage(message);
        }else{
            if(callback != null){
                callback.onFailure(this,file,t);
            }
        }
    }

    @Override
    public void run(){
        // The check and the set share one lock, so when two threads call run together only the
        // first proceeds and the second returns at once.
        synchronized (this) {
            if(isRunning){
                return;
            }
            isRunning = true;
        }

        try {
            onUploadStart();

            if (downloader == null) {
                downloader = new FileDownloader();
            }
            // The Resource is built from whatever setUploadFile stored.
            Resource resource = downloader.createResource(file);

            if (uploadHandler == null) {
                uploadHandler = new Fs2UploadHandler(this, file);
            }
             // Re-applied on every run, so an injected Fs2UploadHandler also picks up the current
             // limit.
             if (uploadHandler instanceof Fs2UploadHandler) {
                ((Fs2UploadHandler)uploadHandler).mUploadFileMaxSize = mUploadFileMaxSize;
            }
            uploadHandler.doUpload(resource,secureLevel, new FileCallback<File, Fs2UploadResult>() {

                // Ignored because onUploadStart has already reported the start.
                @Override
                public void onStart(FileTask task, File local) {

                }

                @Override
                public void onUpdate(FileTask task, File local, long finish, long total) {
                    onUploadUpdate(finish, total);
                }

                @Override
                public void onSuccess(FileTask task, File local, Fs2UploadResult result) {
                    onUploadSuccess(result);
                }

                @Override
                public void onFailure(FileTask task, File local, Throwable throwable) {
                    onUploadFailure(throwable);
                }
            });
        }catch (Throwable t){
            // Any Throwable, including one from createResource or doUpload, goes through the same
            // failure path as upload errors.
            t.printStackTrace();
            onUploadFailure(t);
        }finally{
            // Cleared once doUpload returns or throws, which allows the same task to be run again.
            isRunning = false;
        }
    }

    @Override
    public void setUploadFile(File file) {
        this.file = file;
        if(file != null){
            // The size is captured when the file is set, not at upload time. A null file leaves
            // the previous fileSize in place.
            fileSize = file.length();
        }
    }

    @Override
    public void setCallback(FileCallback<File, Fs2UploadResult> cb) {
        this.callback = cb;
    }

    @Override
    public void setSecureLevel(int level) {
        this.secureLevel = level;
    }

    @Override
    public void start(){
        // This check runs without the lock, but run's synchronized check still prevents two
        // concurrent runs.
        if(isRunning){
            return;
        }
        // asyncStart sets isAsync again, so each run calls back in the mode it was started with.
        isAsync = false;
        run();
    }
}
