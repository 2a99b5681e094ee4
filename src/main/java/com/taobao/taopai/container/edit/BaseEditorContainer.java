/*
 * Hosts a video editor screen: it builds a compositing player that draws into a texture view,
 * sizes the preview to the project's aspect ratio, and shows editor module fragments inside
 * container views. The host must call getContainView before create, because create looks up views
 * in the inflated layout. create then wires the player, the shared compositor context and a
 * MediaEditorManager into the module manager before the subclass's onCreate runs. start, pause,
 * resume and stop forward page events to the player before the matching subclass hook, while
 * destroy runs onDestroy first and then closes the player.
 */
package com.taobao.taopai.container.edit;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultVideoSupply;
import com.taobao.taopai.container.edit.impl.BuildInModuleFactory;
import com.taobao.taopai.container.edit.module.EditorModuleManager;
import com.taobao.taopai.container.edit.module.show.ModuleShowGroup;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.taopai.container.edit.module.show.fragment.EmptyFragment;
import com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.graphics.TextureViewSurfaceHolder;
import com.taobao.taopai.media.MediaPlayer2;

import java.util.List;

public abstract class BaseEditorContainer {

    /**
     * Lets the host activity handle finishing, cover selection and moving to the merge screen;
     * this class only stores it for subclasses.
     */
    public interface ActivityCallback {
        void finish();

        void openSelectCover();

        void gotoMergeActivity();
    }

    protected final ActivityCallback mActivityCallback;
    protected final SessionClient mSessionClient;
    protected final TaopaiParams mTaopaoParameters;
    private final SessionBootstrap mSessionBootstrap;
    protected final EditorModuleManager mModuleManager;
    private final FragmentManager mFragmentManager;

    private CompositingPlayerWrap mCompositingPlayer;
    /**
     * Held in one field so that the same callback instance added in create can be removed in
     * destroy; a new method reference made at removal time would not match it.
     */
    private final MediaPlayer2.OnStateChangedCallback mPlayStateChanged = this::doPlayStateChanged;
    private View mPreviewContainerView;
    private View mContainView;
    private View mBtnPlay;
    private MediaEditorManager mMediaEditorManager;
    protected AspectRatioBinding mBindingAspectRatio;
    private Activity mActivity;
    /**
     * Starts as portrait; updateOrientation changes it and reapplies the preview layout.
     */
    protected int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Hands the parameters to the shared CustomManager and loads module config with the built-in
     * factory; no view or player exists until getContainView and create run.
     */
    public BaseEditorContainer(Activity activity, FragmentManager fragmentManager, SessionClient sessionClient, TaopaiParams parameters,
                               SessionBootstrap sessionBootstrap, ActivityCallback callback) {
        mActivityCallback = callback;
        mSessionClient = sessionClient;
        mTaopaoParameters = parameters;
        mSessionBootstrap = sessionBootstrap;
        CustomManager.getInstance().setTaopaiParameters(mTaopaoParameters);
        mModuleManager = new EditorModuleManager();
        mModuleManager.addModuleFactory(new BuildInModuleFactory());
        mModuleManager.loadConfig();
        this.mFragmentManager = fragmentManager;
        this.mActivity = activity;
    }

    /**
     * Keeps the play button's activated state in step with the player on every state change, and
     * does nothing while no player exists.
     */
    private void doPlayStateChanged(MediaPlayer2 player, int oldState, int newState) {
        if (mCompositingPlayer == null) {
            return;
        }
        // The button shows the real playing state, while the click handler toggles the target
        // state, so the button changes only once the player reaches the new state.
        boolean isTargetPlaying = mCompositingPlayer.getPlayer().isPlaying();
        mBtnPlay.setActivated(isTargetPlaying);
    }

    /**
     * Marks the session as a publish sub-mission, binds the preview overlay for aspect-ratio
     * layout and creates the player on a texture view surface; it needs the content view to be
     * inflated already.
     */
    private void initSessison() {
        mSessionClient.setSubMission(SubMission.PUBLISH);
        Project project = mSessionClient.getProject();
        mPreviewContainerView = findViewById(R.id.ly_taopai_preview_overlay_container);
        mBindingAspectRatio = new AspectRatioBinding(mPreviewContainerView);
        TextureView textureView = findViewById(R.id.taopai_share_surface);
        TextureViewSurfaceHolder textureViewSurfaceHolder = new TextureViewSurfaceHolder(textureView);
        // Fixes the surface buffer to the project's width and height rather than to the view's
        // size.
        textureViewSurfaceHolder.setFixedSize(project.getWidth(), project.getHeight());
        mCompositingPlayer = new CompositingPlayerWrap(mSessionBootstrap.createPlayer(mSessionClient, textureViewSurfaceHolder));
        setAspectRatio(ProjectCompat.getAspectRatio(project));
        mCompositingPlayer.getPlayer().setProject(project);

    }

    private void initView() {
        mBtnPlay = findViewById(R.id.taopai_editor_playback_btn);
        mBtnPlay.setActivated(false);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCompositingPlayer != null) {
                    boolean isTargetPlaying = mCompositingPlayer.getPlayer().isTargetPlaying();
                    mCompositingPlayer.getPlayer().setTargetPlaying(!isTargetPlaying);
                }
            }
        });
    }

    /**
     * Sets the preview's width, left margin and top margin from the screen size, then gives the
     * ratio to the binding. In landscape, or when the screen flag is set and the video is taller
     * than wide, the width is a 9:16 share of the screen height, centred: a 2400 by 1080 screen
     * gives width 1080*9/16 = 607 and left margin (2400-607)/2 = 896.
     */
    private void setAspectRatio(float aspectRatio) {
        View view = mBindingAspectRatio.getView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(mActivity);
        int screenHeight = ScreenUtils.getScreenHeight(mActivity);
        // Exact float comparison: the flag is set only when the screen's width divided by its
        // height gives exactly this float.
        boolean isHuawei = ((float)screenWidth / screenHeight == 0.88709676f);

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || (isHuawei && aspectRatio < 1)) {
            layoutParams.width = screenHeight * 9 / 16;
            layoutParams.leftMargin = (screenWidth - layoutParams.width) / 2;
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = screenWidth;
            layoutParams.leftMargin = 0;
        }
        // Landscape videos (ratio above 1) and square ones each take their top margin from a
        // dimension resource. An exact 3:4 ratio only changes gravity and keeps the existing top
        // margin, and other portrait ratios such as 9:16 change neither.
        if (aspectRatio > 1) {
            layoutParams.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_16_9_margin_top);
            mBindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER);
        } else if (aspectRatio == 1) {
            layoutParams.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_1_1_margin_top);
            mBindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER);
        } else if (aspectRatio == (float) 3 / 4) {
            mBindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER);
        }
        view.setLayoutParams(layoutParams);
        mBindingAspectRatio.setAspectRatio(aspectRatio);
    }

    /**
     * Must run after getContainView, since initSessison and initView find views through the
     * inflated content view. Points the shared compositor context at this container's player
     * before the MediaEditorManager is built on it.
     */
    public final void create() {
        initSessison();
        DefaultVideoSupply videoSupply = new DefaultVideoSupply(mCompositingPlayer);
        CompositorContext compositorContext = CompositorContext.getInstance();
        compositorContext.setSupply(videoSupply);
        mMediaEditorManager = new MediaEditorManager(mActivity, mSessionClient, mSessionClient.getProject(), compositorContext);
        mModuleManager.setMediaEditManager(mMediaEditorManager, mTaopaoParameters);
        mCompositingPlayer.addOnStateChangedCallback(mPlayStateChanged);
        initView();
        onCreate();
    }

    /**
     * Each page lifecycle call reaches the player first and then the subclass hook; the null
     * checks let these calls run before create.
     */
    public final void start() {
        if (mCompositingPlayer != null) {
            mCompositingPlayer.getPlayer().onPageStart();
        }
        onStart();
    }

    public final void pause() {
        if (mCompositingPlayer != null) {
            mCompositingPlayer.getPlayer().onPagePause();
        }
        onPause();
    }

    public final void resume() {
        if (mCompositingPlayer != null) {
            mCompositingPlayer.getPlayer().onPageResume();
        }
        onResume();
    }

    public final void stop() {
        if (mCompositingPlayer != null) {
            mCompositingPlayer.getPlayer().onPageStop();
        }
        onStop();
    }

    /**
     * Runs the subclass hook while the player is still open, then closes the player, drops the
     * state callback and destroys the module manager last.
     */
    public final void destroy() {
        onDestroy();
        if (mCompositingPlayer != null) {
            mCompositingPlayer.getPlayer().close();
            mCompositingPlayer.removeOnStateChangedCallback(mPlayStateChanged);
        }
        mModuleManager.destroy();
    }

    /**
     * Inflates through the subclass only once and caches the result; findViewById and every view
     * lookup in create depend on this having run.
     */
    public final View getContainView() {
        if (mContainView == null) {
            mContainView = onCreateContainView(LayoutInflater.from(mActivity));
        }
        return mContainView;
    }

    /**
     * By default back presses are not consumed; subclasses can override this to return true.
     */
    public boolean backPressed() {
        return false;
    }

    /**
     * Reapplies the preview layout using the project's current aspect ratio under the new
     * orientation; it needs create to have run, since it uses the aspect-ratio binding.
     */
    public void updateOrientation(int orientation) {
        mOrientation = orientation;
        Project project = mSessionClient.getProject();
        float aspectRatio = ProjectCompat.getAspectRatio(project);
        setAspectRatio(aspectRatio);
    }

    public abstract View onCreateContainView(LayoutInflater inflater);

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    /**
     * Overlay groups show a module fragment in a view without resizing it, while replace groups
     * resize the container and put an empty fragment in on hide.
     */
    public final ModuleShowGroup createOverlayModuleShowGroup(@IdRes int containerViewId) {
        return new OverlayModuleShowGroup(containerViewId);
    }

    public final ModuleShowGroup createReplaceModuleShowGroup(@IdRes int containerViewId) {
        return new ReplaceModuleShowGroup(containerViewId);
    }

    /**
     * Shows one module at a time in a container sized for it, and on hide puts a shared empty
     * fragment in its place rather than leaving the slot empty.
     */
    public final class ReplaceModuleShowGroup
            extends ModuleShowGroup {
        private final int mContainerViewId;
        private final EmptyFragment mHideFragment;
        /**
         * Size from the last successful show, reported back to the listener on hide; it is null if
         * hide comes before any show.
         */
        private Size mSize;

        private ReplaceModuleShowGroup(@IdRes int containerViewId) {
            super(mModuleManager);
            mContainerViewId = containerViewId;
            mHideFragment = new EmptyFragment();
        }

        /**
         * Swaps in the empty fragment without adding to the back stack, hides the play button and
         * sets playback to run, then reports the last shown size with the module's hide duration.
         */
        @Override
        public void doHide(String groupId, FragmentEditorModule module) {
            mFragmentManager
                    .beginTransaction()
                    .replace(mContainerViewId, mHideFragment)
                    .disallowAddToBackStack()
                    .commit();
            mBtnPlay.setVisibility(View.GONE);
            mCompositingPlayer.getPlayer().setTargetPlaying(true);
            mModuleShowListener.onModuleHide(groupId, mSize, module.getHideDuration());
        }

        @Override
        public boolean doShow(int maxWidth, int maxHeight, String groupId, FragmentEditorModule module) {
            EditorFragment fragment = module.getFragment();
            if (fragment == null) {
                return false;
            }
            Size size = module.getCandidateSize(maxWidth, maxHeight);
            if (size == null) {
                size = getDefaultSize(maxWidth, maxHeight);
            }
            mSize = size;
            View container = findViewById(mContainerViewId);
            // Writes the size into the container's existing layout params object in place.
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height = size.height;
            lp.width = size.width;
            mFragmentManager
                    .beginTransaction()
                    .replace(mContainerViewId, fragment)
                    .disallowAddToBackStack()
                    .commit();
            findViewById(mContainerViewId)
                    .setVisibility(View.VISIBLE);
            mModuleShowListener.onModuleShow(groupId, size, module.getEnterDuration());
            mBtnPlay.setVisibility(View.VISIBLE);
            return true;
        }

        /**
         * Takes the full available width and a third of the height, with integer division: 1080 by
         * 1800 gives 1080 by 600.
         */
        private Size getDefaultSize(int maxWidth, int maxHeight) {
            int height = maxHeight / 3;
            int width = maxWidth;
            Size size = new Size(width, height);
            return size;
        }

    }

    /**
     * Shows a module fragment in a container view without resizing it or touching playback.
     */
    public final class OverlayModuleShowGroup
            extends ModuleShowGroup {
        private final int mContainerViewId;

        private OverlayModuleShowGroup(@IdRes int containerViewId) {
            super(mModuleManager);
            mContainerViewId = containerViewId;
        }

        @Override
        public void doHide(String groupId, FragmentEditorModule module) {
            // Removes the module's own fragment rather than swapping in a placeholder, then hides
            // the container view.
            EditorFragment fragment = module.getFragment();
            mFragmentManager.beginTransaction().remove(fragment).commit();
            findViewById(mContainerViewId).setVisibility(View.GONE);
        }

        @Override
        public boolean doShow(int maxWidth, int maxHeight, String groupId, FragmentEditorModule module) {
            EditorFragment fragment = module.getFragment();
            if (fragment == null) {
                return false;
            }
            // The view is made visible right away, but the commit is carried out later by the
            // fragment manager, so the fragment appears afterwards.
            findViewById(mContainerViewId).setVisibility(View.VISIBLE);
            mFragmentManager.beginTransaction().replace(mContainerViewId, fragment).commit();
            return true;
        }

    }

    /**
     * Looks up views only inside the inflated content view, which stays null until getContainView
     * has run.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        return mContainView.findViewById(id);
    }

    /**
     * Ends a module edit: when rollback is true the group goes to moduleRollback, otherwise to
     * moduleCommit.
     */
    public final void moduleEditDone(EditorModuleManager.ModuleGroupDescriptor mgd, boolean rollback) {
        if (rollback) {
            mModuleManager.moduleRollback(mgd);
        }else {
            mModuleManager.moduleCommit(mgd);
        }
    }

    public final List<EditorModuleManager.ModuleGroupDescriptor> getModuleGroupDescriptors(String groupId){
        return mModuleManager.getModuleGroupItems(groupId);
    }

    /**
     * Builds a new Size on each call from the pixel width and height of the session's current
     * project.
     */
    public final Size getVideoSize(){
        Project project = mSessionClient.getProject();
        return new Size(project.getWidth(),project.getHeight());
    }

    public final Activity getActivity() {
        return mActivity;
    }

    /**
     * Null until create has run.
     */
    public final View getPreviewContainerView(){
        return mPreviewContainerView;
    }

    public final View getRootContainerView(){
        return mContainView;
    }
}
