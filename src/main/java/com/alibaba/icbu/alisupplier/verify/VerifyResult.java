/*
 * Holds the parsed query response. needUpdate true makes VerifyAccountInfo show the dialog.
 */
package com.alibaba.icbu.alisupplier.verify;

public class VerifyResult {
    public boolean needUpdate;
}
