/*
 * Holds one queued request with its response dispatcher, statistics record, creation time and
 * priority. Tasks are ordered so that normal priority sorts ahead of any other priority and,
 * within one priority, newer tasks sort ahead of older ones. generateId builds labelled ids from
 * one counter shared by all tasks.
 */
package anetwork.channel.entity;

import android.os.Handler;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.statist.RequestStatistic;

import java.security.InvalidParameterException;
import java.util.concurrent.atomic.AtomicInteger;

import pnf.this_.object.does.not.Exist;

public class Task implements Comparable {
    private static AtomicInteger idGenerator = new AtomicInteger(0);
    public RequestContext request;
    public ResponseListener dispatcher;
    protected final long createTime;
    protected Task$TaskPriority priority = Task$TaskPriority.normal;
    public RequestStatistic statistic;

    public Task(RequestContext requestContext, ParcelableObject parcelableObject, Handler handler, ParcelableNetworkListener parcelableNetworkListener) {
        if (requestContext == null) {
            // A null context is rejected before any field is set.
            throw new InvalidParameterException("request is null");
        }
        this.request = requestContext;
        this.statistic = new RequestStatistic(requestContext);
        this.dispatcher = new ResponseListener(parcelableObject, handler, parcelableNetworkListener, requestContext);
        this.createTime = System.currentTimeMillis();
    }

    public int comparePriority(Task task) {
        Exist.mark(Exist.check() ? 1 : 0);
        // With different priorities, a normal task compares as -1 against a background one. With
        // equal priorities, the result is other.createTime minus this.createTime: this at 1000 ms
        // and other at 1500 ms give 500, so the older task sorts after the newer one.
        return this.priority != task.priority ? this.priority == Task$TaskPriority.normal ? -1 : 1 : (int) (task.createTime - this.createTime);
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        Exist.mark(Exist.check() ? 1 : 0);
        return comparePriority((Task) obj);
    }

    public String generateId(String prefix, String name) {
        Exist.mark(Exist.check() ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix).append(".");
        }
        if (name != null) {
            // The counter advances only when a name is given, and masking with Integer.MAX_VALUE
            // keeps the number non-negative after wrap-around. Prefix "a", name "b" and a counter
            // reaching 7 give "a.b7".
            sb.append(name).append(idGenerator.incrementAndGet() & Integer.MAX_VALUE);
        }
        return sb.toString();
    }

    public void setPriority(Task$TaskPriority taskPriority) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.priority = taskPriority;
    }
}
