/*
 * Thin wrappers that read a call argument by position and build JS strings, objects and named
 * functions through the JSI constructors, each returning the new value to the caller.
 */
package com.taobao.message.kit.jsi.manage

import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue

object JSValueTool {


    fun getArg(args: Arguments,num : Int): JSValue{

        return args.get(num)
    }

    fun newString(s: String): JSString{
        return JSString(s)

    }
    fun newObj(jsC: JSContext):JSObject{
        return JSObject(jsC)
    }

    fun newFunc(jsC: JSContext, jsCb : JSCallback, name : String):JSFunction{
        return JSFunction(jsC,jsCb,name)
    }

}
