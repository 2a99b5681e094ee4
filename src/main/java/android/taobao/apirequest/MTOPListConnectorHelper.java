package android.taobao.apirequest;

/**
 * Connector helper of a paged gateway list: the page parameters come through setParam, and the
 * subclass parses an answer into the page object of its list.
 */
public abstract class MTOPListConnectorHelper extends MTOPConnectorHelper {

	public MTOPListConnectorHelper(Class<?> outDoClass) {
		super(outDoClass);
	}

	public MTOPListConnectorHelper(Class<?> outDoClass, String baseUrl) {
		super(outDoClass, baseUrl);
	}
}
