/*
 * Shows the project's recorded clips as a thumbnail strip beside a surface that plays the selected
 * clip, and can remove the selected clip. onCreate sets up the player, list model and adapter,
 * then selects the last clip; later selection changes reach the player through a property-change
 * callback on the list model. Exit and back both return the remaining clips' raw indices as an int
 * array, which callers read with getSelection. The player's lifecycle calls follow the activity's
 * start, resume, pause, stop and destroy.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.ClipListAdapter;
import com.taobao.taopai.business.record.VideoListModel;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.view.SimpleDividerItemDecoration;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.VideoTrack;

public class LivePreviewActivity extends BaseActivity {
    /**
     * Written by commitAndFinish and read by getSelection, so both sides always use this one key.
     */
    private static final String KEY_SELECTION = "selection";
    private static final String TAG = "LivePreview";
    private AspectRatioBinding bindingAspectRatio;
    private CompositingPlayer compositingPlayer;
    private TextView removeVideo;
    private SurfaceView svPreview;
    private Thumbnailer thumbnailer;
    private VideoListModel videoListModel;
    private boolean mIsHideDeleteButton = false;

    /** Returns the raw indices of the remaining clips as the activity result. */
    private void commitAndFinish() {
        // Reads the project's video track group rather than the list model, so only tracks still
        // in the project are reported. For example, tracks with raw indices 0 and 2 give a
        // selection of {0, 2}.
        NodeList<? extends Node> childNodes = ProjectCompat.getVideoTrackGroup(this.session.getProject()).getChildNodes();
        int length = childNodes.getLength();
        int[] selection = new int[length];
        for (int i = 0; i < length; i++) {
            selection[i] = ProjectCompat.getRawIndex((Track) childNodes.item(i));
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTION, selection);
        // The result is OK whether the screen ends through the exit button or through back.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Intent.getIntArrayExtra returns null when the extra is absent, for example when the result
     * intent did not come from commitAndFinish.
     */
    public static int[] getSelection(Intent data) {
        return data.getIntArrayExtra(KEY_SELECTION);
    }

    public static Intent newIntent(Context context) {
        return newIntent(context, false);
    }

    /**
     * The extra key here must match the literal that onCreate reads; if either one changes alone,
     * the flag silently falls back to false.
     */
    public static Intent newIntent(Context context, boolean isHideDeleteButton) {
        return new Intent(context, LivePreviewActivity.class).putExtra("HIDE_DELETE_BUTTON", isHideDeleteButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the player is created, so the player is built with the preview usage.
        this.session.setUsageHint(SessionUsage.VIDEO_PREVIEW);
        setContentView(R.layout.taopai_activity_live_preview);
        this.mIsHideDeleteButton = getIntent().getBooleanExtra("HIDE_DELETE_BUTTON", false);
        View previewParent = findViewById(R.id.taopai_preview_surface_parent);
        this.bindingAspectRatio = new AspectRatioBinding(previewParent);
        this.svPreview = (SurfaceView) findViewById(R.id.taopai_preview_surface);
        RecyclerView thumbList = (RecyclerView) findViewById(R.id.taopai_thumb_list);
        thumbList.setItemAnimator(null);
        thumbList.setItemViewCacheSize(32);
        Drawable separator = ResourcesCompat.getDrawable(getResources(), R.drawable.taopai_icon_preview_thumb_sep, getTheme());
        thumbList.addItemDecoration(new SimpleDividerItemDecoration(separator));
        // The player is created before the broken-session check, so it already exists when
        // onDestroy closes it, even if finish is called below.
        this.compositingPlayer = this.bootstrap.createPlayer(this.session, this.svPreview.getHolder());
        this.compositingPlayer.setShardMask(-131073);
        // finish only requests closing the screen; onCreate keeps running through the remaining
        // setup.
        if (this.session.isBroken()) {
            finish();
        }
        Project project = this.session.getProject();
        this.bindingAspectRatio.setAspectRatio(ProjectCompat.getAspectRatio(project));
        this.videoListModel = new VideoListModel(project);
        this.thumbnailer = this.bootstrap.createThumbnailer(this.session);
        thumbList.setAdapter(new ClipListAdapter(this.videoListModel, this.thumbnailer));
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePreviewActivity.this.commitAndFinish();
            }
        });
        this.removeVideo = (TextView) findViewById(R.id.btn_remove_item);
        this.removeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TPUTUtil.onVideoRecordingPreviewDeleteSelectedClip();
                LivePreviewActivity.this.videoListModel.removeSelected();
            }
        });
        // The callback is registered before selectLast, so a selection change signalled there
        // reaches onItemSelected. With exactly one clip, onItemSelected is also called directly.
        this.videoListModel.addOnPropertyChangedCallback(this.onPropertyChanged);
        this.videoListModel.selectLast();
        if (1 == this.videoListModel.getItemCount()) {
            onItemSelected();
        }
        if (this.mIsHideDeleteButton) {
            // GONE, so the button takes no layout space.
            this.removeVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when there is no selection (negative index) or no track; otherwise points the
     * player at the project, limited to the selected track.
     */
    private void onItemSelected() {
        if (this.videoListModel.getCurrentIndex() < 0) {
            return;
        }
        VideoTrack videoTrack = this.videoListModel.getCurrentItem();
        if (videoTrack == null) {
            return;
        }
        this.compositingPlayer.setProject(this.session.getProject(), videoTrack);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.compositingPlayer.close();
    }

    @Override
    public void onPause() {
        // The player is notified before super on pause and stop, and after super on start and
        // resume, so it starts last and stops first.
        this.compositingPlayer.onPagePause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.compositingPlayer.onPageResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.compositingPlayer.onPageStart();
    }

    @Override
    public void onStop() {
        this.compositingPlayer.onPageStop();
        super.onStop();
    }

    // Property id 13 signals a change of the selected clip.
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int id) {
            if (id == 13) {
                LivePreviewActivity.this.onItemSelected();
            }
        }
    };

    /**
     * Replaces the default back behaviour so that leaving by back still sets the selection result.
     */
    @Override
    public void onBackPressed() {
        commitAndFinish();
    }
}
