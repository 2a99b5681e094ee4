package android.taobao.apirequest;

import java.util.concurrent.Future;

/**
 * Handle of one API request: the running call (to cancel it), and what is needed to send it
 * again (its connector helper and property). An empty ID stands for a call that wasn't made.
 */
public class ApiID {
	public MTOPConnectorHelper m_mtopConnectorHelper;
	public ApiProperty m_apiProperty;

	private final Future<ApiResult> future;
	private final ApiConnector apiConnector;

	public ApiID() {
		this(null, null);
	}

	public ApiID(Future<ApiResult> future, ApiConnector apiConnector) {
		this.future = future;
		this.apiConnector = apiConnector;
	}

	/** The task id of a call the server finishes later, sent back in the "taskId" header. */
	public String getTaskId() {
		ApiProperty property = m_apiProperty;
		if (property == null || property.getInputConnectionHeader() == null) {
			return null;
		}
		return property.getInputConnectionHeader().get("taskId");
	}

	/** Stops the call; false when there is no call or it already ended. */
	boolean cancel() {
		if (apiConnector != null) {
			apiConnector.cancel();
		}
		return future != null && future.cancel(true);
	}

}
