/*
 * Declares a single method that takes an encoded index-list string and returns it decrypted.
 */
package com.alibaba.icbu.iwb.extension.adapter;

public interface IQAPSecurityGuardAdapter {
    String decryptQAPIndexList(String enc);
}
