/*
 * Empty final class with no fields, constructors or methods declared.
 */
package com.alibaba.hermes.im;

public final class ImPlaceholder {
}
