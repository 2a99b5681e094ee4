package com.taobao.tao.imagepool;

import java.util.ArrayList;

/**
 * A named queue of images that the pool downloads: the pool asks it for the next image
 * (scheduleNext) and feeds each result back (0 for success, -2 for a failure not to repeat,
 * another negative number for one to repeat).
 */
public interface ImageGroup {
    String getGroupName();

    void clear();

    boolean setActiveWindow(int first, int last);

    void pause();

    void resume();

    void destroy();

    void deleteImage(String url);

    ScheduleInfo scheduleNext();

    void appendList(ArrayList urlList);

    void appendURIList(ArrayList uriList);

    void feedImage(int result, String url, int totalSize);

    void onProgress(String url, int recvdSize, int totalSize, String userInfo, int nEvtStep);

    void setURIList(ArrayList uriList);

    void setHandlerList(ArrayList listArray);
}
