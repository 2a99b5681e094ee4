package android.taobao.apirequest;

import java.util.Map;

/**
 * Settings of one API request: GET or POST (with its body), extra headers, retries, the cache
 * key and policies, how long an answer may be cached (seconds), and the flags of the proxies
 * (TOP call, priority, machine check, big pipe mode).
 */
public class ApiProperty {
	public boolean m_bTop;
	public int m_priority;
	public int asymtopRetryTime;
	public int expireTime = Integer.MAX_VALUE;
	public BigPipeListener m_bigPipeListener;

	private boolean post;
	private byte[] postData;
	private Map<String, String> inputConnectionHeader;
	private int retryTimes;
	private boolean bigPipeMode;
	private boolean machineCheck;
	private String cacheKey;
	private int cachePolicy;
	private int cacheStoragePolicy;

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public byte[] getPostData() {
		return postData;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	public Map<String, String> getInputConnectionHeader() {
		return inputConnectionHeader;
	}

	public void setInputConnectionHeader(Map<String, String> header) {
		this.inputConnectionHeader = header;
	}

	/** Same as setInputConnectionHeader. */
	public void setConnectionHeader(Map<String, String> header) {
		this.inputConnectionHeader = header;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = Math.max(0, retryTimes);
	}

	public boolean isBigPipeMode() {
		return bigPipeMode;
	}

	public void setBigPipeMode(boolean bigPipeMode) {
		this.bigPipeMode = bigPipeMode;
	}

	public boolean getMachineCheck() {
		return machineCheck;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public int getCachePolicy() {
		return cachePolicy;
	}

	public void setCachePolicy(int cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	public int getCacheStoragePolicy() {
		return cacheStoragePolicy;
	}

	public void setCacheStoragePolicy(int cacheStoragePolicy) {
		this.cacheStoragePolicy = cacheStoragePolicy;
	}
}
