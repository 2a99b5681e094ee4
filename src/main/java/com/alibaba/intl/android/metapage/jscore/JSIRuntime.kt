/*
 * Runs a JavaScript snippet through a JSI engine and returns, as JSON text, whatever the snippet's
 * main function yields. The constructor loads the native libraries, using paths taken from WVCore,
 * and creates one engine per runtime. Each executeScript call opens an engine scope and creates a
 * fresh context keyed by the script's MD5. It runs the script followed by a
 * JSON.stringify(main(...)) call, then exits the scope and removes the context. onDestroy disposes
 * the engine, so no script can run after it.
 */
package com.alibaba.intl.android.metapage.jscore

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.taobao.windvane.extra.core.WVCore
import com.alibaba.intl.android.metapage.util.MD5Utils
import com.alibaba.intl.android.metapage.util.ResUtils
import com.alibaba.intl.android.metapage.vo.Constants
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.EngineScope
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue


class JSIRuntime(private val context: Context):IJavaScriptRuntime {

    /**
     * Created once in init and shared by every executeScript call until onDestroy disposes it.
     */
    private val mJSEngine: JSEngine

    init {
        val jsEngineSoPath = WVCore.getInstance().v8SoPath
        // libjsi.so is expected next to libwebviewuc.so
        val jsiSoPath = jsEngineSoPath.replace("libwebviewuc.so", "libjsi.so",
            false)
        // Both library paths go to loadSo; if it reports failure the constructor throws, so no
        // instance exists without the libraries loaded.
        val paramsSo = Bundle()
        paramsSo.putString("jsiSoPath", jsiSoPath)
        paramsSo.putString("jsEngineSoPath", jsEngineSoPath)
        val enableSoLoad = JSEngine.loadSo(context, paramsSo)
        if (!enableSoLoad) {
            throw java.lang.IllegalStateException("failed to load jsi so")
        } else {
            // Prepares a Looper only when this thread has none, because calling Looper.prepare a
            // second time on one thread throws.
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            val jsEngineParams = Bundle()
            // The context hash code gives engines built on different Context objects different
            // names.
            jsEngineParams.putString("name", "MetaPageJSEngine_" + context.hashCode())
            jsEngineParams.putString("version", Constants.SDK_VERSION)
            // disable-trap-java-exception pls
            jsEngineParams.putString("flags", "--disable-trap-java-exception")

            mJSEngine = JSEngine.createInstance(context, jsEngineParams)

            // Statistics are collected only in debug builds, the same condition under which
            // onDestroy prints the engine's objects.
            mJSEngine.setEnableStats(ResUtils.isDebug(context));

        }

    }

    /**
     * js函数解析完毕后返回json形式
     * @param script js函数
     * @param params js函数的参数，此参数会拼接到js函数参数栏
     */
    override fun executeScript(script: String, vararg params: Any): String? {
        val scope = EngineScope(mJSEngine)
        var result: JSValue? = null
        var jsContext: JSContext? = null
        return try {
            val md5Key: String
            // If hashing throws, the raw script text becomes the context name instead.
            md5Key = try {
                MD5Utils.generate(script)
            } catch (e: Throwable) {
                script
            }
            val context = mJSEngine.createContext(md5Key)
            jsContext = context
            // Params are joined in order by their toString form with ", " between them, so (1,
            // "a") yields 1, a; string arguments therefore must already be written as quoted JS
            // literals.
            val callParams = StringBuffer()
            //拼接executeScript的参数
            for (i in params.indices) {
                if (i == 0) {
                    callParams.append(params[i])
                } else {
                    callParams.append(", " + params[i])
                }
            }
            // The script must define main; the appended line makes the stringified return value
            // the completion value, so main returning {a:1} yields the text {"a":1}.
            result = context.executeJS(
                script + "\nJSON.stringify(main(" + callParams + "))",
                "file.js"
            )
            // Script errors are recorded on the context rather than thrown, so they are checked
            // and rethrown here.
            if (context.hasException()) {
                throw RuntimeException(context.exception.toString(context))
            }
            (result as JSString).valueOf()
        } catch (e: Throwable) {
            // Every failure is wrapped in a RuntimeException. This includes the failed cast when
            // main returns undefined, because JSON.stringify then gives no string.
            throw RuntimeException(e)
        } finally {
            // The scope is exited and the result and context released on success and on failure alike.
            scope.exit()
            result?.delete()
            jsContext?.let { mJSEngine.removeContext(it) }
        }
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    /**
     * Disposes the shared engine; this must be the last call on the runtime.
     */
    override fun onDestroy() {
        if (ResUtils.isDebug(context)) {
            mJSEngine.printObjects()
        }
        mJSEngine.dispose()
    }

    override fun supportWindow(): Boolean {
        return false
    }

    override fun getType(): String {
        return "jsi"
    }


    override fun getContext(): Context {
        return context
    }
}
