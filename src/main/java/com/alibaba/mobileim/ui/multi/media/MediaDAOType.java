/*
 * String keys that MediaDAOManager.getDAO matches to choose which DAO it builds.
 */
package com.alibaba.mobileim.ui.multi.media;

public class MediaDAOType {
    public static final String IMAGEBUCKET = "IMAGEBUCKET";
    public static final String MEDIA_ALL = "MEDIA_ALL";
    public static final String VIDEO = "VIDEO";
    public static final String VIDEOBUCKET = "VIDEOBUCKET";
}
