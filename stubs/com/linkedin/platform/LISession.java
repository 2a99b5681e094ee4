// Stand-in for the LinkedIn mobile SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.linkedin.platform;

/** A LinkedIn session; none exists here. */
public class LISession {
}
