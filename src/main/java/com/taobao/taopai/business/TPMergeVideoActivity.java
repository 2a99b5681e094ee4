/*
 * Exports the editing session's project to a video file while showing a poster image and progress,
 * then routes the finished file onward. onCreate injects dependencies, tags the session for
 * publishing, builds the screen, and then either hands an existing file straight to complete (the
 * trivial path) or starts an exporter whose callbacks call complete, onError and onProgress.
 * complete picks one route: a controller scene, returning a result, a synchronous upload, or
 * doShareVideo's business-specific routing. The flags mHasBack and mMergeComplete coordinate the
 * back key with a late completion. locate lets other code look up this activity and its render
 * view model.
 */
package com.taobao.taopai.business;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.icbu.app.seller.R;
import com.google.android.material.snackbar.Snackbar;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.api.extension.ExtensionModule;
import com.taobao.taopai.api.viewmodel.RenderJobViewModel;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.draft.DraftService;
import com.taobao.taopai.business.module.upload.MergeAndUploadManager;
import com.taobao.taopai.business.module.upload.UploadManagerClient;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.view.RectangleOutlineProgressDrawable;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.impl.PublishTrackerImpl;
import com.taobao.taopai.ui.FailureMapper;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.session.SessionUsage;
import com.brinoro.export.ITaskResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import javax.inject.Inject;

public class TPMergeVideoActivity extends BaseActivity
	implements ObjectLocator<Activity>
{
    private static final String TAG = "VideoExportActivity";

    /**
     * Stays null on the trivial path, so onProgress and the back handlers check it before use.
     */
    private CompositionExporter mTPMergeThread;

    private static String mTempFileDir;

    private ImageView mVideoCoverImg;

    /**
     * mHasBack is set when back is pressed before completion, so a later complete only finishes.
     * mMergeComplete is set once complete runs normally, so back then just cancels and finishes.
     */
    private boolean mHasBack, mMergeComplete;

    private RectangleOutlineProgressDrawable mProgressDrawable;

    /**
     * Read from the "tp_share_info" intent extra; syncUpload falls back to the base implementation
     * when it is null.
     */
    private ShareVideoInfo shareVideoInfo;

    private PublishTracker mUploadTracker;

    @Inject
    @Nullable
    ExtensionModule extensionModule;

    /**
     * Pending poster request. It is cleared when its result arrives and disposed on back or on
     * destroy.
     */
    private Disposable mPosterImageJob;

    /**
     * Created in onCreate before injection, so locate can hand it out to anything resolved during
     * or after injection.
     */
    private MutableRenderJobViewModel viewModel;

    /**
     * Adds a public setter for the render time so onProgress can push exporter timing into the
     * shared view model. The private constructor leaves this activity as the only creator.
     */
    public static class MutableRenderJobViewModel extends RenderJobViewModel {
        private MutableRenderJobViewModel() {

        }

        public void setVideoRenderTime(float time) {
            videoRenderTime = time;
            notifyPropertyChanged(16);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new MutableRenderJobViewModel();

        // Fills extensionModule through the component; the field is @Nullable and every later use
        // checks for null.
        DaggerMergePageComponent.builder()
                .setActivity(this)
                .get()
                .inject(this);

        // The submission and usage hint are set before the project is read and before the exporter
        // is created from this session.
        session.setSubMission(SubMission.PUBLISH);
        session.setUsageHint(SessionUsage.VIDEO_EXPORT);
        Project project = session.getProject();

        // This tracker is passed to every upload call made later.
        mUploadTracker = new PublishTrackerImpl(session);
        TPUTUtil.VideoExport.onActivityCreate(this);

        mTempFileDir = TPFileUtils.getDefaultFileDir(this);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        shareVideoInfo = (ShareVideoInfo)getIntent().getSerializableExtra("tp_share_info");
        setContentView(R.layout.tp_merge_video_layout);


        // The back button cancels any running export and finishes. Unlike the back key, it neither
        // sets mHasBack nor disposes the poster job; onDestroy still disposes that job.
        findViewById(R.id.tp_merge_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTPMergeThread != null) {
                    mTPMergeThread.cancel();
                }
                finish();
            }
        });
        mVideoCoverImg = (ImageView) findViewById(R.id.tp_merge_video_play);

        //进度条
        mProgressDrawable = new RectangleOutlineProgressDrawable(this, R.style.Drawable_Taopai_RectangleOutlineProgress);
        ImageView image = findViewById(R.id.tp_merge_progress);
        image.setImageDrawable(mProgressDrawable);

        // Gives the progress view the project's aspect ratio, for example a 720 by 1280 project
        // yields a portrait box matching the video.
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) image.getLayoutParams();
        TPViewUtil.setConstraintRatio(p, project.getWidth(), project.getHeight());
        image.setLayoutParams(p);

        // initData only checks that mTaopaiParams is non-null. On failure an indefinite snackbar
        // is shown, the error is tracked, and the activity finishes without exporting.
        if(!initData()){
            Snackbar.make(findViewById(R.id.tp_merge_root),R.string.taopai_export_error,Snackbar.LENGTH_INDEFINITE).show();
            MediaModuleTracker.TRACKER.onVideoExportDataError();
            finish();
            return;
        }
        // The cover is requested before export starts, so it can appear while encoding runs.
        generateVideoCover();

        // When ProjectCompat judges the project trivial against the configured maximum upload size
        // and the device is below Android 10 (Q), the path from getTrivialPath goes straight to
        // complete with trivial set to true. No exporter is created, and mTPMergeThread stays
        // null.
        if (ProjectCompat.isTrivial(project, OrangeUtil.getUploadFileSizeMax(OrangeConfig.getInstance())) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String fileName = ProjectCompat.getTrivialPath(project);
            try {
				// Failures here are shown through onError, the same as failures on the exporter
				// path.
				complete(null, fileName, true);
			} catch (Exception e) {
				onError(null, e);
			}
        } else {
			// The quality is set on the project before the exporter is created from the session.
			project.setVideoEncodeQuality(mTaopaiParams.getPublishVideoQuality());
            mTPMergeThread = bootstrap.createExporter(session);

            // all shards except bit 17
			mTPMergeThread.setShardMask(~(1 << 17));
            // All callbacks are registered before start, so no completion, error or progress event
            // can arrive unhandled.
            mTPMergeThread.setOnCompletionCallback((exporter, fileName1) -> TPMergeVideoActivity.this.complete(exporter, fileName1));
            mTPMergeThread.setOnErrorCallback((exporter, exception) -> TPMergeVideoActivity.this.onError(exporter, exception));
            mTPMergeThread.setOnProgressCallback((exporter, progressType, value) -> TPMergeVideoActivity.this.onProgress(exporter, progressType, value));

            File path = ProjectCompat.createVideoOutputPath(this, project);

            Log.fi(TAG, "VideoExport: path=%s", path);
            mTPMergeThread.setOutputPath(path);
            mTPMergeThread.start();
        }
    }

    /**
     * Completion callback for the exporter: runs the full completion as non-trivial and turns any
     * exception into an on-screen error.
     */
    private void complete(CompositionExporter exporter, String filePath) {
        try {
            complete(exporter, filePath, false);
        } catch (Exception e) {
            onError(exporter, e);
        }
    }

	/**
	 * Deletes the draft first, then either just finishes (the user already backed out) or
	 * registers the file and picks one route for the result.
	 */
	private void complete(CompositionExporter exporter, String fileName, boolean trivial)
        throws Exception {

        if(getIntent() != null) {
            String draftKey = getIntent().getStringExtra("draftKey");
            if(!TextUtils.isEmpty(draftKey)) {
                DraftService.runDeleteDraft(this, draftKey);
            }
        }
        if (mHasBack) {
            this.finish();
        } else {
            mMergeComplete = true;
            Project project = session.getProject();
            // The media-store entry is written only for a real export whose project allows saving
            // and whose file name is non-null.
            boolean projectSaveEnabled = !trivial && project != null && ProjectCompat.isSaveEnabled(project);

            if (fileName != null && projectSaveEnabled) {

                File file = new File(fileName);
                TPFileUtils.createVideoInMediaStore(this, file);
            }

			// The scene route wins unless the downgrade flag is on. The early return keeps the
			// return or share branches below from also running.
			if (TPControllerManager.getInstance(this).hasScene() && !OrangeUtil.getUpdateArchRoundOneDowngrade()) {

				if (mTaopaiParams.syncUpload) {
					syncUpload();
				} else {
					newGoBack(fileName);
				}
				return;
			}

            // Return page without sync goes to goback, return page with sync uploads, and anything
            // else goes to doShareVideo.
            if (isReturnPage() && !mTaopaiParams.syncUpload) {
                goback(fileName);
            } else if (isReturnPage()) {
                syncUpload();
            } else {
                doShareVideo(fileName);
            }

        }
	}

    /**
     * Type 1 values go to the view model as render time. Type 0 values are a position divided by
     * the exporter's duration, for example 5 out of 20 gives 0.25 of the outline drawn. Other
     * types are ignored, and so are events that arrive while no exporter is held.
     */
    private void onProgress(CompositionExporter exporter, int progressType, float value) {
        if (mTPMergeThread == null) {
            return;
        }
        if (progressType == 1) {
            viewModel.setVideoRenderTime(value);
        } else if (progressType == 0) {
            if (mProgressDrawable != null ) {
                float progress = value / mTPMergeThread.getDuration();
                mProgressDrawable.updateProgress(progress);
            }
        }
    }

    /**
     * Shows a mapped message that includes an error code in the tips text and tracks the failure.
     * The activity stays open, so the user leaves with back.
     */
    private void onError(CompositionExporter exporter, Throwable e){
		String errorMsg = FailureMapper.getFailureMessage(this, e, R.string.taopai_export_error_with_code);

        ((TextView)findViewById(R.id.tp_merge_tips)).setText(errorMsg);
        MediaModuleTracker.TRACKER.onVideoExportError(e);
    }

    /**
     * 生成封面图。<br/>
     * 生成失败则不显示图片。
     */
    private void generateVideoCover() {
        // A caller-supplied cover path takes precedence over generating a poster from the session.
        if (!TextUtils.isEmpty(mTaopaiParams.coverImagePath)) {
            TPAdapterInstance.mImageAdapter.setImage(mTaopaiParams.coverImagePath, mVideoCoverImg);
            return;
        }
        mPosterImageJob = bootstrap.getPosterImage(session)
                .subscribe((bmp, e) -> onPosterImageResult(bmp, e));
    }

    /**
     * On failure the cover view is left empty and only a log entry is written.
     */
    private void onPosterImageResult(Bitmap bmp, Throwable e) {
        mPosterImageJob = null;
        if (e != null) {
            Log.e(TAG, "thumbnail not created", e);
            return;
        }
        mVideoCoverImg.setImageBitmap(bmp);
    }

    /**
     * Back before completion with a running export cancels it, sets mHasBack so a late completion
     * only finishes, and drops the poster request. Otherwise any exporter is still cancelled. Both
     * cases finish and consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mMergeComplete && mTPMergeThread != null) {
                mTPMergeThread.cancel();
                mHasBack = true;
                if (mPosterImageJob != null) {
                    mPosterImageJob.dispose();
                    mPosterImageJob = null;
                }
            } else {
                if (mTPMergeThread != null) {
                    mTPMergeThread.cancel();
                }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void syncUpload() {
        if (null != shareVideoInfo) {
            syncUpload(shareVideoInfo, true, mUploadTracker);
        } else {
            Log.w(TAG, "no share info");
            super.syncUpload();
        }

    }

    /**
     * Routes the finished file by business type. The Daldafen and ICBU branches skip the upload
     * client. The Daldafen branch only navigates when a goods list page is configured.
     */
    private void doShareVideo(String filePath) {
        Project project = session.getProject();
		// The path is recorded before branching, so the parameters forwarded by each branch carry
		// it.
		mTaopaiParams.videoPath = filePath;
		if (mTaopaiParams.isDaldafenDetailBizType()) {
			if (BuildConfig.GOODS_LIST_ACTIVITY != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("taopai_enter_param", mTaopaiParams);
				TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/goodslist.html", bundle);
			}
		} else if (mTaopaiParams.isIcbuDetailBizType()) {
			MergeAndUploadManager.getInstance().updateVideoPath(filePath);

			String scene = mTaopaiParams.icbuScene;
			String productId = mTaopaiParams.productId;
			String topicId = mTaopaiParams.topicId;
			String finalUrl = mTaopaiParams.coverImageCdnUrl;
			String localCoverUrl = mTaopaiParams.coverImagePath;
			String fileName = mTaopaiParams.topicTitle;
			// This local long shadows the session field inside this branch only.
			long session = MergeAndUploadManager.getInstance().getSessionWithWeexApi();

			// The text values are URI-encoded so spaces or ampersands cannot break the query; the
			// numeric session is appended as is.
			Router.getInstance().getRouteApi()
                      .jumpPage(this, "enalibaba://videoPost?scene=" + Uri.encode(scene) + "&productId=" + Uri.encode(productId)
                              + "&topicId=" + Uri.encode(topicId) + "&finalUrl=" + Uri.encode(finalUrl) + "&localCoverUrl="
                              + Uri.encode(localCoverUrl) + "&fileName=" + Uri.encode(fileName) + "&session=" + session);

			finish();
		} else {
			shareVideoInfo.mLocalVideoPath = filePath;
			// Converts milliseconds to whole seconds by truncation, for example 12345 ms becomes
			// 12.
			shareVideoInfo.mDuration = (int) (MediaUtil.getVideoDuration(filePath) * 1.0 / 1000);

			UploadManagerClient client = getUploadClient();

			// A project with an active tag is queued as a material task with videoType 1;
			// otherwise it is queued as a plain local task.
			if (ProjectCompat.getActiveTag(project) != null) {
				shareVideoInfo.videoType = 1;
				client.addLocalTaskForMaterial(shareVideoInfo, mUploadTracker);
			} else {
				client.addLocalTask(shareVideoInfo, null, mUploadTracker);
			}

			// With no home page configured, the activity returns to editing with a valid result;
			// otherwise it opens the upload manager page.
			if (BuildConfig.USER_HOME_PAGE_ACTIVITY == null) {
                mTaopaiParams.returnPage = ReturnType.EDIT;
                returnValid = true;
                finish();
            } else {
                Bundle b = new Bundle();
                b.putSerializable("taopai_enter_param", mTaopaiParams);
                TPControllerManager.getInstance(this).nextTo("http://h5.m.taobao.com/taopai/uploadmanager.html", b);
            }
            TPUTUtil.VideoExport.onConfirmPublish();
        }
    }

    /**
     * With a usable supplied cover and a business type that is not uni-publish, completes
     * immediately. Otherwise it extracts a key frame off the main thread, saves it as the cover,
     * and records that path on the main thread. It can then upload the cover, keeping a CDN URL
     * only when it is non-empty. Upload success and failure both end in completeInternal.
     */
    private void goback(String filePath) {
        if (!TextUtils.isEmpty(mTaopaiParams.coverImagePath) && mTaopaiParams.useSuppliedPosterImage()) {
            if (!mTaopaiParams.isUniPublishBizType()) {
                completeInternal(filePath);
                return;
            }
        }

        final File coverFilePath = ProjectCompat.getVideoCoverPath(this, session.getProject(), false);
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap videoCover = MediaUtil.getKeyFrame(filePath, -1L, -1);
                MediaUtil.saveToFile(coverFilePath, videoCover);
                return videoCover;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                mTaopaiParams.coverImagePath = coverFilePath.getAbsolutePath();
				if (mTaopaiParams.syncUploadVideoCover) {
					DataService.newInstance().sendImage(coverFilePath.getAbsolutePath(), null)
						.subscribe(new Consumer<ITaskResult>() {
							@Override
							public void accept(ITaskResult coverResult) throws Exception {
								String cdnUrl = coverResult.getFileUrl();
								if (!TextUtils.isEmpty(cdnUrl)) {
									mTaopaiParams.coverImageCdnUrl = cdnUrl;
								}
								completeInternal(filePath);
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {

								Log.e("TaoPai", "error upload cover:" + throwable.toString());

								completeInternal(filePath);
							}
						});
				}else {
                    completeInternal(filePath);
                }
            }
        }.execute();
    }

    /**
     * Builds a MediaStore video row with the file name, one shared timestamp for taken, added and
     * modified, an MP4 MIME type, the absolute path and the given duration, and returns the URI
     * the resolver assigns.
     */
    @NonNull
    private static Uri insertVideoIntoMediaStore(@NonNull Context context, @NonNull File path, long duration) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();

        values.put(MediaStore.Video.Media.DISPLAY_NAME, path.getName());
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_ADDED, now);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, now);

        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path.getAbsolutePath());
        values.put(MediaStore.Video.Media.DURATION, duration);

        ContentResolver resolver = context.getContentResolver();
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Same cover handling as goback, but it ends in newCompleteInternal for the controller-scene
     * route.
     */
    private void newGoBack(String fileName) {
        if (!TextUtils.isEmpty(mTaopaiParams.coverImagePath) && mTaopaiParams.useSuppliedPosterImage()) {
            if (!mTaopaiParams.isUniPublishBizType()) {
                newCompleteInternal(fileName);
                return;
            }
        }

        final File coverFilePath = ProjectCompat.getVideoCoverPath(this, session.getProject(), false);
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap videoCover = MediaUtil.getKeyFrame(fileName, -1L, -1);
                MediaUtil.saveToFile(coverFilePath, videoCover);
                return videoCover;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                mTaopaiParams.coverImagePath = coverFilePath.getAbsolutePath();
                if (mTaopaiParams.syncUploadVideoCover) {
                    DataService.newInstance().sendImage(coverFilePath.getAbsolutePath(), null)
                            .subscribe(new Consumer<ITaskResult>() {
                                @Override
                                public void accept(ITaskResult coverResult) throws Exception {
                                    String cdnUrl = coverResult.getFileUrl();
                                    if (!TextUtils.isEmpty(cdnUrl)) {
                                        mTaopaiParams.coverImageCdnUrl = cdnUrl;
                                    }
                                    newCompleteInternal(fileName);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.e("TaoPai", "error upload cover:" + throwable.toString());
                                    newCompleteInternal(fileName);
                                }
                            });
                } else {
                    newCompleteInternal(fileName);
                }
            }
        }.execute();
    }

    /**
     * Hands the result bundle to the scene controller's next step instead of finishing the
     * session.
     */
    private void newCompleteInternal(String filePath) {
        Bundle resultBundle =
            new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(session)
                .setVideoPath(filePath)
                .get();

        TPControllerManager.getInstance(this).next(resultBundle);
    }

    /**
     * Packs parameters, session and video path into a result bundle and ends the session with it.
     */
    private void completeInternal(String filePath) {
        Bundle param =
            new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(session)
                .setVideoPath(filePath)
                .get();
        finishSession(param);
    }
    private  boolean initData() {

		if (mTaopaiParams == null) {
			return false;
		}
		return true;
	}

    /**
     * The extension module is closed and nulled, so onStart and onStop skip it afterwards and it
     * is closed at most once.
     */
    @Override
    public void onDestroy() {
		super.onDestroy();

		if (mTPMergeThread != null) {
			mTPMergeThread.cancel();
		}
		if (mPosterImageJob != null) {
			mPosterImageJob.dispose();
			mPosterImageJob = null;
		}

		if (null != extensionModule) {
			extensionModule.close();
			extensionModule = null;
		}
    }

	@Override
	public void onStart() {
		super.onStart();

		if (null != extensionModule) {
			extensionModule.onModuleStart();
		}
	}

	@Override
	public void onStop() {
		// The module is stopped before the superclass stop runs, the reverse of the order in
		// onStart.
		if (null != extensionModule) {
			extensionModule.onModuleStop();
		}

		super.onStop();
	}

	/**
	 * onCreate reads the share info back from the "tp_share_info" extra; the session client adds
	 * the session data to the same intent.
	 */
	public static Intent newIntent(Context context, SessionClient sessionClient, ShareVideoInfo shareVideoInfo) {
		Intent intent = new Intent(context, TPMergeVideoActivity.class)
			.putExtra("tp_share_info", shareVideoInfo)
			;
		sessionClient.fillSessionData(intent);
		return intent;
	}

	/**
	 * Matches classes exactly, so asking for a subclass such as MutableRenderJobViewModel returns
	 * null, as does any other type.
	 */
	@Override
	public <T> T locate(Activity activity, Class<T> type) {
		if (Activity.class == type) {
			return type.cast(this);
		}
		if (RenderJobViewModel.class == type) {
			return type.cast(viewModel);
		}
		return null;
	}
}
