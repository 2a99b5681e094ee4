/*
 * Stand-in for the network channel SDK (anet): the channel's feature switches. The stand-in
 * carries requests over OkHttp, so the switches are only kept; HTTP/3 stays off unless enabled.
 */
package anet.channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AwcnConfig {
    private static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<>();
    private static volatile String http3WhiteList = "";

    private static void set(String name, boolean value) {
        SWITCHES.put(name, value);
    }

    private static boolean get(String name) {
        Boolean value = SWITCHES.get(name);
        return value != null && value;
    }

    public static void B1(boolean v) {
        set("B1", v);
    }

    public static void E3(boolean v) {
        set("E3", v);
    }

    public static void Q1(boolean v) {
        set("Q1", v);
    }

    public static void S1(boolean v) {
        set("S1", v);
    }

    public static void d2(boolean v) {
        set("d2", v);
    }

    public static void d3(boolean v) {
        set("d3", v);
    }

    public static void e3(boolean v) {
        set("e3", v);
    }

    public static void t2(boolean v) {
        set("t2", v);
    }

    public static void u2(boolean v) {
        set("u2", v);
    }

    public static void v(boolean v) {
        set("v", v);
    }

    public static void y3(boolean v) {
        set("y3", v);
    }

    public static void z2(boolean v) {
        set("z2", v);
    }

    public static void t3(boolean v) {
        set("t3", v);
    }

    /** Whether the dispatch service's addresses are ranked by their connection record. */
    public static boolean I() {
        return get("I");
    }

    /** Whether A/B updates are applied off the caller's thread. */
    public static boolean O() {
        return get("O");
    }

    /** Whether network detection is on. */
    public static boolean R0() {
        return get("R0");
    }

    /** Whether the full network detection experiment is on. */
    public static boolean L() {
        return get("L");
    }

    /** Whether network detection also probes the long-link transport. */
    public static boolean j0() {
        return get("j0");
    }

    /** Whether long-link retry is forced off. */
    public static boolean d1() {
        return get("d1");
    }

    /** Sets the hosts that may use HTTP/3, as a JSON list ("['*']" for all). */
    public static void f3(String whiteList) {
        http3WhiteList = whiteList == null ? "" : whiteList;
    }

    /** Turns HTTP/3 on for every host. */
    public static void c() {
        set("http3", true);
    }

    /** Whether HTTP/3 is on for every host. */
    public static boolean s0() {
        return get("http3");
    }

    /** Whether HTTP/3 is allowed for the host by the white list. */
    public static boolean r0(String host) {
        String list = http3WhiteList;
        return host != null && (list.contains("'*'") || list.contains("\"*\"") || list.contains("'" + host + "'")
                || list.contains("\"" + host + "\""));
    }
}
