/*
 * Keeps, per task id, one weakly held IDownloadProgressListener that supplies the download URL and
 * request headers for that task. Adding for an id that already has a listener replaces it. Each
 * notify method looks up the listener under the lock and forwards the call. It returns null when
 * the task, its id or a live listener is missing, dropping the stale map entry at the same time.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载进度监听器控制类，采用弱引用的方式存储监听器。
 */
class DownloadProgressListenerController {
    private final Object lock = new Object();
    private Map<String, WeakReference<IDownloadProgressListener>> weakReferenceListeners = new HashMap<>();

    public void addListener(String taskId, IDownloadProgressListener iDownloadProgressListener){
        if(iDownloadProgressListener != null && taskId != null){
            synchronized (lock){
                // put replaces any earlier listener for this id, so only the latest one is asked.
                weakReferenceListeners.put(taskId, new WeakReference<>(iDownloadProgressListener));
            }
        }
    }

    public void clear(){
        synchronized (lock){
            weakReferenceListeners.clear();
        }
    }

    public String notifyBuildDownloadUrl(DownloadTask task){
        if(task != null && task.getId() != null){
            String taskId = task.getId();

            synchronized (lock){
                WeakReference<IDownloadProgressListener> reference = weakReferenceListeners.get(taskId);
                IDownloadProgressListener listener;
                // A missing or collected listener gives null, and the remove also clears an entry
                // whose referent was collected.
                if(reference == null || reference.get() == null){
                    weakReferenceListeners.remove(taskId);
                    return null;
                }else{
                    listener = reference.get();
                }

                // The listener runs while lock is held, so add, remove and clear on other threads
                // wait until it returns.
                return listener.buildDownloadUrl(task);

            }
        }

        return null;
    }

    /**
     * Same lookup and cleanup as notifyBuildDownloadUrl, forwarding to buildHeaderParams instead.
     */
    public Map<String, String> notifyBuildHeaderParams(DownloadTask task){
        if(task != null && task.getId() != null){
            String taskId = task.getId();

            synchronized (lock){
                WeakReference<IDownloadProgressListener> reference = weakReferenceListeners.get(taskId);
                IDownloadProgressListener listener;
                if(reference == null || reference.get() == null){
                    weakReferenceListeners.remove(taskId);
                    return null;
                }else{
                    listener = reference.get();
                }


                return listener.buildHeaderParams(task);

            }
        }

        return null;
    }

    /**
     * A null id is ignored; an unknown id leaves the map unchanged.
     */
    public void removeListener(String taskId){
        if(taskId != null){
            synchronized (lock){
                weakReferenceListeners.remove(taskId);
            }
        }
    }
}
