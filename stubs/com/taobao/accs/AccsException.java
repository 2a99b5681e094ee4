/*
 * Stand-in for the push channel SDK (accs): an error of the push channel client.
 */
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
