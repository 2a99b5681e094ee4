/*
 * Keeps a singleton registry of cancelable tasks waiting on a server-side job, keyed by task id.
 * Each task is triggered either by a push message naming its id or by its timeout in the shared
 * TaskManager. A task is registered only if TaskManager accepted it, and whichever trigger reaches
 * doCall first removes the entry and runs the task, so a later trigger only logs. removeTask and
 * clearTask set the cancel flag before triggering, so the task sees isCancel() when it runs.
 */
package android.taobao.apirequest;

import android.taobao.taskmanager.TaskManager;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AsyncMtopTaskMgr implements AsyncPushMsgCallback {

	private static final String TAG = "AsyncMtopTaskMgr";
	
	static AsyncMtopTaskMgr instance = null;
	
	static {
		ReportUtil.by(1120932168);
		ReportUtil.by(-785886519);
	}
	
	public static synchronized AsyncMtopTaskMgr getInstance() {
		if (null == instance) {
			instance = new AsyncMtopTaskMgr();
		}
		return instance;
	}
	
	public class TaskWrapperImpl extends TaskWrapper {

		private CancelableTask task;
		private String taskId;
		
		static {
			ReportUtil.by(-1705540846);
		}
		
		public TaskWrapperImpl(CancelableTask task, String taskId) {
			super(taskId);
			this.task = task;
			this.taskId = taskId;
		}
		
		/**
		 * This is the timeout path, and event 29015 is committed whether or not the task was still
		 * registered.
		 */
		@Override
		public boolean call() {
			doCall();
			TBS.Ext.commitEvent(29015, taskId);
			return false;
		}

		/**
		 * Called from onPushMessage while taskMap is already locked; Java locks are reentrant, so
		 * doCall can lock it again.
		 */
		public void onPushMsg() {
			doCall();
			TBS.Ext.commitEvent(29014, taskId);
		}
		
		private void doCall() {
			TaoLog.Logi(TAG, "接收到超时/完成的消息,发notify,线程可以再去获取结果");
			// Removing the entry before calling it makes the task run at most once, even when a
			// timeout and a push arrive together.
			synchronized (taskMap) {
				if (taskMap.get(taskId) != null) {
					taskMap.remove(taskId);
					task.call();
				} else {
					TaoLog.Loge(TAG, "Cannot found task");
				}
			}
		}
	}
	
	private Map<String, TaskWrapperImpl> taskMap = new HashMap<String, TaskWrapperImpl>();
	
	private AsyncMtopTaskMgr(){}
	
	public void removeTask(String taskId) {
		TaoLog.Logi(TAG, "[removeTask]移除任务 taskId:" + taskId);
		if(taskId == null) return;
		synchronized (taskMap) {
			TaskWrapperImpl wrapperImpl = taskMap.get(taskId);
			if (wrapperImpl != null) {
				if (wrapperImpl.task != null) {
					wrapperImpl.task.setCancel(true);
				}
				// This runs the now-cancelled task and drops it from taskMap, then hands the
				// wrapper to TaskManager.removeTask.
				wrapperImpl.call();
				TaskManager.getInstance().removeTask(wrapperImpl);
			}
		}
	}
	
	public void clearTask(){
		TaoLog.Logi(TAG, "[clearTask]清除所有任务 ");
		synchronized (taskMap) {
			// call()会从taskMap中移除任务,所以遍历副本
			for(TaskWrapperImpl  impl :new ArrayList<TaskWrapperImpl>(taskMap.values())){
				TaskManager.getInstance().removeTask(impl);
				if (impl != null) {
					if (impl.task != null) {
						impl.task.setCancel(true);
					}
					impl.call();
				}
			}
			taskMap.clear();
		}
	}
	
	@Override
	public void onPushMessage(String content) {
		TaoLog.Logi(TAG, "[onPushMessage]接收到push消息，服务器任务已经完成 content:" + content);
		String taskId = parseTaskId(content);
		if (taskId != null) {
			synchronized (taskMap) {
				TaskWrapperImpl taskWrapperImpl = taskMap.get(taskId);
				if (taskWrapperImpl != null) {
					taskWrapperImpl.onPushMsg();
				} else {
					TaoLog.Logd(TAG, "task is null,没有查到相关任务");
				}
			}
		}
	}
	/**
	 * 解析任务id
	 */
	private String parseTaskId(String content){
		// Expects an object such as {"taskId":"t1"}; malformed JSON, a non-object or a missing key
		// yields null, and the message is then ignored.
		String taskId = null ;
		try {
			Object object = JSON.parse(content);
			if(object != null && (object instanceof JSONObject)){
				JSONObject taskObject = (JSONObject)object;
				if(taskObject != null && taskObject.containsKey("taskId")){
					taskId = taskObject.getString("taskId");
				}
			}
		} catch (Exception e) {
		}
		TaoLog.Logi(TAG, "push接收到消息taskId:"+taskId +"已经可以获取数据");
		return taskId ;
	}

	/**
	 * @param timeout second
	 */
	public boolean addTask(String taskId, CancelableTask task, int timeout) {
		TaoLog.Logi(TAG, "[addTask]加入任务 taskId:" + taskId + " task:" + task + " timeout:" + timeout);
		if (taskId == null || task == null) return false;
		TaskWrapperImpl taskWrapperImpl = new TaskWrapperImpl(task, taskId);
		// timeout is in seconds, so 30 becomes 30000 ms, and a non-zero result means the task was
		// not scheduled and is not registered.
		boolean isAdd = TaskManager.getInstance().addTask(taskWrapperImpl, timeout * 1000, 0L, 12, 2) == 0;
		if (isAdd) {
			synchronized (taskMap) {
				// A second addTask with the same id replaces the earlier wrapper in the map.
				taskMap.put(taskId, taskWrapperImpl);
			}
		}
		TaoLog.Logd(TAG, "[addTask] taskId:" + taskId + "isAdd:" + isAdd);
		return isAdd;
	}
}
