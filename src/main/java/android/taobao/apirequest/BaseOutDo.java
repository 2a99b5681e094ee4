package android.taobao.apirequest;

/**
 * Output object of a gateway (MTOP) call: the API name and version and the ret codes of the
 * answer, with the parsed data that the subclass gives back.
 */
public abstract class BaseOutDo {
	private String api;
	private String v;
	private String[] ret;

	public abstract Object getData();

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String[] getRet() {
		return ret;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}
}
