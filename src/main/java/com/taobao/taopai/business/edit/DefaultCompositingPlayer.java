/*
 * Plays an editing project through two looping SimpleMediaPlayers: a video player that renders
 * into the compositor sink's input surface, and an audio player for the music track that follows
 * the video. setProject sizes the sink and loads the music track at once. It loads the video track
 * through an Rx Single computed on a thread pool and applied on the main thread. Video callbacks
 * go to the base dispatch methods, stamp the sink's next frame time, and start, stop or re-seek
 * the audio. notifyContentChanged uses flag bits to decide what to rebuild. Page lifecycle calls
 * map onto realize, play and pause.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.mediafw.ProjectInterop;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.stage.Extension;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.ProjectCompat;
import com.taobao.tixel.reactivex.AsyncTaskSchedulers;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class DefaultCompositingPlayer extends CompositingPlayer implements SurfaceHolder.Callback {
    private static final String TAG = "CompositingPlayer";

    private final SimpleMediaPlayer videoPlayer;
    private final SimpleMediaPlayer audioPlayer;
    private final AbstractCompositor sink;
    private SurfaceTextureExtension inExtension;

    /**
     * Pending video-track subscription. It is disposed before a new one starts and on close, and
     * cleared once a track is applied.
     */
    private Disposable videoTimelineJob;

    private DefaultProject project;
    /**
     * Integer.MAX_VALUE is a sentinel for "no video in point yet". While it holds, audio seeks use
     * the music track's own range start instead.
     */
    private int timelineOffsetMillis = Integer.MAX_VALUE;
    /**
     * -1 has every bit set. The value is passed to ProjectCompat.getSnapshotAudioTrack and to the
     * sink.
     */
    private int shardMask = -1;
    private final Tracker tracker = TrackerFactory.newTracker();

    public DefaultCompositingPlayer(Context context, Handler handler, AbstractCompositor sink) {

        this.sink = sink;
        inExtension = sink.getExtension(SurfaceTextureExtension.class);

        videoPlayer = new SimpleMediaPlayer();
        // Both players loop. That is why doSeekAudioTrack wraps its target by the audio duration.
        videoPlayer.setVideoMode(true);
        videoPlayer.setLoop(true);

        audioPlayer = new SimpleMediaPlayer();
        audioPlayer.setLoop(true);

        // All timing comes from the video player: its completion, progress and state drive the
        // audio and the sink.
        videoPlayer.setOnCompletionCallback(this::onPrimaryCompletion);
        videoPlayer.setOnProgressCallback(this::onPrimaryProgress);
        videoPlayer.setOnStateChangedCallback(this::onPrimaryStateChanged);

        // The audio player only reports state changes. Each one taken while it is not playing
        // re-aligns it to the video position.
        audioPlayer.setOnStateChangedCallback(this::onAudioTrackStateChanged);

        // Lets the video player receive the sink's input surface when it is created and drop it
        // when it is destroyed. Added once the players exist: a surface made already (on the
        // sink's own thread) is handed over at once.
        inExtension.getSurfaceHolder().addCallback(this);
    }

    @Override
    public void close() {
        // The pending job is disposed first so its result is not applied to players that are about
        // to be closed.
        if (null != this.videoTimelineJob) {
            this.videoTimelineJob.dispose();
            this.videoTimelineJob = null;
        }
        videoPlayer.close();
        audioPlayer.close();
        this.sink.close();
    }

    private int getAudioTrackStartMillis(AudioTrack musicTrack) {
        TimeEdit timeEdit = musicTrack.getTimeEdit();

        if (timeEdit instanceof TimeRangeTimeEdit) {
            // Multiplies the range start by 1000 and truncates to int. For example, 2.5 becomes
            // 2500.
            return (int)(1000 * ((TimeRangeTimeEdit) timeEdit).getRangeStart());
        } else {
            return 0;
        }
    }

    private void doSeekAudioTrack(int targetVideoMillis) {
        if (null == this.project) {
            return;
        }

        AudioTrack musicTrack = ProjectCompat.getSnapshotAudioTrack(this.project, this.shardMask);

        if (null == musicTrack) {
            return;
        }

        int audioDuration = audioPlayer.getDuration();
        // A duration of 0 or less means the audio has not loaded. The seek is skipped, and a later
        // audio state change while not playing re-runs it.
        if (audioDuration <= 0) {
            Log.fw(TAG, "audio player not ready");
            return;
        }

        // Uses the video in point once it is known, otherwise the music range start.
        int startMillis = Integer.MAX_VALUE == this.timelineOffsetMillis ? getAudioTrackStartMillis(musicTrack) : this.timelineOffsetMillis;

        // The audio loops, so the sum wraps by its duration. For example, video 9000 ms plus
        // offset 2000 with a 5000 ms track gives 11000 % 5000 = 1000.
        int targetAudioMillis = (targetVideoMillis + startMillis) % audioDuration;
        audioPlayer.seekTo(targetAudioMillis);
    }

    private void doUpdateMusicTrack() {
        if (null == this.project) {
            return;
        }

        AudioTrack musicTrack = ProjectCompat.getSnapshotAudioTrack(this.project, this.shardMask);

        if (null == musicTrack) {
            // With no music track, the source and time editor are both cleared so no old audio
            // keeps playing.
            audioPlayer.setSource(null);
            audioPlayer.setTimeEditor(null);
        } else {
            audioPlayer.setSource(musicTrack.getPath());
            audioPlayer.setVolume(musicTrack.getVolume());
            audioPlayer.setMute(musicTrack.isMute());


            // The time editor is built from the music track and applied after source, volume and
            // mute.
            SeekingTimeEditor editor = ProjectInterop.newSeekingTimeEditor(musicTrack);
            audioPlayer.setTimeEditor(editor);
        }
    }

    private void doUpdateVideoTimeline() {
        if (null == this.project) {
            return;
        }

        Single<VideoTrack> videoTrack = this.project.getSnapshotVideoTrack();

        doUpdateVideoTimeline(videoTrack);
    }

    private void onAudioTrackStateChanged(MediaPlayer2 mp, int oldState, int newState) {
        if (!this.audioPlayer.isPlaying()) {
            // Keeps a paused or freshly loaded audio player at the position matching the video.
            doSeekAudioTrack(videoPlayer.getCurrentPosition());
        }
    }

    private void onPrimaryCompletion(MediaPlayer2 mp) {
        // reset the music time line
        dispatchCompletion();
        // After the video completes, the audio is seeked to match video time 0 and the sink's
        // timestamp is reset to 0.
        doSeekAudioTrack(0);
        inExtension.setNextTimestampNanos(0);
    }

    private void onPrimaryProgress(MediaPlayer2 mp, int msec) {
        dispatchProgress(msec);

        // Converts progress from ms to the sink's frame timestamp in ns. For example, 40 ms
        // becomes 40,000,000 ns.
        inExtension.setNextTimestampNanos(TimeUnit.MILLISECONDS.toNanos(msec));
    }

    private void onPrimaryStateChanged(MediaPlayer2 mp, int oldState, int newState) {

        dispatchStateChanged(oldState, newState);
        // The audio's target playing state follows the video's actual playing state on every video
        // state change.
        if (mp.isPlaying()) {
            audioPlayer.setTargetPlaying(true);
        } else {
            audioPlayer.setTargetPlaying(false);
        }
    }

    private void onSnapshotVideoTrackResult(VideoTrack videoTrack, Throwable error) {
        if (null != error) {
            // On error the track is reported to the tracker and videoTimelineJob is left set. The
            // next update or close disposes it.
            this.tracker.sendError(0, error);
        } else {
            this.videoTimelineJob = null;

            this.videoPlayer.setSource(videoTrack.getPath());
            this.videoPlayer.setVolume(videoTrack.getVolume());
            boolean mute = ProjectCompat.isMute(videoTrack);
            this.videoPlayer.setMute(mute);
            // Converts the in point to ms, e.g. 1.2 becomes 1200. This replaces the MAX_VALUE
            // sentinel, so later audio seeks start from the video in point.
            this.timelineOffsetMillis = (int)(videoTrack.getInPoint() * 1000);
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        return this.videoPlayer.getCurrentPosition();
    }

    @Override
    public int getCurrentTimeMillis(int which) {
        // which selects the player: 0 is the video, 1 is the audio, and any other value returns 0.
        if (0 == which) {
            return this.getCurrentTimeMillis();
        } else if (1 == which) {
            return this.audioPlayer.getCurrentPosition();
        }

        return 0;
    }

    @Override
    public int getDuration() {
        return this.videoPlayer.getDuration();
    }

    @Override
    public int getDurationMillis() {
        return this.videoPlayer.getDuration();
    }

    @Override
    public <T extends Extension> T getExtension(@NonNull Class<T> type) {
        return this.sink.getExtension(type);
    }

    @Override
    public int getShardMask() {
        return this.shardMask;
    }

    @Override
    public boolean isCompleted() {
        return this.videoPlayer.isCompleted();
    }

    @Override
    public boolean isPlaying() {
        return this.videoPlayer.isPlaying();
    }

    @Override
    public boolean isTargetPlaying() {
        return this.videoPlayer.isTargetPlaying();
    }

    @Override
    public void notifyContentChanged(int flags) {
        if (null == this.project) {
            return;
        }

        // Only the bits in 0xdcf are forwarded to the sink. 0x200 and 0x20 reload the video track,
        // and 0x10 reloads the music. For example, flags 0x30 reload both tracks but skip the
        // sink, since 0x30 & 0xdcf is 0.
        if (0 != (flags & 0xdcf)) {
            this.sink.notifyContentChanged(this.project, flags);
        }

        if (0 != (flags & 0x200)) {
            doUpdateVideoTimeline();
        }

        if (0 != (flags & 0x20)) {
            doUpdateVideoTimeline();
        }

        if (0 != (flags & 0x10)) {
            doUpdateMusicTrack();
        }
    }

    @Override
    public void onPagePause() {
        // Playback stops before the sink pauses. On resume the order is reversed, so the sink is
        // running before play starts.
        pause();
        this.sink.onPause();
    }

    @Override
    public void onPageResume() {
        this.sink.onResume();
        play();
    }

    @Override
    public void onPageStart() {
        this.setTargetRealized(true);
    }

    @Override
    public void onPageStop() {
        this.setTargetRealized(false);
    }

    @Override
    public void pause() {
        this.setTargetPlaying(false);
    }

    @Override
    public void play() {
        this.setTargetPlaying(true);
    }

    @Override
    public boolean seekTo(int videoMillis) {
        // The audio follows only when the video player accepts the seek. A rejected seek leaves
        // both players unchanged and returns false.
        if (this.videoPlayer.seekTo(videoMillis)) {
            doSeekAudioTrack(videoMillis);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setLoop(boolean loop) {
        this.videoPlayer.setLoop(loop);
    }

    public void setVideoPath(String path) {
        this.videoPlayer.setSource(path);
    }

    @Override
    public void setOutputSurface(SurfaceHolder surfaceHolder, int which) {
        this.sink.getExtension(SurfaceOutputExtension.class).setSurfaceHolder(surfaceHolder, which);
    }

    @Override
    public void setOutputSurface(SurfaceHolder surfaceHolder) {
        this.sink.getExtension(SurfaceOutputExtension.class).setSurfaceHolder(surfaceHolder);
    }

    @Override
    public void setProject(@NonNull Project project) {
        // The cast requires a DefaultProject; any other Project type throws ClassCastException.
        DefaultProject defaultProject = (DefaultProject)project;

        this.setProject(defaultProject, defaultProject.getSnapshotVideoTrack());
    }

    @Override
    public void setProject(@NonNull Project project, @NonNull VideoTrack videoTrack) {
        // A null track is ignored, so the current project stays in place.
        if (null == videoTrack) {
            return;
        }

        setProject(project, Single.just(videoTrack));
    }

    private void setProject(Project project, Single<VideoTrack> videoTrackSource) {
        this.project = (DefaultProject)project;

        // The sink gets the project's frame size, then a notification with every flag bit set (~0)
        // so it rebuilds all content.
        this.sink.setVideoFrame(project.getWidth(), project.getHeight());

        this.sink.notifyContentChanged(project, ~0);

        // The music track is loaded at once, while the video track loads asynchronously.
        doUpdateMusicTrack();
        doUpdateVideoTimeline(videoTrackSource);
    }

    @Override
    public void setShardMask(int shardMask) {
        this.shardMask = shardMask;
        // The mask is kept for audio track lookups and also passed to the sink.
        this.sink.setShardMask(shardMask);
    }

    @Override
    public void setTargetPlaying(boolean targetPlaying) {
        this.videoPlayer.setTargetPlaying(targetPlaying);

        // The audio is started only when the video is already playing. Otherwise
        // onPrimaryStateChanged starts or stops it when the video state changes.
        if (this.videoPlayer.isPlaying()) {
            this.audioPlayer.setTargetPlaying(true);
        }
    }

    @Override
    public void setTargetRealized(boolean targetRealized) {
        this.videoPlayer.setTargetRealized(targetRealized);
        this.audioPlayer.setTargetRealized(targetRealized);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The sink's input surface reaches the video player here and is dropped in
        // surfaceDestroyed.
        videoPlayer.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        videoPlayer.setSurface(null);
    }

    private void doUpdateVideoTimeline(Single<VideoTrack> videoTrackSource) {
        // Any earlier pending load is cancelled so an older track cannot overwrite a newer one.
        if (null != this.videoTimelineJob) {
            this.videoTimelineJob.dispose();
            this.videoTimelineJob = null;
        }

        // The snapshot is computed on the thread pool. The result is applied on the scheduler
        // returned by AndroidSchedulers.mainThread().
        this.videoTimelineJob = videoTrackSource
                .subscribeOn(AsyncTaskSchedulers.THREAD_POOL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSnapshotVideoTrackResult);
    }
}
