package android.taobao.apirequest;

/**
 * The answer of a gateway call that the server finishes later (result code -8): the task id to
 * ask for the result with, whether the call is asynchronous, and how long to wait (ms).
 */
public class AsyncMtopResult {
	private String taskId;
	private boolean async;
	private int timeout;

	public AsyncMtopResult(String taskId, boolean async, int timeout) {
		this.taskId = taskId;
		this.async = async;
		this.timeout = timeout;
	}

	public String getTaskId() {
		return taskId;
	}

	public boolean getAsync() {
		return async;
	}

	public int getTimeout() {
		return timeout;
	}
}
