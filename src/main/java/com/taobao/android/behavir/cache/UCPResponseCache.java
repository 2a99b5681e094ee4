/*
 * Declares an empty cache placeholder class with no members.
 */
package com.taobao.android.behavir.cache;

public class UCPResponseCache {}
