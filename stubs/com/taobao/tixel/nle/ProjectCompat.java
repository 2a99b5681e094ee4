/*
 * Stand-in for the Tixel project helpers (com.taobao.tixel.nle): finds and edits tracks of a project
 * document.
 */
package com.taobao.tixel.nle;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;

public class ProjectCompat {
    /** The first node of the given type in the subtree, depth first, or null. */
    public static <T> T findByType(Node node, Class<T> type) {
        if (null == node) {
            return null;
        }
        if (type.isInstance(node)) {
            return type.cast(node);
        }
        NodeList<Node> children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            T found = findByType(children.item(i), type);
            if (null != found) {
                return found;
            }
        }
        return null;
    }

    public static VideoTrack findFirstVideoTrack(Document document) {
        return null == document ? null : findByType(document.getDocumentElement(), VideoTrack.class);
    }

    public static Single<VideoTrack> getSnapshotVideoTrack(Project project) {
        return ((DefaultProject) project).getSnapshotVideoTrack();
    }

    /** The audio track with the given index among the audio tracks of the document, or null. */
    public static AudioTrack getSnapshotAudioTrack(DefaultProject project, int index) {
        int[] count = {0};
        return findNth(project.getDocument().getDocumentElement(), AudioTrack.class, index, count);
    }

    private static <T> T findNth(Node node, Class<T> type, int index, int[] count) {
        if (type.isInstance(node) && count[0]++ == index) {
            return type.cast(node);
        }
        NodeList<Node> children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            T found = findNth(children.item(i), type, index, count);
            if (null != found) {
                return found;
            }
        }
        return null;
    }

    public static AudioTrack getAudioTrack(Project project) {
        return findByType(project.getDocument().getDocumentElement(), AudioTrack.class);
    }

    public static boolean isMute(VideoTrack track) {
        return null != track && track.isMute();
    }

    /** A deep copy of the document's drawing (animation) tracks in a new group. */
    public static TrackGroup cloneAnimationTrackGroup(Document document) {
        TrackGroup group = new TrackGroup();
        collectDrawings(document.getDocumentElement(), group);
        return group;
    }

    private static void collectDrawings(Node node, TrackGroup into) {
        if (node instanceof DrawingTrack) {
            into.appendChild(node.cloneNode(true));
            return;
        }
        NodeList<Node> children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            collectDrawings(children.item(i), into);
        }
    }

    /** Drops every track of the project document. */
    public static void reset(Project project) {
        TrackGroup root = project.getDocument().getDocumentElement();
        NodeList<Node> children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            root.removeChild(children.item(i));
        }
    }
}
