/*
 * Stand-in for the Tixel project (com.taobao.tixel.nle): a project over a Tixel document. Pages of
 * one session hand the project on through the intent by id; the projects stay in this process.
 */
package com.taobao.tixel.nle;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;

public class DefaultProject extends com.taobao.taopai.business.project.Project {
    private static final String KEY_PROJECT_ID = "taopai-project-id";
    private static final Map<String, DefaultProject> PROJECTS = new ConcurrentHashMap<>();

    private final String id = UUID.randomUUID().toString();
    private TixelDocument document;

    /**
     * A project over the given document, or over a new empty one when null. Its working folder is
     * its own folder under the temporary files (the app's cache on Android), made when set up.
     */
    public DefaultProject(TixelDocument document) {
        this.document = null != document ? document : new DefaultTixelDocument(null);
        setProjectDir(new java.io.File(System.getProperty("java.io.tmpdir"), "taopai-project-" + id));
    }

    @Override
    public TixelDocument getDocument() {
        return document;
    }

    public void setDocument(TixelDocument document) {
        this.document = document;
    }

    /** The first video track of the document, read when subscribed. */
    public Single<VideoTrack> getSnapshotVideoTrack() {
        return Single.fromCallable(() -> {
            VideoTrack track = ProjectCompat.findFirstVideoTrack(document);
            if (null == track) {
                throw new IllegalStateException("no video track");
            }
            return track;
        });
    }

    /** Takes over the document and settings of the project the intent names, if any. */
    public void fillSessionData(Intent intent) {
        String key = intent.getStringExtra(KEY_PROJECT_ID);
        DefaultProject source = null != key ? PROJECTS.get(key) : null;
        if (null != source) {
            copyFrom(source);
        }
    }

    public void fillSessionData(Bundle bundle) {
        String key = bundle.getString(KEY_PROJECT_ID);
        DefaultProject source = null != key ? PROJECTS.get(key) : null;
        if (null != source) {
            copyFrom(source);
        }
    }

    private void copyFrom(DefaultProject source) {
        this.document = source.document;
        setVideoEncodeQuality(source.getVideoEncodeQuality());
        setAudioSampleRate(source.getAudioSampleRate());
        setProjectDir(source.getProjectDir());
    }

    public void writeSessionData(Intent intent) {
        PROJECTS.put(id, this);
        intent.putExtra(KEY_PROJECT_ID, id);
    }

    public void writeSessionData(Bundle bundle) {
        PROJECTS.put(id, this);
        bundle.putString(KEY_PROJECT_ID, id);
    }
}
