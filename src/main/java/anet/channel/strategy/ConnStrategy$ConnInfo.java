/*
 * Tracks the connection outcome of one strategy. onEvent moves the status through the connection
 * lifecycle and records latency, compareInfo ranks entries by that status and then by latency, and
 * resetIfUnavailable lets a failed entry be tried again. It is serialized with its ConnStrategy,
 * so status and latency survive persistence.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnectedEventData;
import anet.channel.entity.EventData;
import anet.channel.entity.EventType;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

class ConnStrategy$ConnInfo implements Serializable, Comparable {
    /**
     * Starts at Integer.MAX_VALUE, so an entry with no measured latency sorts after measured
     * entries of the same status.
     */
    public long latency = Integer.MAX_VALUE;
    public long lastAccess = Integer.MAX_VALUE;
    public ConnStrategy$ConnStatus status = ConnStrategy$ConnStatus.NO_TRY;

    // Orders by status first, then by latency
    public int compareInfo(ConnStrategy$ConnInfo connInfo) {
        Exist.b(Exist.a() ? 1 : 0);
        // Lower ordinals sort first, so AUTH_SUCC (0) comes before CONNECTED (1), NO_TRY (2) and
        // UNAVALIBLE (3); within one status, latencies 120 and 300 give -180, which puts the
        // faster entry first.
        return this.status == connInfo.status ? (int) (this.latency - connInfo.latency) : this.status.ordinal() - connInfo.status.ordinal();
    }

    public String getStatusText() {
        Exist.b(Exist.a() ? 1 : 0);
        return (this.status == ConnStrategy$ConnStatus.AUTH_SUCC || this.status == ConnStrategy$ConnStatus.CONNECTED) ? "success" : this.status == ConnStrategy$ConnStatus.UNAVALIBLE ? "fail" : null;
    }

    public void onEvent(EventType eventType, EventData event) {
        Exist.b(Exist.a() ? 1 : 0);
        switch (eventType) {
            case CONNECT_FAIL:
            case AUTH_FAIL:
                this.status = ConnStrategy$ConnStatus.UNAVALIBLE;
                return;
            case AUTH_SUCC:
                this.status = ConnStrategy$ConnStatus.AUTH_SUCC;
                return;
            case CONNECTED:
                this.status = ConnStrategy$ConnStatus.CONNECTED;
                // Latency changes only when the event carries ConnectedEventData; otherwise the
                // status changes and the old latency stays.
                if (event instanceof ConnectedEventData) {
                    this.latency = ((ConnectedEventData) event).latency;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void resetIfUnavailable() {
        Exist.b(Exist.a() ? 1 : 0);
        if (this.status == ConnStrategy$ConnStatus.UNAVALIBLE) {
            this.status = ConnStrategy$ConnStatus.NO_TRY;
        }
    }

    @Override
    public int compareTo(Object obj) {
        Exist.b(Exist.a() ? 1 : 0);
        return compareInfo((ConnStrategy$ConnInfo) obj);
    }
}
