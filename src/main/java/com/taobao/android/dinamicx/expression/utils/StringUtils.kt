/*
 * Replaces 1-based ${n} markers in a string with entries from a value array, shifted by an offset,
 * and copies all other text through. A backslash before $ stops that $ from starting a marker, and
 * the backslash is dropped from the output.
 */
package com.taobao.android.dinamicx.expression.utils

object StringUtils {
    /**
     * 针对 示例："abc${1}: this ${3} is ${3}" 实现的轻量字符串拼接函数
     */
    @JvmStatic
    fun formatConcat(inputStr: String?, values: Array<Any?>?, offset: Int = 0): String? {
        // If either the input or the values are null or empty, inputStr comes back unchanged with
        // its markers intact.
        if (values.isNullOrEmpty() || inputStr.isNullOrEmpty()) {
            return inputStr
        }
        var parsingPlaceholder = false
        var num = StringBuilder()
        var formatStr = StringBuilder()

        var i = 0
        while (i < inputStr.length) {
            val c = inputStr[i]

            // 匹配变量标记开始 ${，且未被 \ 转义
            if (c == '$' && (i == 0 || inputStr[i - 1] != '\\') && i + 3 < inputStr.length && inputStr[i + 1] == '{') {
                // A marker only counts when at least two characters follow "${". A shorter tail is
                // copied as plain text. An unclosed marker before this one is put back as text.
                if (parsingPlaceholder) {
                    formatStr.append("\${").append(num)
                    num = StringBuilder()
                }
                i += 2
                parsingPlaceholder = true
                continue
            }

            // 当前正在匹配变量序号
            if (parsingPlaceholder) {
                if (c.isDigit()) {
                    num.append(c)
                } else {
                    // 匹配变量结束
                    if (c == '}') {
                        // With "abc${2}", values ["x","y"] and offset 0, this gives index 1 and
                        // the result "abcy". An empty "${}" or a number too large for Int counts
                        // as 0, which gives index -1 + offset.
                        val index = (num.toString().toIntOrNull() ?: 0) - 1 + offset
                        num = StringBuilder()

                        // 完成占位符替换
                        if (index in values.indices) {
                            val value = values[index]
                            // A null value is written as empty text.
                            formatStr.append(value ?: "")
                        }
                    }
                    // 占位符格式错误，不替换占位
                    else {
                        // A non-digit before '}' ends the marker, and "${", the digits so far and
                        // that character are copied back, so "${1a" stays literal.
                        formatStr.append("\${")
                        formatStr.append(num).append(c)
                        num = StringBuilder()
                    }
                    parsingPlaceholder = false
                }
            }
            // 非变量占位符
            else {
                if (c == '$') {
                    // For "\${1}" the backslash was already copied and is removed here, and the
                    // marker test above also skipped this $, so the output is "${1}".
                    if (formatStr.isNotEmpty() && formatStr[formatStr.length - 1] == '\\') {
                        // 去掉转义的 \$
                        formatStr.delete(formatStr.length - 1, formatStr.length)
                    }
                }
                formatStr.append(c)
            }
            i++
        }
        // An unclosed marker at the end, such as "a${12", is restored as plain text.
        if (parsingPlaceholder) {
            formatStr.append("\${").append(num)
        }
        return formatStr.toString()
    }
}
