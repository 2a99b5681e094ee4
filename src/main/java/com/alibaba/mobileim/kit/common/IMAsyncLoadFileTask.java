/*
 * Loads an object for a URL or resource name in the background, trying cheaper sources first and
 * the network last. doInBackground tries, in order, a numeric drawable id or a "pic_1_" drawable
 * name, then a file in the storage directory, then an HTTP download. Subclasses supply both decode
 * methods, and a null or false result from one stage moves on to the next. A static set of
 * in-flight URLs is shared by every task: isPathInLoading adds a URL and onPostExecute removes it.
 * Download progress reaches onProgressUpdate through the callback's onProgress.
 */
package com.alibaba.mobileim.kit.common;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * 异步加载文件的基类。
 */
public abstract class IMAsyncLoadFileTask<T> extends AsyncTask<String, Integer, T> implements IWxCallback{
    private static final String TAG="IMAsyncLoadFileTask";
    protected String md5Name;
    /**
     * Shared by all instances and keyed by the raw URL; entries are added only by isPathInLoading
     * and removed only by onPostExecute.
     */
    protected static Set<String> inLoadPaths=new HashSet<String>(8);
    protected static int progressStep=10;
    protected int preProgress;
    public String url;
    private static Pattern pattern = Pattern.compile(".*(&wxasynTag=1)");
    protected String id;

    @Override
    public void onProgress(int progress) {
        // Called by the download channel, because this task is passed as its callback;
        // publishProgress hands the value to onProgressUpdate on the UI thread.
        publishProgress(progress);
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onSuccess(Object... result) {
    }

    public IMAsyncLoadFileTask(String id){
        this.id=id;
    }
    @Override
    protected T doInBackground(String... params) {
        // Exactly one URL is expected; any other argument count gives a null result.
        if(params==null||params.length!=1){
            return null;
        }
        url=params[0];
        T obj=null;
        if (TextUtils.isDigitsOnly(url) ){
            obj=decode(url,url);
            // A subclass may return Boolean false to mean failure, so both null and false fall
            // through to the next source.
            if(obj!=null&&!obj.equals(false)){
                return obj;
            }
        }
        // getIdByName returns a positive id only when a drawable of that name exists, so other
        // "pic_1_" strings go on to the file lookup.
        if(url.startsWith("pic_1_")&&YWChannel.getIdByName("drawable", url)>0){
            obj=decode(url,url);
            if(obj!=null&&!obj.equals(false)){
                return obj;
            }
        }
        String fileName=WXUtil.getFileName(url);
        md5Name=WXUtil.getMD5FileName(url);
        String fileName1=IMFileTools.getFileNameWithExtension(url);
        // Three names are tried in order: getFileName, the name with extension, then the MD5 name.
        // If none exists, md5Name is still passed and decode must handle the missing file.
        if(WXFileTools.isSdCardAvailable()){
            File file=new File(StorageConstant.getFilePath(), fileName);
            if(!file.exists()){
                file=new File(StorageConstant.getFilePath(), fileName1);
                fileName=fileName1;
            }
            if(!file.exists()){
                file=new File(StorageConstant.getFilePath(), md5Name);
                fileName=md5Name;
            }
            obj=decode(url,fileName);
            if(obj!=null&&!obj.equals(false)){
                return obj;
            }
        }
        // Local names that are not URLs end here, so no network request is made for them.
        if(!URLUtil.isValidUrl(url)){
            return null;
        }
        byte[] b=null;
        // Null unless the URL carries the tag and the server answers 302; in that case the
        // original URL is downloaded.
        String redirectUrl = getRedirectUrl(url);
        if(WXFileTools.isSdCardAvailable()){
            if(!TextUtils.isEmpty(redirectUrl)){
                b=HttpChannel.getInstance().downloadFileForISV(null, redirectUrl, "ISV", this);
            }else{
                b=HttpChannel.getInstance().downloadFileForISV(null, url, "ISV", this);
            }
            // Unlike the earlier stages, any non-null result is returned here without the false
            // check.
            if(b!=null&&b.length>0){
                obj=decode(url,b);
                if(obj!=null){
                    return obj;
                }
            }
        }
        return null;
    }


    /**
     * Sends a POST with automatic redirects off and 5-second connect and read timeouts. On a 302
     * it returns the last Location header. Any other status, or any exception or OutOfMemoryError,
     * yields null. The connection manager is shut down in every case.
     */
    private String getRedirectUrl(String url) {
        String redirectUrl = null;
        boolean found = pattern.matcher(url).find();
        if (found) {
            HttpClient client = new DefaultHttpClient();
            HttpParams params = client.getParams();
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            HttpClientParams.setRedirecting(params, false);
            HttpPost method = new HttpPost(url);
            try {
                HttpResponse response = client.execute(method);
                if (302 == response.getStatusLine().getStatusCode()) {
                    Header[] headers = response.getHeaders("Location");
                    if (headers != null && headers.length != 0) {
                        redirectUrl = headers[headers.length - 1].getValue();
                    }
                }
            } catch (ClientProtocolException e) {
                WxLog.w(TAG, e);
            } catch (IOException e) {
                WxLog.w(TAG, e);
            } catch (OutOfMemoryError e) {
                WxLog.w(TAG, e);
            } catch (Exception e) {
                WxLog.w(TAG, e);
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
        return redirectUrl;
    }

    /**
     * Decodes from a file name relative to the storage directory; null or false tells
     * doInBackground to try the next source.
     */
    protected abstract T decode(String url,String fileName);

    /**
     * Decodes from downloaded bytes; a non-null result is the task's final result.
     */
    protected abstract T decode(String url,byte[] b);

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        // Clears the URL so a later isPathInLoading call for it returns false again.
        inLoadPaths.remove(url);
    }
    /**
     * Check-and-add in one call: it returns true if the URL is already recorded. Otherwise it
     * records the URL and returns false, so the first caller should start a task whose
     * onPostExecute will clear it.
     */
    public static boolean isPathInLoading (String url){
        if(inLoadPaths.contains(url))
            return true;
        inLoadPaths.add(url);
        return false;
    }
}
