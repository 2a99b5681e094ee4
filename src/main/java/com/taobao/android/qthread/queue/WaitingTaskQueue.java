/*
 * Holds tasks waiting to run, grouped by group name, and hands them out one at a time in group
 * priority order. Each group sits in a TreeMap under a pooled sort key holding its name, priority
 * and insertion time. A HashMap from group name to that same key object lets add, remove and
 * priority changes find a group without a scan. When a group's priority changes or a task is taken
 * from it, doTaskGroupPriorityChanged either drops the group if it is empty or takes its key out
 * of the tree, updates it and puts it back, so the tree order always matches the keys. Public
 * calls reach the do* methods through SyncWaitingQueue's optional lock.
 */
package com.taobao.android.qthread.queue;

import android.util.Pair;

import androidx.core.util.Pools;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.TaskMonitor;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.group.IDeleteFilter;
import com.taobao.android.qthread.group.IGroup;
import com.taobao.android.qthread.task.ITask;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 等待任务队列 1.根据任务的分组，优先级 组成一个树形队列 2.队列长度没限制 你可以丢任何多任务进去
 */
public class WaitingTaskQueue extends SyncWaitingQueue {
	/**
	 * Ordered by compareGroupsLocked: lower priority values come first, and among equal priorities
	 * the key with the older time comes first.
	 */
	private TreeMap<SortKeyLocked, IGroup> sortedMap;
	/**
	 * Maps group name to the exact key object stored in sortedMap. Both maps must gain and lose a
	 * group together.
	 */
	private HashMap<String, SortKeyLocked> sortKeyCache;
	private String name;

	public WaitingTaskQueue(String name, boolean sync) {
		this.name = name;
		setSync(sync);
		sortKeyCache = new HashMap<>(10);
		// The comparator comes from a shared pool and is bound to this queue, because it calls
		// back into compareGroupsLocked.
		sortedMap = new TreeMap<>(GroupSortComparator.acquire(this));
		Debug.objNewTrace(WaitingTaskQueue.class.getSimpleName());
	}

	/**
	 * 自定义key比较器，使得拿到的数据永远都是有序的 按照优先级 先进先出等规则 要注意gpName与优先级和更新优先级的时候
	 * sortKeyCache跟sortedMap的数据保持一致性
	 *
	 * @param key1
	 * @param key2
	 */
	private int compareGroupsLocked(SortKeyLocked key1, SortKeyLocked key2) {
		// Keys with the same name compare equal, so a lookup with the stored key instance finds
		// its entry. Keys with different names never return 0, so two groups cannot merge into one
		// entry.
		if (key1.name.equals(key2.name)) {
			return 0;
		}
		//优先级大的往后排列
		if (key1.priority == key2.priority) {
			// Example: A (priority 1, time 100), B (priority 1, time 50) and C (priority 0, time
			// 200) sort as C, B, A. The key with the larger time goes after, so groups of equal
			// priority keep first-in, first-out order.
			return key1.time >= key2.time ? 1 : -1;
		} else {
			return key1.priority >= key2.priority ? 1 : -1;
		}
	}

	/**
	 * 取出任务永远都是按照优先级最高的那个有序队列，先进先出 而每次取出之后优先级顺序都会发生变化，
	 * 需要重新更新优先级做排序，然后再记录到缓存中以保持最新顺序
	 *
	 * @param byPriority 是否按指定级别的优先级取
	 * @param lessThen   指定级别
	 */
	private Pair<String, ITask> doGetNextTask(boolean byPriority, final int lessThen) {
		if (Debug.DEBUG) {
			TaskLogger.d("WaitingTaskQueue", "qGpdoGetNextTask -- begin " + sortedMap);
		}
		if (sortedMap.size() == 0) {
			return null;
		}
		ITask baseTask = null;
		String gpName = null;
		// Walks the groups from the front of the order with higherKey, so the first group that
		// yields a task wins.
		SortKeyLocked sortKeyLocked = sortedMap.firstKey();
		IGroup group;
		while (sortKeyLocked != null) {
			if (Debug.DEBUG) {
				TaskLogger.d("WaitingTaskQueue", "qGpdoGetNextTask -- sortKeyLocked " + sortKeyLocked);
			}
			group = sortedMap.get(sortKeyLocked);
			// In limited mode, the group's current priority is compared, not the key's stored one.
			// Groups above lessThen are skipped but left in place.
			if (byPriority && group.getPriority() > lessThen) {
				sortKeyLocked = sortedMap.higherKey(sortKeyLocked);
				continue;
			}
			final int oldPriority = group.getPriority();
			// A group can return null here; the walk then moves on to the next group.
			baseTask = group.pop();
			if (Debug.DEBUG) {
				TaskLogger.d("WaitingTaskQueue", "qGpdoGetNextTask -- baseTask " + baseTask);
			}
			if (baseTask != null) {
				gpName = group.getName();
				// forceCheck is true, so a group that still has tasks gets a fresh time and moves
				// behind the other groups of its priority. For example, with B and A both at
				// priority 1 in order B, A, popping from B gives A, B, so the groups take turns.
				doTaskGroupPriorityChanged(sortKeyLocked, group, oldPriority, true);
				break;
			}
			sortKeyLocked = sortedMap.higherKey(sortKeyLocked);
		}
		// Returns null when the map is empty or no eligible group gave a task.
		return baseTask == null ? null : new Pair<>(gpName, baseTask);
	}

	/**
	 * 当一个任务从组队列出去以后，该组队列的优先级就变了。因此有可能需要对该组队列重新排序跟放置。
	 *
	 * @param sortKey
	 * @param group
	 * @param forceCheck
	 */
	private void doTaskGroupPriorityChanged(SortKeyLocked sortKey, IGroup group, int oldPriority, boolean forceCheck) {
		if (Debug.DEBUG) {
			TaskLogger.d("WaitingTaskQueue", "qGpdoTaskGroupPriorityChanged -- " + group.getName());
		}
		if (group.isEmpty()) {
			if (Debug.DEBUG) {
				TaskLogger.d("WaitingTaskQueue", "qGpdoTaskGroupPriorityChanged -- remove gp " + group.getName());
			}
			// An empty group leaves both maps, and its group and key go back to their pools; the
			// caller must not use either afterwards.
			sortKeyCache.remove(sortKey.name);
			sortedMap.remove(sortKey);
			group.release();
			sortKey.release();
			return;
		}
		if (forceCheck || oldPriority != group.getPriority()) {
			// 优先级变化了 需要将该组往后排
			if (Debug.DEBUG) {
				TaskLogger.d("WaitingTaskQueue", "qGpdoTaskGroupPriorityChanged -- remove and put gp " + group.getName());
			}
			// The key is removed before its priority and time change. Changing them while the key
			// sits in the TreeMap would leave it in the wrong place and break later lookups.
			IGroup tmpRemove = sortedMap.remove(sortKey);
			// Priority is read from the group returned by remove, so it is the current value after
			// the pop, add or offset.
			sortKey.priority = tmpRemove.getPriority();
			sortKey.time = System.nanoTime();
			sortedMap.put(sortKey, tmpRemove);
		}
	}

	@Override
	public ITask doAdd(Option option) {
		// A null option yields null and nothing is queued.
		ITask task = Utils.generateTask(option);
		if (task == null) {
			return null;
		}
		String gpName = option.getGroupName();
		SortKeyLocked sortKeyLocked = sortKeyCache.get(gpName);
		IGroup group;

		// First task for this group name: create the group, then a key stamped with the group's
		// priority and the current time, so a new group goes behind existing groups of the same
		// priority.
		if (sortKeyLocked == null) {
			group = Utils.generateTaskGroup(option, isSync());
			if (group == null) {
				return task;
			}
			group.add(task);
			// acquire sets only the name. Priority and time must be set before the key enters the
			// TreeMap, because the comparator reads them.
			sortKeyLocked = SortKeyLocked.acquire(gpName);
			sortKeyLocked.priority = group.getPriority();
			sortKeyLocked.time = System.nanoTime();
			sortKeyCache.put(gpName, sortKeyLocked);
			sortedMap.put(sortKeyLocked, group);
		} else {
			group = sortedMap.get(sortKeyLocked);
			int oldPriority = group.getPriority();
			group.add(task);
			// forceCheck is false, so an existing group moves only if adding the task changed its
			// priority; otherwise it keeps its place in line.
			doTaskGroupPriorityChanged(sortKeyLocked, group, oldPriority, false);
		}
		Debug.queueTrace(name, sortedMap.size());
		return task;
	}

	@Override
	public int doCountSize(int lessThan) {
		if (sortedMap.size() == 0) {
			return 0;
		}
		int ret = 0;
		SortKeyLocked sortKeyLocked = sortedMap.firstKey();
		IGroup group;
		while (sortKeyLocked != null) {
			group = sortedMap.get(sortKeyLocked);
			if (group != null && group.getPriority() <= lessThan) {
				ret += group.getCount();
			}
			sortKeyLocked = sortedMap.higherKey(sortKeyLocked);
		}
		return ret;
	}

	/**
	 * 修改指定任务组的优先级
	 *
	 * @param gpName
	 * @param offsetPriority
	 */
	@Override
	public void doModifyPriority(String gpName, int offsetPriority) {
		// Does nothing for a null name or an unknown group. The group applies the offset itself,
		// and the group is re-sorted only if its priority actually changed.
		if (gpName == null) {
			return;
		}
		SortKeyLocked sortKeyLocked = sortKeyCache.get(gpName);
		IGroup group;
		if (sortKeyLocked != null) { // gp存在
			group = sortedMap.get(sortKeyLocked);
			int oldPriority = group.getPriority();
			group.setPriorityOffset(offsetPriority);
			doTaskGroupPriorityChanged(sortKeyLocked, group, oldPriority, false);
		}
	}

	@Override
	public Pair<String, ITask> doPop() {
		// Unlimited pop: the priority filter is off, so every group is eligible.
		Pair<String, ITask> baseTask = doGetNextTask(false, 0);
		Debug.queueTrace(name, sortedMap.size());
		return baseTask;
	}

	@Override
	public boolean doRemove(String gpName, boolean force) {
		if (gpName == null) {
			return false;
		}
		SortKeyLocked sortKeyLocked = sortKeyCache.get(gpName);
		IGroup group;
		if (sortKeyLocked != null) {
			group = sortedMap.get(sortKeyLocked);
			int oldPriority = group.getPriority();
			// A null task name makes the filter consider every task in the group, subject to the
			// stop and force rules.
			DeleteDeleteFilter deleteFilter = DeleteDeleteFilter.acquire(force, null, group.getName());
			group.delete(deleteFilter);
			// The filter goes back to its pool right after delete, so the group must not keep a
			// reference to it.
			deleteFilter.release();
			doTaskGroupPriorityChanged(sortKeyLocked, group, oldPriority, false);
			// Returns true whenever the group exists, even if the filter deleted nothing.
			return true;
		} else {
			Debug.queueTrace(name, sortedMap.size());
		}
		return false;
	}

	@Override
	public Pair<String, ITask> doPop(int priority) {
		// Only groups whose current priority is at most the given value are considered.
		Pair<String, ITask> baseTask = doGetNextTask(true, priority);
		Debug.queueTrace(name, sortedMap.size());
		return baseTask;
	}

	@Override
	public boolean doRemove(String taskName, String gpName, boolean force) {
		if (taskName == null || gpName == null) {
			return false;
		}
		SortKeyLocked sortKeyLocked = sortKeyCache.get(gpName);
		IGroup group;
		if (sortKeyLocked != null) {
			group = sortedMap.get(sortKeyLocked);
			int oldPriority = group.getPriority();
			// Same as the group removal, but the filter also requires the task name to match.
			DeleteDeleteFilter deleteFilter = DeleteDeleteFilter.acquire(force, taskName, group.getName());
			group.delete(deleteFilter);
			deleteFilter.release();
			doTaskGroupPriorityChanged(sortKeyLocked, group, oldPriority, false);
			return true;
		} else {
			Debug.queueTrace(name, sortedMap.size());
		}
		return false;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 任务分组的排队比较器
	 */
	public static class GroupSortComparator implements Comparator<SortKeyLocked> {
		WaitingTaskQueue waitingTaskQueue;
		/**
		 * Shared pool of up to two comparators, reused across queues.
		 */
		private static Pools.SimplePool<GroupSortComparator> pool = new Pools.SimplePool<>(2);

		public static GroupSortComparator acquire(WaitingTaskQueue sortWaitingQueue) {
			GroupSortComparator ret = pool.acquire();
			if (ret == null) {
				ret = new GroupSortComparator();
			} else {
				Debug.objReUseTrace(GroupSortComparator.class.getSimpleName());
			}
			ret.waitingTaskQueue = sortWaitingQueue;
			return ret;
		}

		public GroupSortComparator() {
			Debug.objNewTrace(GroupSortComparator.class.getSimpleName());
		}

		/**
		 * Must not be called while a TreeMap still uses this comparator, because compare
		 * dereferences waitingTaskQueue, which this clears.
		 */
		public void release() {
			waitingTaskQueue = null;
			pool.release(this);
		}

		@Override
		public int compare(SortKeyLocked key1, SortKeyLocked key2) {
			return this.waitingTaskQueue.compareGroupsLocked(key1, key2);
		}
	}

	/**
	 * 任务分组的排序键
	 */
	public static class SortKeyLocked {
		/**
		 * Shared by all queues; the synchronized pool keeps up to ten released keys.
		 */
		private static Pools.SimplePool<SortKeyLocked> pool = new Pools.SynchronizedPool<>(10);
		private String name;
		private int priority;
		private long time;

		private static SortKeyLocked acquire(String name) {
			SortKeyLocked ret = pool.acquire();
			if (ret == null) {
				ret = new SortKeyLocked();
				Debug.objNewTrace(SortKeyLocked.class.getSimpleName());
			} else {
				Debug.objReUseTrace(SortKeyLocked.class.getSimpleName());
			}
			ret.name = name;
			return ret;
		}

		/**
		 * Clears the key before pooling it. The next acquire sets only the name, so callers must
		 * set priority and time again.
		 */
		public void release() {
			name = null;
			priority = 200;
			time = 0;
			pool.release(this);
		}

		private SortKeyLocked() {
		}

		@Override
		public String toString() {
			return "[SortKeyLocked] -- name " + name + " p " + priority + " time " + time;
		}
	}

	public static class DeleteDeleteFilter implements IDeleteFilter {
		private static Pools.SimplePool<DeleteDeleteFilter> pool = new Pools.SimplePool<>(2);
		String gpName;
		String name;
		boolean force;

		public static DeleteDeleteFilter acquire(boolean force, String name, String gpName) {
			DeleteDeleteFilter ret = pool.acquire();
			if (ret == null) {
				ret = new DeleteDeleteFilter();
			} else {
				Debug.objReUseTrace(DeleteDeleteFilter.class.getSimpleName());
			}
			ret.force = force;
			ret.name = name;
			ret.gpName = gpName;
			return ret;
		}

		private DeleteDeleteFilter() {
			Debug.objNewTrace(DeleteDeleteFilter.class.getSimpleName());
		}

		@Override
		public boolean canDelete(ITask task) {
			boolean ret;
			if (name != null) { //name不为空
				// With a task name, a null task is always deletable. Otherwise the name must match
				// and the task must either allow stopping or have force set.
				ret = task == null || (name.equals(task.getName()) && (task.isCanStop() || force));
			} else {
				// Without a name, every task in the group qualifies if force is set or the task
				// allows stopping.
				ret = force || task == null || task.isCanStop();
			}
			// Each non-null task this filter accepts is given status 5, traced and reported to
			// TaskMonitor as cancelled under this group name.
			if (ret && task != null) {
				task.setStatus(5);
				Debug.taskTrace(task, gpName);
				TaskMonitor.Committer.commitCanceledTask(task.getName(), gpName);
			}
			return ret;
		}

		/**
		 * Fields are not cleared here, because acquire overwrites all three.
		 */
		public void release() {
			pool.release(this);
		}
	}
}
