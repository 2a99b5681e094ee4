/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf.event): progress and outcome of a
 * batch of image prefetches.
 */
package com.taobao.phenix.intf.event;

import java.util.ArrayList;
import java.util.List;

public class PrefetchEvent extends PhenixEvent {
    public boolean allSucceeded;
    public int completeCount;
    public int completeSize;
    public int downloadCount;
    public int downloadSize;
    public List<String> listOfFailed = new ArrayList<>();
    public List<String> listOfSucceeded = new ArrayList<>();
    public List<Throwable> listOfThrowable = new ArrayList<>();
    public int totalCount;

    public PrefetchEvent() {
        super(null);
    }
}
