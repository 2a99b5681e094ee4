/*
 * Edits a project's video timeline, meaning the group of video slices read once from the project
 * at construction, and extracts thumbnails through the session's bootstrap. Each timeline edit
 * stores the caller's ICutInterface and writes the change through ProjectCompat. It then runs
 * cutVideo, which marks the project as cut, asks the compositor to redo the cut and fires bindable
 * id 8, all between onStartCut and onFinishCut(true). Each frame extraction creates a new
 * TimelineThumbnailer and reports decoded bitmaps through IFrameInterface.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.graphics.Bitmap;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.dom.v1.TrackGroup;

public class VideoEditor extends BaseObservable implements IMediaEditor {
    private CompositorContext mCompositor;
    private Project project;
    /**
     * Read once in the constructor and, being final, never replaced. All slice edits, cutVideo and
     * getSlices work on this node.
     */
    private final TrackGroup videos;
    private SessionClient mSessionClient;

    public VideoEditor(SessionClient sessionClient, Project project, CompositorContext mCompositor) {
        this.project = project;
        this.mCompositor = mCompositor;

        this.mSessionClient = sessionClient;
        videos = ProjectCompat.getVideoTrackGroup(this.project);
    }


    public Thumbnailer createThumbnailer() {
        return mSessionClient.getBootstrap().createThumbnailer(mSessionClient);
    }


    public TimelineThumbnailer createTimelineThumbnailer() {
        return mSessionClient.getBootstrap().createTimelineThumbnailer(mSessionClient);
    }

    public void updateVideo(long in, long out,ICutInterface iCutInterface) {
        // The callback is stored before the null check. When there are no videos it still replaces
        // the previous callback, although nothing is called.
        this.iCutInterface = iCutInterface;
        if (videos == null) {
            return;
        }
        ProjectCompat.setVideoTimeRangeUs(this.project.getDocument(), videos, in, out);
        cutVideo();
    }


    /**
     * Follows the same flow as updateVideo, but passes index so only that slice's range is set.
     */
    public void updateSlice(int index, long in, long out,ICutInterface iCutInterface) {
        this.iCutInterface = iCutInterface;
        ProjectCompat.setVideoTimeRangeUs(this.project.getDocument(), videos, index, in, out);
        cutVideo();
    }

    public void deleteSlice(int index,ICutInterface iCutInterface) {
        this.iCutInterface = iCutInterface;
        ProjectCompat.removeVideoTrackByIndex(this.project, index);
        cutVideo();
    }

    public void splitSlice(int index, long splitUs,ICutInterface iCutInterface) {
        this.iCutInterface = iCutInterface;
        // The split goes through mSessionClient.getProject(), while the slice group comes from the
        // videos field taken from the constructor's project.
        ProjectCompat.splitUs(mSessionClient.getProject(), videos, index, splitUs);
        cutVideo();
    }


    private void cutVideo() {
        // Once the last slice is gone, nothing is marked or notified, and the callback receives
        // neither onStartCut nor onFinishCut.
        if (!videos.hasChildNodes()) {
            return;
        }
        if (iCutInterface != null) {
            iCutInterface.onStartCut();
        }
        // Runs on the caller's thread between the two callbacks, and onFinishCut is always passed
        // true.
        ProjectCompat.setCutDelete(this.project, true);
        if (mCompositor != null) {
            mCompositor.videoCut();
        }
        notifyPropertyChanged(8);
        if (iCutInterface != null) {
            iCutInterface.onFinishCut(true);
        }
    }


    /**
     * Holds the callback from the most recent edit call. It persists across calls and is read only
     * by cutVideo.
     */
    private ICutInterface iCutInterface;

    /**
     * 提取一段时间范围内的视频帧
     *
     * @param imageWidth     提取图像的尺寸
     * @param frameInterface 回调接口
     */
    public void getFrames(int index, long start, long end, int imageWidth, IFrameInterface frameInterface) {
        // Each call creates a new extractor for the slice at index over the start to end range.
        // Null bitmaps are dropped, and with a null frameInterface frames are still extracted but
        // nothing is reported.
        TimelineThumbnailer extractor = mSessionClient.getBootstrap().createTimelineThumbnailer(mSessionClient);
        extractor.setTimeRange(start, end, index);
        extractor.setImageSize(imageWidth);
        extractor.setOnProgressCallback((source, position, bitmap) -> {
            if (bitmap == null||frameInterface==null){
                return;
            }
            frameInterface.onFrameSuccess(position, bitmap);
        });
        extractor.start();
    }

    public interface IFrameInterface {
        void onFrameSuccess(int position, Bitmap bitmap);
    }

    public interface ICutInterface {
        void onStartCut();

        void onFinishCut(boolean isSuccess);
    }

    /**
     * @param imageWidth     提取图像的尺寸
     * @param frameInterface 回调接口
     */
    public void getFrames(long[] ms, int imageWidth, IFrameInterface frameInterface) {
        // Extracts frames at the listed times instead of over a range; otherwise it works like the
        // range overload.
        TimelineThumbnailer extractor = mSessionClient.getBootstrap().createTimelineThumbnailer(mSessionClient);
        extractor.setTimeList(ms);
        extractor.setImageSize(imageWidth);
        extractor.setOnProgressCallback((source, position, bitmap) -> {
            if (bitmap == null||frameInterface==null){
                return;
            }
            frameInterface.onFrameSuccess(position, bitmap);
        });
        extractor.start();
    }

    @Override
    public String getType() {
        return VideoEditor.class.getName();
    }

    @Override
    public void commit() {

    }



    public TrackGroup getSlices() {
        return videos;
    }


    public long getDurationMs() {
        // Computed from the project on every call rather than cached.
        return ProjectCompat.getDurationMillis(this.project);
    }

    public int getVideoWidth() {
        // Returns 0 when no project is attached; getVideoHeight does the same.
        return this.project == null ? 0 : this.project.getWidth();
    }

    public int getVideoHeight() {
        return this.project == null ? 0 : this.project.getHeight();
    }
}
