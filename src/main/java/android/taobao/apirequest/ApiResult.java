package android.taobao.apirequest;

/**
 * Result of an API call: the transport result code (200 for an answer, negative for a local
 * failure, -8 for a call the server finishes later), the API's error code and text ("SUCCESS"
 * when the API succeeded), the parsed data, the raw bytes until they are parsed, the seconds the
 * answer may be cached, the time-out that ended it, and for a synchronous call the ID it ran
 * under.
 */
public class ApiResult {
	public static final String SUCCESS = "SUCCESS";
	/** The result of a request that was cancelled: code -1, no data. */
	public static final ApiResult Cancelled = new ApiResult(-1, "cancelled", null);

	public int resultCode;
	public String description;
	public String errCode;
	public String errDescription;
	public Object data;
	public byte[] bytedata;
	public int expireTime;
	/** The time-out (ms) that ended the request; 0 when it didn't time out. */
	public int timeoutTime;
	public ApiID syncApiID;
	private long dataSpeed;
	private AsyncMtopResult asyncResult;

	public ApiResult() {
	}

	public ApiResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public ApiResult(int resultCode, String description, Object data) {
		this.resultCode = resultCode;
		this.description = description;
		this.data = data;
		if (data instanceof byte[]) {
			this.bytedata = (byte[]) data;
		}
	}

	/** The download speed that the network layer measured (its unit). */
	public void setDataSpeed(long dataSpeed) {
		this.dataSpeed = dataSpeed;
	}

	public long getDataSpeed() {
		return dataSpeed;
	}

	/** The transport part went through: the server answered. */
	public boolean isSuccess() {
		return resultCode == 200;
	}

	/** The server answered and the API reports success. */
	public boolean isApiSuccess() {
		return isSuccess() && errCode != null && errCode.startsWith(SUCCESS);
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getDescription() {
		return description;
	}

	public byte[] getBytedata() {
		return bytedata;
	}

	public void setBytedata(byte[] bytedata) {
		this.bytedata = bytedata;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getErrDescription() {
		return errDescription;
	}

	/**
	 * A 41x answer: the server wants the session or the request checked again.
	 */
	public boolean is41XResult() {
		return resultCode >= 410 && resultCode < 420;
	}

	/**
	 * The gateway refused the call because the API is locked (limited) at the moment.
	 */
	public boolean isApiLockedResult() {
		return errCode != null && errCode.contains("API_LOCKED");
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setErrDescription(String errDescription) {
		this.errDescription = errDescription;
	}

	/** The pending-task data of a -8 answer; null for every other answer. */
	public AsyncMtopResult getAsyncResult() {
		return asyncResult;
	}

	@Override
	public String toString() {
		return "ApiResult[resultCode=" + resultCode + ", description=" + description + ", errCode=" + errCode
				+ ", errDescription=" + errDescription + ", data=" + data + "]";
	}
}
