package android.taobao.apirequest;

/**
 * Builds the address of one API request and parses its answer (ApiRequestMgr.syncConnect).
 */
public interface ConnectorHelper {

	String getApiUrl();

	Object syncPaser(byte[] data);
}
