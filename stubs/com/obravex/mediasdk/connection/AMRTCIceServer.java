/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

/** One STUN/TURN server as the meeting server hands it out. */
public class AMRTCIceServer {
    public final String url;
    public final String username;
    public final String password;

    public AMRTCIceServer(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    @Override
    public String toString() {
        return "AMRTCIceServer(" + url + ")";
    }
}
