/*
 * Declares a public class with no fields or methods, so it holds no state.
 */
package com.taobao.msg.common.customize.facade.config;

public class ChatGroupEnterProcessController {
}
