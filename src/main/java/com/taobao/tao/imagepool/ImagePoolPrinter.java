package com.taobao.tao.imagepool;

/**
 * Receives the pool's reports (lines of text) where the app wants them.
 */
public interface ImagePoolPrinter {
    void printExt(String[] lines);
}
