// Stand-in for the LINE SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.linecorp.linesdk;

/** How a LINE call ended. */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
