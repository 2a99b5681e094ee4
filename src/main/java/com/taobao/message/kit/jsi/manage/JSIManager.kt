/*
 * Runs one shared JS engine and its contexts, doing every engine operation on a single "JSI"
 * HandlerThread that is created lazily. initialize loads the engine once the V8 library file
 * exists, or waits for the UC core to be ready. createNewContext then builds named contexts, and
 * initializeContext fills each one with browser-like globals and the MPJSCoreCall bridge. excuteJS
 * runs source in a context and, on success, hands back an entered EngineScope that the caller must
 * release through exitScope. Values registered with addRecycleValue are kept per context id and
 * deleted when disposeJSContext removes that context; every outcome reaches callers through
 * JSICallback with codes "001" or "002".
 */
package com.taobao.message.kit.jsi.manage

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.taobao.windvane.extra.core.WVCore
import android.taobao.windvane.extra.uc.WVCoreSettings
import android.taobao.windvane.webview.CoreEventCallback
import android.util.Log

import com.alibaba.jsi.standard.Events
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.EngineScope
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSException
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.jsi.standard.js.JSVoid
import com.taobao.message.kit.jsi.api.IJSICustomService
import com.taobao.message.kit.jsi.bean.JSICallback
import com.taobao.message.kit.util.ApplicationBuildInfo
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils

import java.io.File
import java.net.URI
import java.util.HashMap
import java.util.HashSet

object JSIManager {

    /**
     * Bound to the looper of the "JSI" thread and null until checkInitHandler first runs; blocks
     * posted to it run one after another, so engine work is never concurrent.
     */
    private var mJSHandler:Handler? = null
    /**
     * The single engine shared by all contexts; it is only assigned inside the block that
     * initEngine posts.
     */
    private var mJSEngine: JSEngine? = null
    /**
     * Set to true only after the engine has been created successfully; initialize reads it to
     * report success straight away.
     */
    private var mInit = false
    /**
     * Incremented for each context, so two contexts of the same type created in the same
     * millisecond still get distinct names, e.g. the third "chat" context is named
     * "{chat}_3_<millis>".
     */
    private var mNum: Int = 0
    /**
     * Maps a context id to the JS values that must be deleted when that context is disposed; every
     * read and write happens in a posted block under this lock.
     */
    private val recycleCache = HashMap<Long, HashSet<JSValue>>(8)

    /**
     * Built lazily by getUserAgent whenever it is empty; it can also be preset from outside.
     */
    var mUserAgent : String? = null

    /**
     * Must be assigned before any context is initialized or MPJSCoreCall is invoked; reading it
     * unassigned throws, which initializeContext catches and only logs.
     */
    lateinit var customService : IJSICustomService

    /**
     * Runs on the caller's thread; if an engine already exists it returns without calling either
     * callback. The posted block checks again, because two calls made before the first block runs
     * both pass the earlier check.
     */
    internal fun initEngine(ctx: Context, cb: JSICallback<JSEngine>){
        checkInitHandler()
        if (mJSEngine != null) return
        MessageLog.e("cbq@jsi", "initialize JSI")
        mJSHandler?:let {
            MessageLog.e("cbq@jsi", "initialize JSI mJSHandler == null")
            cb.onFail("001", "HANDLER_NOT_EXIST")
            return
        }
        mJSHandler?.post {
            mJSEngine?.let {
                cb.onSuccess(it)
                return@post
            }
            try {
                val bundle: Bundle = Bundle()
                // The JSI library path is derived by replacing "libwebviewuc" with "libjsi" in the
                // V8 path, e.g. ".../libwebviewuc.so" becomes ".../libjsi.so". If the segment is
                // absent, the bundle stays empty. A null path throws here and is reported as
                // "002".
                val soPath = WVCore.getInstance().v8SoPath!!
                MessageLog.e("cbq@jsi", "soPath = $soPath")
                if (soPath.indexOf("libwebviewuc")>0) {
                    bundle.putString("jsiSoPath", soPath.replace("libwebviewuc", "libjsi"))
                    bundle.putString("jsEngineSoPath", soPath)
                }
                JSEngine.loadSo(ctx, bundle)
                val b: Bundle = Bundle()
                b.putString("name", "message")
                b.putString("version", "1.0")
                // The engine is created with the application context from Env, not with ctx.
                mJSEngine = JSEngine.createInstance(Env.getApplication(), b)
                mJSEngine?.setEnableStats(true)
                mInit = true
                cb.onSuccess(mJSEngine!!)
                MessageLog.e("cbq@jsi", "JSEngine.loadSo Finish")
            } catch (e: Throwable) {
                MessageLog.e("cbq@jsi", "JSEngine.loadSo Exception : ${Log.getStackTraceString(e)}")
                cb.onFail("002", "EXCEPTION_HAPPENED")
            }
        }
    }

    /**
     * The callback runs on the JS thread. If the engine has not been created yet, jsiCtx stays
     * null and the !! throws, reported as "002", so initialize must have succeeded first.
     */
    fun createNewContext(ctx: Context, type:String ,url: String, cb: JSICallback<JSContext>) {
        checkInitHandler()
        mJSHandler?:let {
            Log.d("cbq@jsi", "createNewContext mJSHandler == null")
            cb.onFail("001", "HANDLER_NOT_EXIST")
            return
        }
        mJSHandler?.post {
            try {
                var jsiCtx: JSContext? = null
                mJSEngine?.let {
                    jsiCtx = it.createContext("{"+type+"}_" + (++mNum) + "_" + System.currentTimeMillis())
                }
                val context: JSContext = jsiCtx!!
                // On reload, the listener repeats initializeContext with the same captured ctx and
                // url.
                context.setEventListener(object : Events {
                    override fun onReload(jsiCtx: JSContext) {
                        initializeContext(ctx, jsiCtx, url)
                    }
                })
                //初始化
                initializeContext(ctx, context, url)
                // This runs even if initializeContext failed, because that method catches and logs
                // its own errors.
                cb.onSuccess(context)
            } catch (e: Throwable) {
                MessageLog.e("cbq@jsi", Log.getStackTraceString(e))
                cb.onFail("002", "EXCEPTION_HAPPENED")
            }
        }
    }

    /**
     * If the engine or context is disposed, it returns without calling the callback. On success
     * the scope stays entered and is owned by the caller, who must exit it on the JS thread, e.g.
     * through exitScope. On every failure inside the inner try, the scope is exited here.
     */
    fun excuteJS(jsCtx: JSContext, source: String, file: String, cb: JSICallback<EngineScope>) {
        checkInitHandler()
        mJSHandler?:let {
            MessageLog.e("cbq@jsi", "executeJS mJSHandler == null")
            cb.onFail("001", "HANDLER_NOT_EXIST")
            return
        }
        mJSHandler?.post {
            try {
                MessageLog.e("cbq@jsi", "executeJS")
                val engine: JSEngine = jsCtx.jsEngine
                if (engine.isDisposed) {
                    MessageLog.e("cbq@jsi", "<JSEngine disposed>")
                    return@post
                }
                if (jsCtx.isDisposed) {
                    MessageLog.e("cbq@jsi", "<JSContext disposed>")
                    return@post
                }
                //引擎绑定线程
                val scope = EngineScope(jsCtx.jsEngine)
                try {
                    val jsValue: JSValue? = jsCtx.executeJS(source, file)
                    // Failure is detected with hasException, not from the result; the result value
                    // is deleted in both branches because only the scope is handed back.
                    if (jsCtx.hasException()) {
                        val exception: JSException? = jsCtx.getException()
                        if (exception != null) {
                            val traceMsg = "name: ${exception.getName(jsCtx)}" +
                                    "\nmessage: ${exception.getMessage(jsCtx)}" +
                                    "\nstack: ${exception.getStack(jsCtx)}"
                            // The exception handle is deleted only after its name, message and
                            // stack have been read into the trace text.
                            exception.delete()
                            MessageLog.e("cbq@jsi", "excuteJS exception: $traceMsg")
                            cb.onFail("002", "EXCEPTION_HAPPENED")

                        } else {
                            MessageLog.e("cbq@jsi", "excuteJS failed")
                            cb.onFail("002", "EXCEPTION_HAPPENED")
                        }
                        jsValue?.delete()
                        scope.exit()
                    } else {
                        jsValue?.delete()
                        cb.onSuccess(scope)
                        MessageLog.e("cbq@jsi", "excuteJS success")
                    }
                } catch (e: Exception) {
                    MessageLog.e("cbq@jsi", "excuteJS outside exception:" + Log.getStackTraceString(e))
                    scope.exit()
                    cb.onFail("002", "EXCEPTION_HAPPENED")
                }
            } catch (e: Throwable) {
                MessageLog.e("cbq@jsi", Log.getStackTraceString(e))
                cb.onFail("002", "EXCEPTION_HAPPENED")
            }
        }
    }

    /**
     * When mInit is true, success is posted with the existing engine and the method still
     * continues to the support check below. There, initEngine returns early because the engine
     * already exists.
     */
    fun initialize(ctx: Context, cb: JSICallback<JSEngine>){
        if (mInit){
            checkInitHandler()
            mJSHandler?:let {
                MessageLog.e("cbq@jsi", "executeJS mJSHandler == null")
                cb.onFail("001", "HANDLER_NOT_EXIST")
            }
            mJSHandler?.post {
                cb.onSuccess(mJSEngine!!)
            }
        }
        MessageLog.e("cbq@jsi", "init ")
        MessageLog.e("cbq@jsi", "isUCSupport1 " + WVCore.getInstance().isUCSupport())
        // If the library file is missing, onUCCorePrepared triggers initEngine later. The
        // assignment replaces any core callback set before.
        if (supportJSI()){
           initEngine(ctx, cb)
        }else{
            // wait for the UC core before loading the engine
            WVCoreSettings.getInstance().coreEventCallback = object : CoreEventCallback() {
                override fun onUCCorePrepared() {
                    initEngine(ctx, cb)
                }
            }
        }
    }

    /**
     * Only a non-empty path that names an existing regular file counts as support.
     */
    private fun supportJSI(): Boolean {
        val file = WVCore.getInstance().v8SoPath
        val isJSISOExist = !TextUtils.isEmpty(file) && File(file).exists() && File(file).isFile()
        MessageLog.e("cbq@jsi", "supportJSI: $isJSISOExist")
        return isJSISOExist
    }

    /**
     * Runs with an EngineScope entered and always exits it in finally. It is called on the JS
     * thread from createNewContext and onReload. Each local JS handle is deleted after being
     * attached, and the attached objects stay reachable through the global object. Any failure is
     * only logged, which can leave the context partly set up.
     */
    internal fun initializeContext(ctx: Context, jsiCtx: JSContext, url: String) {
        val scope = EngineScope(jsiCtx.getJSEngine())
        try {
            //注册方法
            val mpJsCoreCall: JSFunction = JSValueTool.newFunc(jsiCtx, MPJSCoreCall(ctx,jsiCtx), "MPJSCoreCall")
            val mpJSCoreContext: JSObject = JSValueTool.newObj(jsiCtx)
            val alert: JSFunction = JSValueTool.newFunc(jsiCtx, object : JSCallback() {
                public override fun onCallFunction(args: Arguments): JSValue {
                    // A string argument is logged by its value, anything else by its description.
                    val content: JSValue? = JSValueTool.getArg(args, 0)
                    MessageLog.e("cbq@jsi", "alert:  " + (if (content is JSString) content.valueOf() else content))
                    content?.delete()
                    return JSVoid()
                }
            }, "alert")
            //内容构造
            val windowContent: JSObject = JSValueTool.newObj(jsiCtx)
            val consoleContent: JSObject = JSValueTool.newObj(jsiCtx)
            // One function object serves log, warn and error; its local handle is released only
            // after all three properties hold it.
            val logFunc = logFunc(jsiCtx)
            consoleContent.set(jsiCtx, "log", logFunc)
            consoleContent.set(jsiCtx, "warn", logFunc)
            consoleContent.set(jsiCtx, "error", logFunc)
            logFunc.delete()

            val navigatorContent: JSObject = JSValueTool.newObj(jsiCtx)
            val locationContent: JSObject = JSValueTool.newObj(jsiCtx)
            //navigator -> platform
            val platformJSString = JSValueTool.newString("android")
            navigatorContent.set(jsiCtx, "platform", platformJSString)
            platformJSString.delete()
            //navigator -> appEnv
            if (Env.getType() == 1 || Env.getType() == 2) {
                val appEnvJSString = JSValueTool.newString("preRelease")
                navigatorContent.set(jsiCtx, "appEnv", appEnvJSString)
                appEnvJSString.delete()
            } else {
                val appEnvJSString = JSValueTool.newString("release")
                navigatorContent.set(jsiCtx, "appEnv", appEnvJSString)
                appEnvJSString.delete()
            }
            setString(jsiCtx, navigatorContent, "appName", getAppName())
            val userAgent = getUserAgent()
            // A null user agent is exposed as an empty string.
            setString(jsiCtx, navigatorContent, "userAgent", if (userAgent == null) "" else userAgent)
            val appKey: String = Env.getAppKey("im_cc")
            setString(jsiCtx, navigatorContent, "appKey", appKey)
            //location

            var uri : URI? = null
            // A malformed url leaves uri null. href still keeps the raw url, and every other
            // location field becomes an empty string.
            try {
                uri = URI(url)
            }catch (e: Throwable){
            }
            setString(jsiCtx, locationContent, "href", url)
            val scheme: String = if (uri != null && !TextUtils.isEmpty(uri.getScheme())) uri.getScheme() else ""
            setString(jsiCtx, locationContent, "protocol", scheme)
            val host: String = if (uri != null && !TextUtils.isEmpty(uri.getHost())) uri.getHost() else ""
            setString(jsiCtx, locationContent, "hostname", host)
            // -1 means the URI has no explicit port. For a url with scheme https, host h, port
            // 8080, path /p and query a=1, the fields become "https", "h", "8080", "/p" and
            // "?a=1"; the scheme is stored without a trailing colon.
            val port: String = if (uri != null && uri.getPort() != -1) java.lang.String.valueOf(uri.getPort()) else ""
            setString(jsiCtx, locationContent, "port", port)
            val path: String = if (uri != null && !TextUtils.isEmpty(uri.getPath())) uri.getPath() else ""
            setString(jsiCtx, locationContent, "pathname", path)
            var search: String = if (uri != null && !TextUtils.isEmpty(uri.getQuery())) uri.getQuery() else ""
            // "?" is prepended only to a non-empty query, so a url without a query gets an empty
            // search.
            if (!TextUtils.isEmpty(search)) {
                search = "?$search"
            }
            setString(jsiCtx, locationContent, "search", search)

            //put
            windowContent.set(jsiCtx, "navigator", navigatorContent)
            windowContent.set(jsiCtx, "location", locationContent)

            // The same navigator and location objects are reachable both through window and
            // directly on MPJSCoreContext.
            mpJSCoreContext.set(jsiCtx, "window", windowContent)
            mpJSCoreContext.set(jsiCtx, "navigator", navigatorContent)
            mpJSCoreContext.set(jsiCtx, "location", locationContent)


            val global: JSObject = jsiCtx.globalObject()
            global.set(jsiCtx, "MPJSCoreCall", mpJsCoreCall)
            global.set(jsiCtx, "MPJSCoreContext", mpJSCoreContext)
            // The global window is the same object as MPJSCoreContext.window; navigator and
            // location are not set directly on the global object.
            global.set(jsiCtx, "window", windowContent)
            global.set(jsiCtx, "alert", alert)
            global.set(jsiCtx, "console", consoleContent)
            global.delete()

            mpJSCoreContext.delete()
            mpJsCoreCall.delete()
            alert.delete()
            windowContent.delete()
            consoleContent.delete()
            navigatorContent.delete()
            locationContent.delete()

            // Called after the built-in globals are in place and while the scope is still entered.
            customService.registerJSFunc(jsiCtx)
        } catch (e: Throwable) {
            MessageLog.e("cbq@jsi", "initializeContext: ${Log.getStackTraceString(e)}")
        }finally {
            scope.exit()
        }
    }

    /**
     * Wraps value as a JS string, attaches it under key, and then deletes the local handle.
     */
    private fun setString(jsiCtx: JSContext, obj: JSObject, key: String, value: String) {
        val jsString = JSValueTool.newString(value)
        obj.set(jsiCtx, key, jsString)
        jsString.delete()
    }

    /**
     * Read from the "JSI_APPNAME" config, with "TB" as the default.
     */
    private fun getAppName(): String {
        return Env.getDefaultConfig("JSI_APPNAME","TB")
    }


    /**
     * Built once and reused while non-empty. If building throws, it returns the previous value,
     * which may be null.
     */
    private fun getUserAgent():String?{
        try {
            if (TextUtils.isEmpty(mUserAgent)){
                mUserAgent = "${ApplicationBuildInfo.getSystemModel()}" +
                        "(Android/${ApplicationBuildInfo.getSystemVersion()})" +
                        " AliApp(${getAppName()}/${ApplicationBuildInfo.getAppVersionName()})" +
                        " AliAppPackage(${ApplicationBuildInfo.getAppName()}/${ApplicationBuildInfo.getAppVersionName()}) "
            }
        }catch (e: Throwable){
            MessageLog.e("cbq@jsi", "" + Log.getStackTraceString(e))
        }
        return mUserAgent
    }

    private fun logFunc(jsiCtx: JSContext): JSFunction {
        return JSValueTool.newFunc(jsiCtx, object : JSCallback() {
            public override fun onCallFunction(arg: Arguments): JSValue {
                val count: Int = arg.count()
                if (count > 0) {
                    val param: JSValue? = JSValueTool.getArg(arg, 0)
                    if (param is JSString) {
                        val log: String = param.valueOf()
                        if (log.contains("@debug")) {
                            val flag = true
                            MessageLog.e("cbq@jsi","console.log:  debugJSI = $flag")
                        }
                        MessageLog.e("cbq@jsi", "console.log:  $log")
                    } else {
                        MessageLog.e("cbq@jsi", "console.log doesn't support  $param")
                    }
                    if (param != null) {
                        param.delete()
                    }
                }
                return JSVoid()
            }
        }, "log")
    }


    /**
     * Exiting is posted to the JS thread, where the scope was entered; a null scope makes the
     * posted block do nothing.
     */
    fun exitScope(scope: EngineScope?) {
        checkInitHandler()
        mJSHandler?.post {
            scope?.exit()
        }
    }

    /**
     * A null context posts nothing. Otherwise the cached values for the context id are deleted
     * before the context is removed from the engine.
     */
    fun disposeJSContext(jsiCtx: JSContext?) {
        checkInitHandler()
        jsiCtx?.let {
            mJSHandler?.post(Runnable {
                synchronized(recycleCache) {
                    val iter: MutableIterator<Map.Entry<Long, HashSet<JSValue>>> =
                        recycleCache.entries.iterator()
                    while (iter.hasNext()) {
                        val entry: Map.Entry<Long, HashSet<JSValue>> = iter.next()
                        if (entry.key.toLong() == it.id) {
                            for (value in entry.value) {
                                value.delete()
                            }
                            iter.remove()
                        }
                    }
                }
                if (mJSEngine != null) {
                    mJSEngine!!.removeContext(it)
                }
            })
        }
    }

    /**
     * Posted to the JS thread, so adds and disposals run in the order they were called. Adding the
     * same value twice keeps only one entry in the set.
     */
    fun addRecycleValue(jsiId: Long, jsValue: JSValue) {
        checkInitHandler()
        mJSHandler?.post {
            synchronized(recycleCache) {
                var values: HashSet<JSValue>? = recycleCache[jsiId]
                if (values == null) {
                    values = HashSet()
                    recycleCache[jsiId] = values
                }
                values.add(jsValue)
            }
        }
    }

    /**
     * Starts the JS thread if it does not exist yet, so the returned handler is never null.
     */
    fun getHandler(): Handler {
        checkInitHandler()
        return mJSHandler!!
    }

    /**
     * Starts the "JSI" thread on first use; afterwards the same handler is reused for the life of
     * the object.
     */
    private fun checkInitHandler(){
        if (mJSHandler==null){
            val jsThread = HandlerThread("JSI");
            jsThread.start();
            mJSHandler = Handler(jsThread.getLooper())
        }
    }

    /**
     * Installed as the global MPJSCoreCall. It forwards the JS arguments, together with the
     * captured Android context and JS context, to customService.callOpenAPI and returns that
     * result to the script.
     */
    class MPJSCoreCall(private val ctx: Context,private val jsiCtx: JSContext) : JSCallback() {
        override fun onCallFunction(arguments: Arguments): JSValue? {
            MessageLog.e("cbq@jsi", "MPJSCoreCall paramCount =  " + arguments.count())
            return customService.callOpenAPI(ctx, jsiCtx, arguments)
        }
    }
}
