package com.alibaba.intl.android.graphics;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its owner weakly: the background work runs only while the owner is
 * still there, and is handed the owner.
 *
 * @param <WeakTarget> the owner, e.g. the screen or proxy that started the task
 */
public abstract class WeakAsyncTask<WeakTarget, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    /** The owner, or null once it is gone. */
    protected WeakTarget getTarget() {
        return mTarget.get();
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        if (target == null) {
            return null;
        }
        return doInBackground(target, params);
    }

    /** The background work, with the owner that is still there. */
    protected abstract Result doInBackground(WeakTarget target, Params... params);
}
