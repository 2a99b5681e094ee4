/*
 * Static helpers that narrow a platform or UC WebView reference to one of the project's WebView
 * types, returning null when the object is not of the checked class. A further helper tells
 * whether the current process is a U4 renderer or GPU child process.
 */
package android.alibaba.support.hybird.uc;

import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.hybird.view.SystemWebView;
import android.alibaba.support.util.ApplicationUtil;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.uc.webview.export.WebView;

public class UcUtil {

    public static IWVWebView convertWvWebViewToIWVWebView(android.webkit.WebView webview){
        // Returns the same object as the target type when it is of the checked class; null input
        // and any other class both give null.
        if(webview != null && webview instanceof WVWebView){
            return (WVWebView)webview;
        }
        return null;
    }

    public static IHybridWebViewBase convertWebViewToIHybridWebViewBase(android.webkit.WebView webview){
        if(webview != null && webview instanceof SystemWebView){
            return (IHybridWebViewBase)webview;
        }
        return null;
    }
    /**
     * Takes the UC WebView type imported as WebView, unlike the two methods above, which take the
     * platform android.webkit.WebView.
     */
    public static HybridWebView convertWebViewHybridWebView(WebView webview){
        if(webview != null && webview instanceof HybridWebView){
            return (HybridWebView)webview;
        }
        return null;
    }

    public static IHybridWebViewBase convertUCWebViewToIHybridWebViewBase(com.uc.webview.export.WebView webview){
        if(webview != null && webview instanceof HybridWebView){
            return (IHybridWebViewBase)webview;
        }
        return null;
    }

    public static IWVWebView convertUCWebViewToIWVWebView(com.uc.webview.export.WebView webview){
        if(webview != null && webview instanceof WVUCWebView){
            return (WVUCWebView)webview;
        }
        return null;
    }


    /**
     * 包含后面2个就认为是U4内核的子进程
     * :normal_render_proc; :gpu_process
     */
    public static boolean isU4SubProcess(Context context) {
        String processName = ApplicationUtil.getCurrentProcessName(context);
        // Without a process name the process cannot be classified, so it counts as not a child
        // process.
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        //包含后面2个就认为是U4内核的子进程
        //:normal_render_proc; :gpu_process
        return (processName.contains(":normal_render_proc") || processName.contains(":gpu_process"));
    }

}
