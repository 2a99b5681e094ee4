/*
 * Stand-in for the push notification SDK (agoo): the environment of the push server.
 */
package org.android.agoo.client;

public enum Mode {
    TAOBAO,
    TEST
}
