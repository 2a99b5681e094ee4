package com.taobao.taopai.business.record.videopicker;

/** Told when a picked video is deleted from, or moved in, the picked list. */
public interface VideoPickeredInterface {
    void delete(int position);

    void moved(int from, int to);
}
