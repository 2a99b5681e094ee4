/*
 * Stand-in for the network detection SDK (com.aidc.netdetect): told of strategies the detection
 * service pushes (a: a whole dispatch answer, b: one strategy line).
 */
package com.aidc.netdetect;

public interface AmdcStrategyPushListener {
    void a(String response);

    void b(String strategy);
}
