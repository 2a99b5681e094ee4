package android.alibaba.support.startreqmanage;

import androidx.annotation.NonNull;

/**
 * One start-up request: its name (a queue holds one task per name) and the work to run.
 */
public class MTopRequestTask {

    private final String mTaskName;
    private final Runnable mRunnable;
    private final boolean mBuildInAsync;

    public MTopRequestTask(String taskName, Runnable runnable) {
        this(taskName, runnable, false);
    }

    /**
     * @param buildInAsync true when the work moves off the calling thread by itself, so it may be
     *                     started on the main thread
     */
    public MTopRequestTask(String taskName, Runnable runnable, boolean buildInAsync) {
        mTaskName = taskName;
        mRunnable = runnable;
        mBuildInAsync = buildInAsync;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public Runnable getRunnable() {
        return mRunnable;
    }

    public boolean isBuildInAsync() {
        return mBuildInAsync;
    }

    @NonNull
    @Override
    public String toString() {
        return "MTopRequestTask{" + mTaskName + "}";
    }
}
