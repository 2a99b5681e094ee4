// Stand-in for the outside library org.webrtc (not served by a registry): only the members the program calls, written from its callers.
package org.webrtc;

public class Logging {
    public static void w(String arg0, String arg1) {}
}
