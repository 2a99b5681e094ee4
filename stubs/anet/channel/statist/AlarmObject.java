/*
 * Stand-in for the network channel SDK's monitoring record (anet): an alarm with its module (e),
 * point (f), success flag (a) and argument (b).
 */
package anet.channel.statist;

public class AlarmObject {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;

    @Override
    public String toString() {
        return "AlarmObject[module=" + e + ", point=" + f + ", success=" + a + ", arg=" + b
                + ", errorCode=" + c + ", errorMsg=" + d + "]";
    }
}
