/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.loader.network): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.loader.network;

public class IncompleteResponseException extends NetworkResponseException {

    public IncompleteResponseException() {
        super(200, "Response data is incomplete", 0, null);
    }
}
