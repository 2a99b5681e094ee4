package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.http.HttpNetwork;

/**
 * The network that falls back from the long-lived channel to plain HTTP. Here every request goes
 * over plain HTTP (HttpNetwork).
 */
public class DegradableNetwork extends HttpNetwork {

    public DegradableNetwork(Context context) {
        super(context);
    }
}
