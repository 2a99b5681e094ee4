// Stand-in for the WebRTC engine classes: no engine; views draw nothing. Only the members the program calls, written from its callers.
package org.webrtc;

public class Logging {
    public static void w(String arg0, String arg1) {}
}
