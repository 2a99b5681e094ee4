/*
 * Batches the requests of several child presenters into one server call. init gives each added
 * child a shared engine that only queues the tasks the children run. runTask commits that queue
 * through this presenter's own runAyncTask, as one AlikeGroupRequestTask or as the single task
 * alone. The success, failure or cancel of the combined request is then passed to every child,
 * tagged with that child's own task status. Children must be added before setup, since init wires
 * only the children already in the list.
 */
package com.alibaba.icbu.app.seller.presenter;

import java.util.ArrayList;
import java.util.List;

/*
aReq1>-+
aReq2>-+
 ...   +----GroupTaskEngine----ocean api
aReqN>-+
 */
public abstract class AlikeGroupRequestPresenter extends AlikeRequestPresenter {
    private final List<AlikeRequestPresenter> presenters = new ArrayList<AlikeRequestPresenter>();
    private TaskEngine groupEngine;

    public void addPresenter(AlikeRequestPresenter presenter) {
        if (presenter != null) {
            presenters.add(presenter);
        }
    }

    @Override
    public void init() {
        // Children are set up with this collecting engine instead of their default one, so their
        // runAyncTask calls queue tasks rather than send them.
        groupEngine = getGroupTaskEngine();
        for (AlikeRequestPresenter presenter : presenters) {
            presenter.setup(groupEngine);
        }
    }

    /**
     * groupEngine is assigned by init, so setup must run before this.
     */
    protected void runTask() {
        groupEngine.commit();
    }

    @Override
    public void deInit() {
        for (AlikeRequestPresenter presenter : presenters) {
            presenter.destroy();
        }
        // The list is emptied, so after deInit the children must be added again before another
        // setup.
        presenters.clear();
    }

    @Override
    public void onRequestSuccess(int taskId, Object result) {
        for (AlikeRequestPresenter presenter : presenters) {
            // Each child gets null as its result; the per-task result list from the group reply is
            // not split among them.
            presenter.onRequestSuccess(presenter.getTaskStatus(), null);
        }
    }

    @Override
    public void onRequestFailed(int taskId, int errCode, String errMsg) {
        for (AlikeRequestPresenter presenter : presenters) {
            presenter.onRequestFailed(presenter.getTaskStatus(), errCode, errMsg);
        }
    }

    @Override
    public void onRequestCancel() {
        for (AlikeRequestPresenter presenter : presenters) {
            presenter.onRequestCancel();
        }
    }

    @Override
    protected void clearAsyncTask() {
        for (AlikeRequestPresenter presenter : presenters) {
            presenter.clearAsyncTask();
        }
        // Each child recorded its queued task as current in doRunAsyncTask and would refuse new
        // runs until cleared here.
        super.clearAsyncTask();
    }

    private TaskEngine getGroupTaskEngine() {
        return new TaskEngine() {
            private static final int STATUS_GROUP_TASk = 1;
            final List<AlikeBasicRequestTask> tasks = new ArrayList<AlikeBasicRequestTask>();

            @Override
            public void runTask(AsyncPresenterTask task) {
                // Tasks of any other type are dropped without notice.
                if (task instanceof AlikeBasicRequestTask) {
                    tasks.add((AlikeBasicRequestTask) task);
                }
            }

            @Override
            public void commit() {
                int taskSz = tasks.size();
                // With 3 queued tasks one group task is sent, with 1 that task is sent as is, and
                // with 0 nothing is sent.
                if (taskSz > 1) {
                    AlikeGroupRequestTask task = new AlikeGroupRequestTask();
                    task.addTask(tasks);
                    // If this presenter already has a current task, runAyncTask starts nothing,
                    // and the clear below then discards the queue.
                    runAyncTask(STATUS_GROUP_TASk, task);
                } else if (taskSz > 0) {
                    runAyncTask(STATUS_GROUP_TASk, tasks.get(0));
                }
                tasks.clear();
            }
        };
    }
}
