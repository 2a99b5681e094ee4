/*
 * Checked exception for a bad API proxy, carrying only a detail message.
 */
package android.taobao.apirequest;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class BadApiProxyException extends Exception {

    private static final long serialVersionUID = 1L;
    
    static {
        ReportUtil.by(-1126095313);
    }
    
    /**
     * Exception For bad api proxy.
     */
    public BadApiProxyException(String detailMessage) {
        super(detailMessage);
    }
}
