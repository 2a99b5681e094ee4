/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.taobao.taopai.business;

public final class EmptyPlaceholder {

}
