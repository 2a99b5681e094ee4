/*
 * Shows a full-screen, title-less preview of one recorded clip, played through a compositing
 * player on a SurfaceView. onCreate sets up a session from the launching intent, creates the
 * player on the surface's holder and sizes the surface parent to the project's aspect ratio. It
 * then adds the clip from the intent as a video track, starting at the given offset. Its exit
 * button just closes the screen, while its delete button returns RESULT_OK to the caller. The
 * start, resume, pause and stop callbacks are forwarded to the player, and onDestroy closes the
 * player and then the session.
 */
package com.taobao.taopai.social.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.ut.SocialVideoPreviewPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.utils.IntentSupport;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.VideoTrack;

public class SocialLivePreviewActivity extends AppCompatActivity {

    public static final String KEY_VIDEO_PATH = "VIDEO_PATH";
    public static final String KEY_VIDEO_POSITION = "VIDEO_POSITION";
    public static final String KEY_MUSIC_SEEK_TO = "MUSIC_SEEK_TO";

    private AspectRatioBinding mAspectRatioBinding;

    private SurfaceView mSurfaceView;

    private TaopaiParams taopaiParams;

    private CompositingPlayer mCompositingPlayer;

    private SessionBootstrap boostrap;

    private SessionClient session;

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so it comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        boostrap = Sessions.bootstrap(this, savedInstanceState);
        boostrap.setTrackerFactory(new DefaultTrackerFactory(new TaopaiParams())); // hard code

        // The session client must be created and initialized from the intent before the project
        // and the broken state are read further down.
        session = boostrap.createSessionClient();
        session.initialize(getIntent());

        setContentView(R.layout.social_taopai_activity_live_preview);

        View surfaceParent = findViewById(R.id.taopai_preview_surface_parent);
        mAspectRatioBinding = new AspectRatioBinding(surfaceParent);

        mSurfaceView = (SurfaceView) findViewById(R.id.taopai_preview_surface);

        // The player is created before the broken check, so on an early finish it still exists and
        // onDestroy can close it. On that path taopaiParams stays null.
        mCompositingPlayer = boostrap.createPlayer(session, mSurfaceView.getHolder());
        // all shards except bit 17
        mCompositingPlayer.setShardMask(
            -131073
        );

        // The extra is a long count of milliseconds, narrowed to int here and turned into seconds
        // when the track is added. For example, 2500 becomes 2.5f.
        int seekTo = (int) getIntent().getLongExtra(KEY_MUSIC_SEEK_TO, 0);
        if (session.isBroken()) {
            finish();
            return;
        }

        Project project = session.getProject();
        // The aspect ratio comes from the session's project and drives the size of the surface
        // parent, not of the SurfaceView itself.
        float aspectRatio = ProjectCompat.getAspectRatio(project);

        taopaiParams = IntentSupport.getSerializableExtra(getIntent(), "taopai_enter_param", TaopaiParams.class);

        mAspectRatioBinding.setAspectRatio(aspectRatio);

        VideoTrack videoTrack = ProjectCompat.addVideoTrack(project, getIntent().getStringExtra(KEY_VIDEO_PATH), seekTo * 1.0f / 1000);
        // The track returned by addVideoTrack is handed to the player together with the project,
        // so playback uses the clip just added.
        mCompositingPlayer.setProject(project, videoTrack);

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_remove_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TPUTUtil.onVideoRecordingPreviewDeleteSelectedClip();
                // The launching intent is echoed back unchanged, so the caller gets back the
                // extras it supplied to identify the clip to delete.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is closed before the session that created it.
        mCompositingPlayer.close();
        session.close();
    }

    @Override
    public void onPause() {
        // The player and the tracker are told about the pause before super.onPause. The resume and
        // start paths notify them after the matching super call.
        mCompositingPlayer.onPagePause();
        SocialVideoPreviewPageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SocialVideoPreviewPageTracker.TRACKER.onActivityResume(this, taopaiParams);
        mCompositingPlayer.onPageResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mCompositingPlayer.onPageStart();
    }

    @Override
    public void onStop() {
        mCompositingPlayer.onPageStop();
        super.onStop();
    }

}
