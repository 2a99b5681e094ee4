/*
 * Unchecked exception whose text lives only in errMsg; the superclass message stays null.
 */
package com.alibaba.alimeeting.uisdk

class AMUIMeetingException(val errMsg: String) : RuntimeException()
