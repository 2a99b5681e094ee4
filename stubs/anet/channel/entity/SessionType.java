/*
 * Stand-in for the network channel SDK (anet): kinds of session (a: long-lived, b: short).
 */
package anet.channel.entity;

public class SessionType {
    public static final int a = 1;
    public static final int b = 2;
}
