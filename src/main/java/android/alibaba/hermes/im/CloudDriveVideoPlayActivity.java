/*
 * Plays one video full-screen. The video URL, an optional cover image and a display name come from
 * intent extras or, failing that, from the launching URI's query. initRuntimeEnv resolves them
 * into fields, and initBodyControl hides the action bar and hosts a VideoPlayFragment built from
 * them. An orientation change builds that fragment again. When no video URL can be found the
 * activity finishes and no fragment is added.
 */
package android.alibaba.hermes.im;

import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.livevideo.activity.VideoPlayFragment;

@RouteScheme(
        scheme_host = {"cloudVideoPreview", "videoBrowser"}
)
public class CloudDriveVideoPlayActivity extends ParentSecondaryActivity {

    private String mImageUrl;
    private String mVideoUrl;
    private String mFileName;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();

        String imageUrl = intent.getStringExtra("imageUrl");
        // "coverUrl" is the fallback key when "imageUrl" is absent or empty; the URI branch below
        // applies the same rule.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = intent.getStringExtra("coverUrl");
        }
        String videoUrl = intent.getStringExtra("videoUrl");
        mFileName = intent.getStringExtra("displayName");

        // The URI is read only when the extras have no video URL. Its values then replace the
        // image URL and display name from the extras, even when they are null.
        if (TextUtils.isEmpty(videoUrl)) {
            Uri data = intent.getData();
            if (data != null) {
                imageUrl = data.getQueryParameter("imageUrl");
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = data.getQueryParameter("coverUrl");
                }
                videoUrl = data.getQueryParameter("videoUrl");
                if (TextUtils.isEmpty(videoUrl)) {
                    finishActivity();
                    return;
                }
                mFileName = data.getQueryParameter("displayName");
            }
            // Handles an intent with no URI data at all: there is nothing to play.
            if (TextUtils.isEmpty(videoUrl)) {
                finishActivity();
                return;
            }
        }
        mVideoUrl = videoUrl;
        mImageUrl = imageUrl;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_cloud_drive_video_play;
    }

    @Override
    public String getActivityNavTitle() {
        return mFileName;
    }

    @Override
    public boolean isNeedActivityToolbarTitle() {
        return false;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // mVideoUrl stays null when initRuntimeEnv returned early, so nothing is shown.
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }

        getSupportActionBar().hide();

        setFragment();
    }

    private void setFragment() {
        if (ImLog.debug()) {
            ImLog.d("ImVideoPreview", "videoUrl=" + mVideoUrl + " ;imageUrl=" + mImageUrl);
        }

        VideoPlayFragment playFragment = VideoPlayFragment.newInstance(mVideoUrl, mImageUrl);
        // commitAllowingStateLoss lets the replace run even after state is saved, where commit
        // would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, playFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onConfigurationChangedAction(int newOrientation) {
        super.onConfigurationChangedAction(newOrientation);
        getSupportActionBar().hide();
        // A new fragment instance replaces the current one; any failure is printed and swallowed.
        try {
            setFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
