/*
 * Declares a public class with no fields or methods, so it holds no state.
 */
package com.taobao.msg.common.customize.model;

public class BaseIMModel {
}
