/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.project): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.project;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;
import java.io.File;
import java.util.ArrayList;

/**
 * Many helpers in this stub do nothing or give a fixed null, 0 or false, where the Taopai class
 * works on the project's document. The helpers with bodies keep the video clips in one group of
 * the document. That group is marked by a node property and is found or made by
 * getVideoTrackGroup. The active tag and filter are kept in fields of Project.
 */
public class ProjectCompat {
    public static boolean isTrivial(Project p0, long p1) {
        return false;
    }

    public static String getTrivialPath(Project p0) {
        return null;
    }

    /** A new file for the exported video, in the project's cache folder (else the app's cache). */
    public static File createVideoOutputPath(Object p0, Project p1) {
        File dir = p1.getProjectCacheDir();
        if (dir == null) {
            dir = ((android.content.Context) p0).getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "export-" + System.currentTimeMillis() + ".mp4");
    }

    public static boolean isSaveEnabled(Project p0) {
        return false;
    }

    public static TagInfo getActiveTag(Project p0) {
        return p0 == null ? null : p0.activeTag;
    }

    public static void setVideoSize(Project p0, Object p1, Object p2) {
    }

    public static boolean isActiveTag(Project p0, TagInfo p1) {
        return p0 != null && p1 != null && p1 == p0.activeTag;
    }

    public static void setActiveTag(Project p0, TagInfo p1) {
        p0.activeTag = p1;
    }

    public static AudioTrack createAudioTrack(Project p0) {
        return null;
    }

    public static void setRecorderFilter(Project p0, Object p1) {
    }

    public static void setBeautyData(Project p0, BeautyData p1) {
    }

    public static void setFaceInfo(Project p0, SimpleFaceInfo p1) {
    }

    public static void setShapeData(Project p0, ShapeData p1) {
    }

    public static void setSkinBeautifierEnable(Project p0, boolean p1) {
    }

    public static void setFaceShaperEnable(Project p0, boolean p1) {
    }

    public static void setRecorderSticker(Project p0, File p1, String p2, String p3) {
    }

    public static void setRatio(Project p0, Object p1) {
    }

    public static Object getDefaultNeedAudio(Project p0) {
        return null;
    }

    public static void reset(Project p0) {
    }

    /** A new clip of the project's document, not yet in its video track group. */
    public static VideoTrack addVideoTrack(Project p0) {
        return p0.getDocument().createNode(VideoTrack.class);
    }

    public static void appendVideoTrack(Project p0, VideoTrack p1) {
        getVideoTrackGroup(p0).appendChild(p1);
    }

    /** Node property that keeps a clip's position in the recording it came from. */
    private static final int PROPERTY_RAW_INDEX = 0x52415749;

    public static void setRawIndex(VideoTrack p0, int p1) {
        p0.setFloatProperty(PROPERTY_RAW_INDEX, p1);
    }

    /**
     * A new file for one recorded clip, in the project's cache folder.
     */
    public static File newCaptureFilePath(Project p0) {
        File dir = p0.getProjectCacheDir();
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"));
        }
        dir.mkdirs();
        return new File(dir, "capture-" + System.currentTimeMillis() + ".mp4");
    }

    public static String getTrackTid(Object p0) {
        return null;
    }

    public static int getAudioTypeId(Object p0) {
        return 0;
    }

    public static int getRecorderFilterIndex(Project p0) {
        return 0;
    }

    public static boolean isMusicPaster(Project p0) {
        return false;
    }

    public static void setAudioTrack(Project p0, Object p1) {
    }

    public static void setAudioTrack(Project p0, String path, long startTimeMillis, String musicResId) {
    }

    public static boolean hasEditableAudioTrack(Project p0) {
        return false;
    }

    public static AudioTrack getAudioTrack(Project p0) {
        return com.taobao.tixel.nle.ProjectCompat.getAudioTrack(p0);
    }

    public static void setAudioTrack(Project p0, MusicInfo p1, float p2, float p3, float p4) {
    }

    public static void setVideoSpeedLevel(Project p0, int p1) {
    }

    public static boolean isSimpleMusic(AudioTrack p0) {
        return false;
    }

    public static MusicInfo toMusicInfo(Object p0) {
        return null;
    }

    public static void clearAudioTrack(Project p0) {
    }

    public static void setAudioType(AudioTrack p0, int p1) {
    }

    public static void setBackgroundImage(Project p0, String p1) {
    }

    public static void clearVideoTrackList(Project p0) {
    }

    public static void setNeedAudio(Project p0, Object p1) {
    }

    public static int getRawIndex(Track p0) {
        return (int) p0.getFloatProperty(PROPERTY_RAW_INDEX, -1);
    }

    /**
     * Width over height of the project's video; 0 when it has no size yet.
     */
    public static float getAspectRatio(Project p0) {
        int height = p0.getHeight();
        return height <= 0 ? 0f : p0.getWidth() / (float) height;
    }

    public static File getVideoCoverPath(Object p0, Project p1, boolean p2) {
        return null;
    }

    public static boolean isAudioTrackReadOnly(Project p0) {
        return false;
    }

    public static Object getDurationS(Project p0) {
        return null;
    }

    public static FilterTrack getRecorderFilter(Project p0) {
        return null;
    }

    public static void clearTextTrackGroup(Project p0) {
    }

    public static void clearImageTrackGroup(Project p0) {
    }

    /** The stand-in reads no media files: a track's metadata is empty (no known duration). */
    public static TrackMetadata1 getMetadata(Object p0) {
        return new TrackMetadata1();
    }

    public static Node getTextTrackGroup(Project p0) {
        return null;
    }

    public static Node getImageTrackGroup(Project p0) {
        return null;
    }

    public static StickerTrack getStickerTrack(Project p0) {
        return null;
    }

    public static TextTrack createTextTrack(Project p0) {
        return null;
    }

    public static void setFilter(Project p0, com.taobao.taopai.business.beautysticker.json.FilterRes1 p1) {
        p0.filter = p1;
    }

    public static TrackGroup getEffectTrack(Project p0) {
        return null;
    }

    public static void setEffectTrackOverlay(Project p0, TrackGroup p1) {
    }

    public static void pushEffectTrack(Project p0, TrackGroup p1) {
    }

    public static com.taobao.taopai.business.beautysticker.json.FilterRes1 getFilter(Project p0) {
        return p0.filter;
    }

    public static void popEffectTrack(Project p0) {
    }

    public static void setAudioTimeRangeMillis(AudioTrack p0, float p1, float p2) {
    }

    public static void setScrollMillis(AudioTrack p0, float p1) {
    }

    /** Node property that marks the group of the document that holds the video clips. */
    private static final int PROPERTY_VIDEO_TRACK_GROUP = 0x56475250;

    /** The group of the project's video clips, made in the document on first use. */
    public static TrackGroup getVideoTrackGroup(Project p0) {
        TrackGroup root = p0.getDocument().getDocumentElement();
        com.taobao.tixel.dom.NodeList<com.taobao.tixel.dom.Node> children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            com.taobao.tixel.dom.Node child = children.item(i);
            if (child instanceof TrackGroup && child.getFloatProperty(PROPERTY_VIDEO_TRACK_GROUP, 0) == 1) {
                return (TrackGroup) child;
            }
        }
        TrackGroup group = p0.getDocument().createNode(TrackGroup.class);
        group.setFloatProperty(PROPERTY_VIDEO_TRACK_GROUP, 1);
        root.appendChild(group);
        return group;
    }

    /** Removes the clip at the given position of the video track group; nothing when there is none. */
    public static void removeVideoTrackByIndex(Project p0, int p1) {
        TrackGroup group = getVideoTrackGroup(p0);
        if (p1 >= 0 && p1 < group.getChildNodes().getLength()) {
            group.removeChild(group.getChildNodes().item(p1));
        }
    }

    public static void setCutDelete(Project p0, boolean p1) {
    }

    public static long getDurationMillis(Project p0) {
        return 0L;
    }

    public static void set(AudioTrack p0, MusicInfo p1) {
    }

    public static float getMusicTrackAudioVolume(Project p0) {
        return 0f;
    }

    public static void setMusicTrackAudioVolume(Project p0, float p1) {
    }

    public static float getPrimaryTrackAudioVolume(Project p0) {
        return 0f;
    }

    public static void setPrimaryTrackAudioVolume(Project p0, float p1) {
    }

    public static boolean getNeedAudio(Project p0) {
        return false;
    }

    /** True for no track, or an audio or video track without a file. */
    public static boolean isEmpty(Object p0) {
        if (p0 instanceof AudioTrack) {
            return null == ((AudioTrack) p0).getPath();
        }
        if (p0 instanceof VideoTrack) {
            return null == ((VideoTrack) p0).getPath();
        }
        return null == p0;
    }

    public static Object findTrackByName(Document p0, String p1) {
        return null;
    }

    /** The stand-in reads no media files, so it knows no content length. */
    public static Object getContentDurationMillis(AudioTrack p0) {
        return 0L;
    }

    public static int getScrollMillis(AudioTrack p0) {
        return 0;
    }

    public static int getAudioTimeRangeStartMillis(Object p0) {
        return 0;
    }

    public static int getAudioTimeRangeEndMillis(AudioTrack p0) {
        return 0;
    }

    public static void setInPointMillis(TextTrack p0, int p1) {
    }

    public static void setOutPointMillis(TextTrack p0, int p1) {
    }

    public static int getInPointMillis(TextTrack p0) {
        return 0;
    }

    public static int getOutPointMillis(TextTrack p0) {
        return 0;
    }

    public static void setLeftUNorm(TextTrack p0, float p1) {
        p0.setLeftValue(p1);
    }

    public static void setRightUNorm(TextTrack p0, float p1) {
        p0.setRightValue(p1);
    }

    public static void setTopUNorm(TextTrack p0, float p1) {
        p0.setTopValue(p1);
    }

    public static void setBottomUNorm(TextTrack p0, float p1) {
        p0.setBottomValue(p1);
    }

    public static void readRelativeTimeRange(TextTrack p0, TrackGroup p1) {
    }

    /** The video track with the given index among the video tracks of the document, or null. */
    public static VideoTrack getVideoTrackByIndex(Project p0, int p1) {
        java.util.ArrayList<VideoTrack> tracks = new java.util.ArrayList<>();
        collectVideoTracks(p0.getDocument().getDocumentElement(), tracks);
        return p1 >= 0 && p1 < tracks.size() ? tracks.get(p1) : null;
    }

    private static void collectVideoTracks(com.taobao.tixel.dom.Node node, java.util.List<VideoTrack> into) {
        if (node instanceof VideoTrack) {
            into.add((VideoTrack) node);
        }
        com.taobao.tixel.dom.NodeList<com.taobao.tixel.dom.Node> children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            collectVideoTracks(children.item(i), into);
        }
    }

    public static VideoTrack addVideoTrack(Project p0, String p1, float p2) {
        return null;
    }

    public static void setPath(VideoTrack p0, String p1) {
        p0.setPath(p1);
    }

    public static void setPath(AudioTrack p0, String p1) {
        p0.setPath(p1);
    }

    public static void setClipList(Project p0, Object p1) {
    }

    public static void addClip(Project p0, int p1, Object p2, long p3) {
    }

    public static void setVideoTimeRangeUs(Object p0, TrackGroup p1, long p2, long p3) {
    }

    public static void setVideoTimeRangeUs(Object p0, TrackGroup p1, int p2, long p3, long p4) {
    }

    public static void splitUs(Project p0, TrackGroup p1, int p2, long p3) {
    }

    public static ArrayList<VideoTagInfo> getTemplateVideoTags(Project p0) {
        return null;
    }

    /** The first node of the given type in the subtree, depth first, or null. */
    public static <T> T findByType(com.taobao.tixel.dom.Node p0, Class<T> p1) {
        return com.taobao.tixel.nle.ProjectCompat.findByType(p0, p1);
    }

    public static void writeRelativeTimeRange(TextTrack p0, Object p1) {
    }

    public static void setUserMedia(Project p0, String p1) {
    }

    /** Puts the text track into the project's text track group. */
    public static void addTextTrack(Project project, TextTrack track) {
        Node group = getTextTrackGroup(project);
        if (group != null && track != null) {
            group.appendChild(track);
        }
    }

    public static void removeTextTrack(Project project, TextTrack track) {
        Node group = getTextTrackGroup(project);
        if (group != null && track != null && track.getParentNode() == group) {
            group.removeChild(track);
        }
    }

    /** Puts the image track into the project's image track group. */
    public static void addImageTrack(Project project, com.taobao.tixel.dom.v1.ImageTrack track) {
        Node group = getImageTrackGroup(project);
        if (group != null && track != null) {
            group.appendChild(track);
        }
    }

    public static void removeImageTrack(Project project, com.taobao.tixel.dom.v1.ImageTrack track) {
        Node group = getImageTrackGroup(project);
        if (group != null && track != null && track.getParentNode() == group) {
            group.removeChild(track);
        }
    }

    /** Replaces the children of the parent that are of the type with the one given (none for null). */
    public static <T extends Node> void setNodeChildByType(Node parent, Class<T> type, T child) {
        if (parent == null || type == null) {
            return;
        }
        java.util.List<Node> old = new java.util.ArrayList<>();
        for (Node node : parent.getChildNodes()) {
            if (type.isInstance(node)) {
                old.add(node);
            }
        }
        for (Node node : old) {
            parent.removeChild(node);
        }
        if (child != null) {
            parent.appendChild(child);
        }
    }
}
