/*
 * Process-wide holder of one HttpTaskAssist that runs and cancels tasks. init must run first.
 * runTask silently ignores tasks before init or after deinit, while cancelTasks and deinit throw
 * NullPointerException when no assist exists.
 */
package com.alibaba.icbu.app.seller.network;

public class HttpTaskManager {
    private HttpTaskAssist taskAssist;

    public static HttpTaskManager getInstance() {
        return Holder.sInstance;
    }

    private static class Holder {
        private static HttpTaskManager sInstance = new HttpTaskManager();
    }

    public void init(){
        taskAssist = new HttpTaskAssist();
    }

    public void deinit(){
        taskAssist.close();
        taskAssist = null;
    }

    public void cancelTasks(boolean isShouldInterruptThread) {
        taskAssist.cancelTasks(isShouldInterruptThread);
    }

    public void runTask(AsyncHttpTask task){
        if(taskAssist != null && task != null)
            taskAssist.runTask(task);
    }

}
