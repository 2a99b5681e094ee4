/*
 * Storage that keeps nothing: get always returns null, and put and release do nothing.
 */
package movie.taobao.com.videocache.sourcestorage;

import movie.taobao.com.videocache.SourceInfo;

public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {

    }

    @Override
    public void release() {

    }
}
