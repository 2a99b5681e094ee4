// Stand-in for the business error reporter's grouping: by content or by stack.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    CONTENT,
    STACK
}
