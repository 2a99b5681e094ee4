/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex;

public interface IConfigAdapter {
}
