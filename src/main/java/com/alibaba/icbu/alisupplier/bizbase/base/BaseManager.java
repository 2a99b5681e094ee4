package com.alibaba.icbu.alisupplier.bizbase.base;

/**
 * Common base of the business managers: each manager keeps its own helpers.
 */
public abstract class BaseManager {
}
