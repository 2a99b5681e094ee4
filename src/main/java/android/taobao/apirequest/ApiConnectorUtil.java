/*
 * Reaches the hidden connection object behind an HttpURLConnection through reflection, to tell
 * whether a pooled connection is being reused. getConnObj picks a path by SDK level, and the
 * property getter and setter, hash code and force close all go through it. Reuse is detected in
 * one of two ways. The first remembers each internal connection with its last-use time in a weak
 * map. The second plants a no-op FlagOutputStream in an empty stream field after a failure and
 * later finds both stream fields non-null. A host list and a random timeout helper support logging
 * and testing.
 */
package android.taobao.apirequest;

import android.annotation.SuppressLint;
import android.os.Build;
import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

/***
 * @desp Utils used to deal with  http&https stastics functions.
 * @Rquirement: 1. check conn is reused or not(both in api exception and success)
 *              2. set conn exception property to reused
 *              3. deal with SocketTimeoutException (connect or read timeout)
 */

public class ApiConnectorUtil {
    private static final String LOG_TAG = "ApiConnectorUtil";
    private static final String HTTP_MONITOR_UTIL = "httpMonitorUtil";
    /**
     * addHost guards its writes by synchronizing on this list itself.
     */
    public static List<HostPair> hostList = new ArrayList<HostPair>();

    static {
        ReportUtil.by(2129486830);
    }

    /**
     * Adds each host once, compared with equals; a duplicate returns before anything is logged.
     */
    public static void addHost(String host)
    {
        synchronized(hostList)
        {
            Iterator iterator  = hostList.iterator();
            while (iterator.hasNext())
            {
                HostPair existPair = (HostPair)iterator.next();
                if(existPair.mHost.equals(host))
                {
                    return;
                }
            }
            // With 0 as the start, HostPair stores the current System.nanoTime reading in
            // milliseconds.
            hostList.add(new HostPair(host, 0));
            printHostList();
        }
    }
    public static void printHostList()
    {
        StringBuilder hosts = new StringBuilder();
        Iterator iterator  = hostList.iterator();
        while (iterator.hasNext())
        {
            HostPair existPair = (HostPair)iterator.next();
            hosts.append(existPair.mHost+"\n");
        }
        TaoLog.Logd("hostPair",""+hosts.toString());
    }
    /**
     * Discards every byte; it serves only as a non-null marker placed in a connection's stream
     * field.
     */
    static class FlagOutputStream extends OutputStream {
        static {
            ReportUtil.by(1055069059);
        }

        @Override
        public void write(int b) throws IOException {
            return;
        }
        public FlagOutputStream(){
            return;
        }
    }

    //===========输出流标记===========//

    public static void checkTest(HttpURLConnection client) {
        // Logs both internal stream fields, so you can see what the flag setters left behind.
        Object os = ApiConnectorUtil.getConnProperty(client,"outputStream");
        Object sslos = ApiConnectorUtil.getConnProperty(client,"sslOutputStream");
        TaoLog.Logi(LOG_TAG,"socket:"+os+", ssl:"+sslos);
        return;
    }


    /**
     * @desp查看连接是否被重用
     *
     **/
    public static ConnReUsedResult isConnReUsedWithWeakMap(HttpURLConnection conn) {

        // Null is returned when the connection or its internal object can't be found, and also on
        // a first sighting.
        if(conn==null){
            return null;
        }

        ConnReUsedResult result=null;

        // The first sighting records the time. A later sighting returns the identity hash and the
        // milliseconds since the previous use, and resets the time. For example, a connection seen
        // at 1,000,000,000 ns and again at 1,250,000,000 ns gives 250.
        Object obj=getConnObj(conn);
        if(obj!=null){
            synchronized (connection_hashmap) {
                if (connection_hashmap.containsKey(obj)) {
                    TaoLog.Logd(LOG_TAG, "reused connetion:"+obj);
                    long now=System.nanoTime();
                    // put returns the previous timestamp, so the gap is read and the new time is
                    // stored in one map operation under the lock.
                    Long t = (now - connection_hashmap.put(obj, now)) / 1000000;
                    result = new ConnReUsedResult(System.identityHashCode(obj),t);
                }else{
                    connection_hashmap.put(obj,System.nanoTime());
                    TaoLog.Logd(LOG_TAG, "new connection:"+obj);
                }
            }
        }

        return result;
    }
    /**
     * Weak keys let internal connection objects be collected once nothing else holds them, so
     * entries don't keep them alive.
     */
    static WeakHashMap<Object,Long> connection_hashmap=new WeakHashMap<Object,Long>();
    /**
     * Refreshes the last-use time, so the next reuse check measures the gap from this call rather
     * than from the last check.
     */
    public static void updateConnUsedTimeWithWeakMap(HttpURLConnection connection) {

        if(connection==null){
            return;
        }

        synchronized (connection_hashmap) {
            connection_hashmap.put(getConnObj(connection),System.nanoTime());
        }
        return;
    }


    /**
     * @desp判断socket异常连接是否会被重用
     *
     **/

    //===========Util functions============//
    protected static boolean isExceptionConnReused(HttpURLConnection connection){

        // Both fields being non-null is taken as the mark left by the flag setters, which only
        // fill a field that is still null.
        Object outputStream=getConnProperty(connection,"outputStream");

        Object sslOutputStream=getConnProperty(connection,"sslOutputStream");

        if (outputStream!=null && sslOutputStream!=null){
            TaoLog.Loge(HTTP_MONITOR_UTIL,"exception conn reused!"+getConnHashCode(connection));
            return true;
        }
        return false;
    }

    /**
     * @desp在socket异常时会存在异常连接
     *
     **/
    public static void setHttpExceptionConnFlag(HttpURLConnection connection){
        // A null connection is only logged here; setConnProperty's null check then makes both
        // calls below return false.
        if(connection==null){
            TaoLog.Logi(HTTP_MONITOR_UTIL,"connection is null!");
        }
        // Tries the SSL stream field first and falls back to the plain one; whichever is still
        // null gets the marker.
        if(!setConnProperty(connection,"sslOutputStream",new FlagOutputStream())){
            if(!setConnProperty(connection,"outputStream",new FlagOutputStream())){
                TaoLog.Logw(HTTP_MONITOR_UTIL,"set setHttpExceptionConnFlag failed!");
            }
        }
        TaoLog.Logi(LOG_TAG,"set setHttpExceptionConnFlag success!");
    }
    public static void setHttpsExceptionConnFlag(HttpURLConnection connection){
        if(connection==null) {
            TaoLog.Logi(HTTP_MONITOR_UTIL, "connection is null!");
        }
        // Same marking with the order reversed: the plain stream field first, then the SSL one.
        if(!setConnProperty(connection,"outputStream",new FlagOutputStream())){
            if(!setConnProperty(connection,"sslOutputStream",new FlagOutputStream())){
                TaoLog.Logw(HTTP_MONITOR_UTIL,"set setHttpsExceptionConnFlag failed!");
            }
        }
        TaoLog.Logi(LOG_TAG,"set setHttpsExceptionConnFlag success!");

    }
    /**
     * Writes only into a field that is currently null, so an existing stream is never replaced.
     * Returns false when the field is missing from the concrete class, already set, or unreadable.
     * getDeclaredField does not search superclasses.
     */
    static boolean setConnProperty(HttpURLConnection conn,String property,Object obj){
        if (conn == null){
            return false;
        }
        Object connection = getConnObj(conn);
        if (connection != null) {
            try {
                Field field = connection.getClass().getDeclaredField(property);
                field.setAccessible(true);
                if(field.get(connection)==null){
                    field.set(connection, obj);
                    return true;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Returns null both for a field holding null and for any lookup failure, so callers can't tell
     * the two apart.
     */
    public static Object getConnProperty(HttpURLConnection conn,String property){

        if (conn == null){
            return null;
        }
        Object connection = getConnObj(conn);
        if (connection != null) {
            try {
                Field field = connection.getClass().getDeclaredField(property);
                field.setAccessible(true);
                return field.get(connection);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Returns 0 when the internal connection can't be reached, and identity hashes of zero or
     * below also become 0.
     */
    protected static int getConnHashCode(HttpURLConnection connection) {
        Object httpConn = getConnObj(connection);
        if (httpConn == null) {
           return 0;
        }
        int hashcode = System.identityHashCode(httpConn);
        return (hashcode > 0 ? hashcode : 0);
    }

    @SuppressLint("NewApi")
    protected static Object getConnObj(HttpURLConnection connection) {
        // SDK_INT 14 is the split point: below it the connection is read from fields, and from it
        // on through a getHttpEngine method.
        if(Build.VERSION.SDK_INT<14){
            return getConnDownIceCream(connection);
        }
        return getConnUpIceCream(connection);
    }

    /**
     * Holds the identity hash of a reused internal connection and, in m_exptime, the milliseconds
     * since its last recorded use. The two-argument constructor leaves m_isSocketTimeoutReused at
     * 0.
     */
    static class ConnReUsedResult{
        static {
            ReportUtil.by(-951289809);
        }

        public ConnReUsedResult(){

        }

        public ConnReUsedResult(int hashcode,long exptime){
            this(hashcode,exptime,0);
        }
        public ConnReUsedResult(int hashcode,long exptime,int isSocketTImeoutReused){
            m_hashCode=hashcode;
            m_exptime=exptime;
            m_isSocketTimeoutReused=isSocketTImeoutReused;
        }

        public int m_hashCode=0;
        public long m_exptime=0;
        public int m_isSocketTimeoutReused=0;
    }

    public static class HostPair {
        static {
            ReportUtil.by(1246159032);
        }

        /**
         * mTime is (System.nanoTime() - iscut) in milliseconds. With iscut 0 it is a monotonic
         * clock reading, not a duration.
         */
        public HostPair(String url, long iscut) {
            mHost=url;
            mTime = (System.nanoTime() - iscut)/1000000;
        }

        String mHost=null;
        long mTime=0;
    }

    public static void forceCloseConnection(HttpURLConnection connection) {
        if(connection==null){
            return;
        }
        // Calls the internal object's declared closeSocketAndStreams method. Any failure,
        // including the method not existing, is logged and swallowed.
        Object httpConn = getConnObj(connection);
        if(httpConn != null)
        {
            try {
                Method method = httpConn.getClass().getDeclaredMethod("closeSocketAndStreams");
                method.setAccessible(true);
                method.invoke(httpConn);
                httpConn=null;
                TaoLog.Logw(HTTP_MONITOR_UTIL,"forceclose success:"+System.identityHashCode(httpConn));
            } catch ( Exception e) {
                e.printStackTrace();
                TaoLog.Logw(HTTP_MONITOR_UTIL, "forceclose Exception:"+System.identityHashCode(httpConn)+" ,"+e.getMessage());
            }
        }
    }

    private static Object getConnDownIceCream(HttpURLConnection connection) {

        Object httpConn = null;
        try {
            // Reads a field named connection directly off the URL connection. If that class has no
            // such field, it is treated as an HTTPS connection and the engine path is tried.
            Field field = connection.getClass().getDeclaredField("connection");
            if(field == null) {
            } else {
                field.setAccessible(true);
                httpConn = field.get(connection);
            }
        } catch (NoSuchFieldException e) {
            TaoLog.Logi(HTTP_MONITOR_UTIL, "https connection");
            return getHttpsConnDownIceCream(connection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return httpConn;
    }

    private static Object getHttpsConnDownIceCream(HttpURLConnection connection) {

        Object httpConn = null;
        Class<? extends HttpURLConnection> httpsurlclazz = connection.getClass();
        try {
            // Takes two hops: the httpsEngine field of the URL connection, then that engine's
            // connection field. A null engine gives null.
            Field field = httpsurlclazz.getDeclaredField("httpsEngine");
            field.setAccessible(true);
            Object httpengine = field.get(connection);
            if(httpengine != null){
                Class<? extends Object> httpengineclazz = httpengine.getClass();
                field = httpengineclazz.getDeclaredField("connection");
                if(field == null) {
                } else {
                    field.setAccessible(true);
                    httpConn = field.get(httpengine);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return httpConn;
    }


    /**
     *@desp 获取connection连接的内部Encapsulation
     *@RETURN
     *      @[Object]
     **/
    private static Object getConnUpIceCream(HttpURLConnection connection) {
        Object httpConn = null;

        try {
            // The engine comes from a getHttpEngine method declared on the concrete class, then
            // its connection field is read. Every reflection failure yields null.
            Method method =connection.getClass().getDeclaredMethod("getHttpEngine");
            method.setAccessible(true);
            Object httpengine = method.invoke(connection);
            if(httpengine!=null){
                Class<? extends Object> httpengineclazz = httpengine.getClass();
                Field field = httpengineclazz.getDeclaredField("connection");
                if(field == null) {
                } else {
                    field.setAccessible(true);
                    httpConn = field.get(httpengine);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            TaoLog.Logi(HTTP_MONITOR_UTIL,"can't not get field uperIceCream!");
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return httpConn;
    }
    /**
     *@desp 方便调试 sockettimeout
     */
    public static void randomThrowSocketTimeoutException(int probability) throws SocketTimeoutException{
        Random random = new Random();
        random.setSeed(System.nanoTime());
        // Throws on about one call in probability, since nextInt returns 0 to probability-1; 10
        // gives a 1 in 10 chance. probability must be positive, or nextInt throws
        // IllegalArgumentException.
        int value = random.nextInt(probability);
        if(value==0){
            TaoLog.Logi("sockettimeout","random Exception!");
            throw new SocketTimeoutException("random Exception!");
        }
    }

    public static void resetRequestConnectionProperty(HttpURLConnection connection,String urlstr){
    }

}
