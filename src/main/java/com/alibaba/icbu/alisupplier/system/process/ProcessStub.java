/*
 * An empty final class with no fields or methods.
 */
package com.alibaba.icbu.alisupplier.system.process;

public final class ProcessStub {
}
