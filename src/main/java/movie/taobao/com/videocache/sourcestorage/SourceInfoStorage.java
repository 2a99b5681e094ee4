/*
 * Contract for storing and looking up SourceInfo by url, plus a release call.
 */
package movie.taobao.com.videocache.sourcestorage;

import movie.taobao.com.videocache.SourceInfo;

public interface SourceInfoStorage {

    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);

    void release();
}
