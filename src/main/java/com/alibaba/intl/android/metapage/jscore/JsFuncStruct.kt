/*
 * Holds a script together with the arguments for its main function, the same pair executeScript
 * takes; toString prints both.
 */
package com.alibaba.intl.android.metapage.jscore

/**
 * js函数结构
 **/
class JsFuncStruct(
    val script: String,
    vararg paramList: Any,
) {

    val paramList: Array<out Any>

    init {
        this.paramList = paramList
    }

    override fun toString(): String {
        return "FuncStructure{" +
                "script='" + script + '\'' +
                ", paramList=" + paramList.contentToString() +
                '}'
    }
}
