/*
 * An empty class declaring no fields or methods.
 */
package com.taobao.lifeservice.home2.library.api;

public class DaojiaApiFactory {
}
