/*
 * Keeps a pooled, priority-ordered group of tasks in which no two queued tasks may share a name.
 * Tasks sit in a SortedList in ascending priority order, so the base class pops the largest
 * priority value first. A parallel list of names is kept in step on add, pop and delete so that
 * duplicates can be refused. doReset empties both lists before the instance goes back to the pool.
 */
package com.taobao.android.qthread.group;

import androidx.core.util.Pools;

import androidx.recyclerview.widget.SortedList;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;

import java.util.ArrayList;
import java.util.List;

public class NormalGroup extends AbsSimpleGroup {

    private static Pools.SynchronizedPool<NormalGroup> pool = new Pools.SynchronizedPool<>(10);
    private static boolean reuse = true;

    /**
     * Takes an instance from a pool of up to ten when reuse is on, or else builds a new one. Name
     * and locking are set on every call because release cleared both on any pooled instance.
     */
    public static NormalGroup acquire(String name, boolean sync) {
        NormalGroup g = null;
        if (reuse) {
            g = pool.acquire();
        }
        if (g == null) {
            g = new NormalGroup();
        } else {
            Debug.objReUseTrace(NormalGroup.class.getSimpleName());
        }
        g.setName(name);
        g.setSync(sync);
        return g;
    }

    /**
     * The callback's change notifications are empty, so batching serves only the sort; order comes
     * from compareTaskLocked and item identity from task names.
     */
    private SortedList<ITask> sortedList = new SortedList<>(ITask.class, new SortedList.BatchedCallback(new ListCallBack(this)), 20);
    /**
     * Holds the names of queued tasks in add order; remove(Object) drops only the first matching
     * entry.
     */
    private List<String> taskNameListCache = new ArrayList<>(20);

    /**
     * Orders tasks by ascending priority value; null tasks count as priority 0.
     */
    private int compareTaskLocked(ITask t1, ITask t2) {
        int p1 = t1 == null ? 0 : t1.getPriority();
        int p2 = t2 == null ? 0 : t2.getPriority();
        if (p1 == p2) {
            return 0;
        }
        return p1 < p2 ? -1 : 1;
    }

    @Override
    public void doReset(boolean toPool) {
        super.doReset(false);
        taskNameListCache.clear();
        sortedList.clear();
        // Both lists are emptied before the instance returns to the pool, so the next acquire gets
        // an empty group.
        if (toPool && reuse) {
            pool.release(this);
        }
    }

    @Override
    public int getNextTaskPriority() {
        int priority = 200;
        int size = sortedList.size();
        if (size == 0) {
            return priority;
        } else {
            // The last element holds the largest priority value; for example, priorities 3, 7 and
            // 9 give 9. An empty group reports 200, the same value the base class starts with.
            int index = size - 1;
            return sortedList.get(index).getPriority();
        }
    }

    @Override
    public void afterAddTask(ITask task, int priority) {
        taskNameListCache.add(task.getName());
    }

    @Override
    public void afterPopTask(ITask task, int priority) {
        if (null != task) {
            taskNameListCache.remove(task.getName());
        }
    }

    @Override
    public void beforeAddTask(ITask task, int priority) {

    }

    @Override
    public boolean canAdd(ITask task) {
        // For example, while a task named "a" is queued, a second "a" is refused until the first
        // is popped or deleted.
        return task != null && !taskNameListCache.contains(task.getName());
    }

    @Override
    public boolean canPopTask(int priority) {
        return true;
    }

    @Override
    public void doAddTask(ITask task) {
        sortedList.add(task);
    }

    @Override
    public int doGetCount() {
        return sortedList.size();
    }

    @Override
    public ITask doGetTask(int index) {
        return sortedList.get(index);
    }

    @Override
    public boolean doIsEmpty() {
        return sortedList.size() == 0;
    }

    @Override
    public ITask doRemoveTask(int index) {
        return sortedList.removeItemAt(index);
    }

    @Override
    public void onTaskRemoved(ITask task) {
        if (task != null) {
            taskNameListCache.remove(task.getName());
        }
    }


    public static class ListCallBack extends SortedList.Callback<ITask> {
        private NormalGroup normalTaskGroup;

        public ListCallBack(NormalGroup normalTaskGroup) {
            this.normalTaskGroup = normalTaskGroup;
            Debug.objNewTrace(ListCallBack.class.getSimpleName());
        }

        @Override
        public int compare(ITask o1, ITask o2) {
            return normalTaskGroup.compareTaskLocked(o1, o2);
        }

        @Override
        public boolean areContentsTheSame(ITask oldItem, ITask newItem) {
            return oldItem.getStatus() == newItem.getStatus() && oldItem.getName().equals(newItem.getName());
        }

        @Override
        public boolean areItemsTheSame(ITask item1, ITask item2) {
            return item1.getName().equals(item2.getName());
        }

        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }
    }


}
