/*
 * Wraps a native security library that signs requests and makes login tokens, and holds it as one
 * lazily created instance. init must run first with a context: it builds the SecretUtil that every
 * signing method uses, starts the library's asynchronous global setup and registers a fixed list
 * of host names. mSecretUtil stays null until then. getSign chooses the signing routine by type,
 * and every routine passes the caller's secret to the library as bytes inside a DataContext.
 */
package android.taobao.apirequest;

import android.content.ContextWrapper;
import android.taobao.util.StringUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.securityjni.DnameManager;
import com.taobao.securityjni.GlobalInit;
import com.taobao.securityjni.SecretUtil;
import com.taobao.securityjni.tools.DataContext;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 安全管理类(对JNI进行包装)
 *
 */
public class SecurityManager {

    //1.MTOP网络安全签名 - getMTopSign
    public static final int TYPE_SIGN_MTOP = 0;
    //2.TOP网络安全签名 - getTopSing
    public static final int TYPE_SIGN_TOP = 1;

    private String [] dnsName = {"api.m.taobao.com","s.m.taobao.com","api.s.m.taobao.com",};
    private SecretUtil mSecretUtil;

    static {
        ReportUtil.by(-358393036);
    }

//	单例设计模式 :私有构造器 - 对象的创建延迟到装载特定类的时候
    private SecurityManager() {

    }

    /**
     * The JVM initializes this holder only on the first getInstance call, and class initialization
     * is thread-safe, so exactly one instance is made without any locking.
     */
    private static class SingletonHolder {
        private static SecurityManager instance;

        static {
            ReportUtil.by(-1012524025);
            instance = new SecurityManager();
        }
    }

    public void init(ContextWrapper contextWrapper) {
        mSecretUtil = new SecretUtil(contextWrapper);
        GlobalInit.GlobalSecurityInitAsyncSo(contextWrapper);
        DnameManager.RegisterName(dnsName);
    }

    public static SecurityManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取数字签名值
     */
    public String getSign(int type, AbstractMap<String, String> params, String appSecret) {
        String sign = null;
        switch (type) {
            case TYPE_SIGN_MTOP:
                // The casts set the map type each case needs: TYPE_SIGN_MTOP needs a HashMap and
                // TYPE_SIGN_TOP a TreeMap, or a ClassCastException is thrown; any other type
                // returns null.
                sign = getMTopSign((HashMap<String, String>) params, appSecret);
                break;

            case TYPE_SIGN_TOP:
                sign = getTopSing((TreeMap<String, String>) params, appSecret);
                break;
            default:
                break;
        }
        return sign;
    }

    private String getMTopSign(HashMap<String, String> params, String sesKey) {
        if (params == null)
            return null;
        // Only seven known keys are copied, renamed to upper-case names ("t" becomes "TIME"); keys
        // whose value is null or empty are left out, and all other entries of params are ignored.
        HashMap<String, String> _params = new HashMap<String, String>();

        if (!StringUtils.isEmpty(params.get("api"))) {
            _params.put("API", params.get("api"));
        }
        if (!StringUtils.isEmpty(params.get("data"))) {
            _params.put("DATA", params.get("data"));
        }
        if (!StringUtils.isEmpty(params.get("ecode"))) {
            _params.put("ECODE", params.get("ecode"));
        }

        if (!StringUtils.isEmpty(params.get("imei"))) {
            _params.put("IMEI", params.get("imei"));
        }
        if (!StringUtils.isEmpty(params.get("imsi"))) {
            _params.put("IMSI", params.get("imsi"));
        }
        if (!StringUtils.isEmpty(params.get("t"))) {
            _params.put("TIME", params.get("t"));
        }
        if (!StringUtils.isEmpty(params.get("v"))) {
            _params.put("V", params.get("v"));
        }

        DataContext dataContext = new DataContext();
        // getBytes uses the platform default charset, and a null sesKey throws
        // NullPointerException here.
        dataContext.extData = sesKey.getBytes();
        String sig = mSecretUtil.getSign(_params, dataContext);
        return sig;
    }

    private String getTopSing(TreeMap<String, String> params, String sesKey) {
        if (params == null)
            return null;
        DataContext dataContext = new DataContext();
        dataContext.extData = sesKey.getBytes();
        // Unlike the other routine, the TreeMap is passed whole and unfiltered, with its entries
        // in sorted key order.
        String sig = mSecretUtil.getTopSign(params, dataContext);
        return sig;
    }

    public String getLoginTopToken(String userId, String topSession, String sesKey) {
        // An empty userId or topSession returns null before the library is called; sesKey must
        // still be non-null past this check.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(topSession)) {
            return null;
        }
        DataContext dataContext = new DataContext();
        dataContext.extData = sesKey.getBytes();
        return mSecretUtil.getLoginTopToken(userId, topSession, dataContext);
    }

}
