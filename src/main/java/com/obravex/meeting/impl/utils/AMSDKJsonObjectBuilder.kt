package com.obravex.meeting.impl.utils

import com.alibaba.fastjson.JSONObject
import java.util.ArrayDeque
import java.util.Deque

class AMSDKJsonObjectBuilder {
    /**
     * 通过栈实现 Json Object之间的嵌套
     */
    private val deque: Deque<JSONObject> = ArrayDeque()

    /**
     * Pushes a fresh object, runs the block, then pops and returns it, so nested calls fill inner
     * objects.
     */
    fun json(build: AMSDKJsonObjectBuilder.() -> Unit) =
        build.run {
            deque.push(JSONObject())
            invoke(this@AMSDKJsonObjectBuilder)
            deque.pop()
        }

    /**
     * Writes into the innermost open object. Outside a json block the stack is empty and this
     * fails.
     */
    infix fun <T> String.to(value: T) {
        deque.peek().put(this, value)
    }

    /**
     * Same as key to value, for callers that hold the builder as a value. Its JVM name differs
     * from the infix form's, which compiles to the same signature.
     */
    @JvmName("putValue")
    fun to(key: String, value: Any?) {
        deque.peek().put(key, value)
    }
}
