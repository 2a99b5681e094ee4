/*
 * Declares no members, so any class can implement it.
 */
package com.alibaba.tcms;

public interface IPushManager {
}
