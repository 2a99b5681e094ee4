/*
 * Displays a sequence of frames on a GL surface and picks the frame from device motion or
 * gestures. setDataSource hands a raw file to ExtractTaskManager as an ExtractorTask. Its
 * ExtractListenerImpl shows the first extracted frame at once, reports progress, and on finish
 * calls setDataSourceDir with the frame directory. setDataSourceDir points a BitmapDataSource at
 * that directory, rescales the current frame index and registers a MotionMsgConsumer, which calls
 * back draw with a bitmap for a frame. Listener callbacks go through mUIHandler. destroy drops
 * those posts, unregisters the motion consumer and cancels extraction.
 */
package com.taobao.android.diva.player.gl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.taobao.android.diva.R;
import com.taobao.android.diva.common.base.IGyroView;
import com.taobao.android.diva.player.extractor.ExtractListener;
import com.taobao.android.diva.player.extractor.ExtractTaskManager;
import com.taobao.android.diva.player.extractor.ExtractorTask;
import com.taobao.android.diva.player.feature.gesture.GestureEventConsumer;
import com.taobao.android.diva.player.feature.motion.MotionMsgConsumer;
import com.taobao.android.diva.player.feature.motion.MotionMsgProducer;
import com.taobao.android.diva.player.model.PlayerConfig;
import com.taobao.android.diva.player.reader.BitmapDataSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class GLDivaView extends GLImageView implements IGyroView, MotionMsgConsumer.DraweeView {

    private Context mContext;
    private Handler mUIHandler;
    private BitmapDataSource mBitmapDataSource;

    private GestureEventConsumer mGestureEventConsumer;
    private MotionMsgConsumer mMotionMsgConsumer;

    //上一帧绘制的帧号
    private int mLastDrawFrameIdx;
    /**
     * Handed to the MotionMsgConsumer only when setDataSourceDir first creates it.
     * setFrameIndexOffset does not reach a consumer that already exists.
     */
    private int mFrameIndexOffset;
    private int mMotionType;

    private File mDivaRootDir;
    private boolean mDetectMoveGesture;

    /**
     * setRotateRangeRadian keeps this within (0, DEFAULT_ROTATE_RANGE_RADIAN].
     */
    private double mRotateRangeRadian = PlayerConfig.DEFAULT_ROTATE_RANGE_RADIAN;
    /**
     * Raw file whose extraction is running. ExtractListenerImpl.onFinish and destroy clear it.
     * While it is set, setDataSource ignores a request for the same path.
     */
    private volatile File mPendingRawFile;
    private ExtractorTask mExtractTask;

    private LoadListener mLoadListener;
    private volatile DrawListener mDrawListener;

    private boolean mCanceled;
    //当切换GLDivaView的数据源时，是否将当前进度等比例切换到新的数据源
    private boolean mScaleDrawFrameIdxWhenRefresh = true;

    /**
     * While false, ExtractListenerImpl.onExtract draws the next extracted frame as frame 0, and
     * draw then sets it true. It is reset when progress is rescaled, on destroy and on detach.
     */
    private AtomicBoolean hasFrameDrew = new AtomicBoolean(false);

    public interface DrawListener {

        /**
         * Call on UI Thread.
         *
         * @param frame
         */
        void onDrawFrameChanged(int frame);
    }

    public interface LoadListener {
        /**
         * 切换完成
         */
        void onLoadSuccess();

        /**
         * 切换过程中出现错误
         */
        void onLoadError();

        /**
         * 模型解压进度
         *
         * @param frame
         */
        void onLoadProgress(int frame);
    }

    public GLDivaView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GLDivaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GLDivaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Reads the XML attributes: the starting frame index, whether move gestures are enabled, and
     * the GL clear color split into its red, green, blue and alpha channels. The no-argument
     * Handler binds to the looper of the thread running the constructor, so everything posted
     * through mUIHandler runs on that thread.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.mContext = context;
        if (mUIHandler == null) {
            this.mUIHandler = new Handler();
        }

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.GLDivaView);

            try {
                mLastDrawFrameIdx = a.getColor(
                        R.styleable.GLDivaView_firstFrameIndex, 0);
                mDetectMoveGesture = a.getBoolean(R.styleable.GLDivaView_glEnableMoveGesture, false);

                int clearColor = a.getColor(R.styleable.GLDivaView_glClearColor, Color.WHITE);
                setClearColor(new float[]{
                        Color.red(clearColor),
                        Color.green(clearColor),
                        Color.blue(clearColor),
                        Color.alpha(clearColor)
                });
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                a.recycle();
            }
        }
    }

    /**
     * Uses the extraction root from PlayerConfig.getDivaExtractRootDir.
     */
    public void setDataSource(File rawFile) {
        setDataSource(rawFile, null);
    }


    /**
     * 当divaRootDir为空时，使用默认的解压根目录
     *
     * @param rawFile
     * @param divaRootDir
     *
     */
    public void setDataSource(File rawFile, final File divaRootDir) {
        // A null or unreadable file reports onLoadError synchronously on the caller's thread.
        // setDataSourceDir, by contrast, posts its error.
        if (rawFile != null && rawFile.canRead()) {
            this.mDivaRootDir = divaRootDir;
            if (this.mDivaRootDir == null) {
                this.mDivaRootDir = PlayerConfig.getDivaExtractRootDir(this.mContext);
            }

            // File.compareTo compares path names, so asking again for a path whose extraction is
            // pending does nothing. Once onFinish clears mPendingRawFile, the same path is
            // extracted again. A different path cancels the running task first, so only frames of
            // the latest file reach this view.
            if (mPendingRawFile == null
                    || mPendingRawFile.compareTo(rawFile) != 0) {

                if (mExtractTask != null) {
                    ExtractTaskManager.getInstance().cancelTask(mExtractTask);
                }
                mPendingRawFile = rawFile;
                this.mExtractTask = new ExtractorTask(mDivaRootDir, mPendingRawFile);
                // The listener holds this view only weakly, so a queued task does not keep a
                // discarded view reachable.
                mExtractTask.addListener(new ExtractListenerImpl(this));
                ExtractTaskManager.getInstance().commitTask(mExtractTask);
            }

        } else {
            Log.e("DIVA_PLAYER", "rawFile " + rawFile + " is null or can not be read.");

            if (mLoadListener != null) {
                mLoadListener.onLoadError();
            }
        }
    }


    /**
     * 当dataSourceDir不可读时，回调onLoadError
     *
     * @param dataSourceDir
     *
     */
    public void setDataSourceDir(final File dataSourceDir) {
        if (dataSourceDir != null && dataSourceDir.isDirectory() && dataSourceDir.canRead()) {
            // Read before updateDataSourceDir changes the directory, because the old count is the
            // denominator of the rescale below.
            int dataSrcBmpCount = (mBitmapDataSource == null ? 0 : mBitmapDataSource.getCount());

            if (mBitmapDataSource == null) {
                mBitmapDataSource = new BitmapDataSource();
            }

            mBitmapDataSource.updateDataSourceDir(dataSourceDir);

            //当模型刷新，会按照新旧模型的长度比例同比调整当前帧的帧号（进度）；
            //同时重置hasFrameDrew标志
            if (mScaleDrawFrameIdxWhenRefresh && dataSrcBmpCount > 0) {
                float scale = mBitmapDataSource.getCount() * 1.0f / dataSrcBmpCount;
                mLastDrawFrameIdx = scale > 0 ? (int) Math.floor(1.0 * getLastDrewFrameIdx() * scale) : 0;
                hasFrameDrew.set(false);
            }

            // On every load, move detection follows the glEnableMoveGesture attribute.
            if (mDetectMoveGesture) {

                startMoveDetect();
            } else {
                stopMoveDetect();
            }

            // Created once. Later loads reuse it and only swap its data source.
            if (mMotionMsgConsumer == null) {
                mMotionMsgConsumer = new MotionMsgConsumer(this);
                mMotionMsgConsumer.setFrameIndexOffset(mFrameIndexOffset);
                mMotionMsgConsumer.setMotionType(mMotionType);
                mMotionMsgConsumer.setRotateRangeRadian(mRotateRangeRadian);
            }

            mMotionMsgConsumer.updateDataSource(mBitmapDataSource);
            // Registered again on every load, and also on attach. Detach and destroy remove it.
            MotionMsgProducer.getMotionMsgProvider(getContext()).addMotionListener(mMotionMsgConsumer);

            // Posted rather than called directly, so the listener runs on mUIHandler's thread
            // after this method has returned.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadListener != null) {
                        mLoadListener.onLoadSuccess();
                    }
                }
            });
        } else {
            Log.e("DIVA_PLAYER", "MpegFile is null or can not be read.");
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadListener != null) {
                        mLoadListener.onLoadError();
                    }
                }
            });
        }
    }


   @Override
   public void startGyroDetect() {
       MotionMsgProducer.getMotionMsgProvider(getContext()).addMotionListener(mMotionMsgConsumer);
   }

   @Override
   public void stopGyroDetect() {
       MotionMsgProducer.getMotionMsgProvider(getContext()).removeMotionListener(mMotionMsgConsumer);
   }

    public void startMoveDetect() {
        if (mGestureEventConsumer == null) {
            mGestureEventConsumer = new GestureEventConsumer(this);
        }

        mGestureEventConsumer.startMoveDetect();
    }

    public void stopMoveDetect() {
        if (mGestureEventConsumer != null) {
            mGestureEventConsumer.stopMoveDetect();
        }
    }

    public void startPinchDetect() {
        if (mGestureEventConsumer == null) {
            mGestureEventConsumer = new GestureEventConsumer(this);
        }

        mGestureEventConsumer.startPinchDetect();
    }

    public void stopPinchDetect() {
        if (mGestureEventConsumer != null) {
            mGestureEventConsumer.stopPinchDetect();
        }
    }

    /**
     * DraweeView callback. It hands the frame's bitmap to the GL layer and requests a render. The
     * draw listener is notified through mUIHandler only when the frame number differs from the
     * last one drawn.
     */
    @Override
    public void draw(Bitmap bitmap, int frame) {
        setTargetImageBitmap(bitmap);
        requestRender();

        hasFrameDrew.set(true);
        if (mLastDrawFrameIdx != frame) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDrawListener != null) {
                        mDrawListener.onDrawFrameChanged(mLastDrawFrameIdx);
                    }
                }
            });
            mLastDrawFrameIdx = frame;
        }
    }

    @Override
    public boolean hasFrameDrew() {
        return hasFrameDrew.get();
    }

    @Override
    public int getLastDrewFrameIdx() {
        return mLastDrawFrameIdx;
    }

    /**
     * Removing every callback and message from mUIHandler drops any queued load, progress and
     * draw-listener posts. Clearing mPendingRawFile lets a later setDataSource extract the same
     * file again. The bitmap data source and gesture consumer are kept.
     */
    public void destroy() {
        Log.i("DIVA_PLAYER", "[GLDivaView] destroy called.");

        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }

        if (mMotionMsgConsumer != null) {
            MotionMsgProducer.getMotionMsgProvider(getContext()).removeMotionListener(mMotionMsgConsumer);
        }

        if (mExtractTask != null) {
            ExtractTaskManager.getInstance().cancelTask(mExtractTask);
            this.mExtractTask = null;
            mPendingRawFile = null;
        }

        hasFrameDrew.set(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("DIVA_PLAYER", "[GLDivaView onAttachedToWindow]");
        if (mMotionMsgConsumer != null) {
            MotionMsgProducer.getMotionMsgProvider(getContext()).addMotionListener(mMotionMsgConsumer);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Log.i("DIVA_PLAYER", "[GLDivaView onDetachedFromWindow]");

        if (mMotionMsgConsumer != null) {
            MotionMsgProducer.getMotionMsgProvider(getContext()).removeMotionListener(mMotionMsgConsumer);
        }

        // After this reset, a later extraction shows its next extracted frame at once as frame 0.
        hasFrameDrew.set(false);
    }

    public void setFrameIndexOffset(int frameIndexOffset) {
        this.mFrameIndexOffset = frameIndexOffset;
    }

    /**
     * Pushed straight to an existing consumer. Otherwise setDataSourceDir applies it when it
     * creates one.
     */
    public void setMotionType(int motionType) {
        this.mMotionType = motionType;
        if (mMotionMsgConsumer != null) {
            mMotionMsgConsumer.setMotionType(mMotionType);
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.mLoadListener = loadListener;
    }

    public double getRotateRangeRadian() {
        return mRotateRangeRadian;
    }

    /**
     * Values at or below 0, or above DEFAULT_ROTATE_RANGE_RADIAN, fall back to the default. For
     * example, -1 and twice the default both become the default.
     */
    public void setRotateRangeRadian(double rotateRangeRadian) {
        this.mRotateRangeRadian = rotateRangeRadian <= 0
                || rotateRangeRadian > PlayerConfig.DEFAULT_ROTATE_RANGE_RADIAN ? PlayerConfig.DEFAULT_ROTATE_RANGE_RADIAN : rotateRangeRadian;

        if (mMotionMsgConsumer != null) {
            mMotionMsgConsumer.setRotateRangeRadian(mRotateRangeRadian);
        }
    }

    public void setDrawListener(DrawListener mDrawListener) {
        this.mDrawListener = mDrawListener;
    }

    public void setCanceled(boolean canceled) {
        this.mCanceled = canceled;
    }

    public BitmapDataSource getDataSource() {
        return mBitmapDataSource;
    }



    /*----------------------------内部类定义----------------------------------*/
    static class ExtractListenerImpl implements ExtractListener {

        /**
         * Weak, so an extraction callback arriving after the view is collected returns without
         * effect.
         */
        private WeakReference<GLDivaView> mGLDivaViewWeakRef;


        ExtractListenerImpl(GLDivaView mGLDivaView) {
            mGLDivaViewWeakRef = new WeakReference<GLDivaView>(mGLDivaView);
        }


        /**
         * Draws the first extracted frame before the whole sequence is ready, passing draw a
         * bitmap from Bitmap.createBitmap with index 0. Every extracted frame's number is posted
         * to the view's handler as load progress.
         */
        @Override
        public void onExtract(final Bitmap bitmap, final int frame) {
            if (mGLDivaViewWeakRef == null
                    ||mGLDivaViewWeakRef.get() == null) {
                return;
            }

            final GLDivaView glDivaView = mGLDivaViewWeakRef.get();
            if (!glDivaView.hasFrameDrew()) {
                Log.i("DIVA_PLAYER", "[GLDivaView onExtract] draw first frame.");
                glDivaView.draw(Bitmap.createBitmap(bitmap), 0);
            }

            glDivaView.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (glDivaView.mLoadListener != null) {
                        glDivaView.mLoadListener.onLoadProgress(frame);
                    }
                }
            });

        }

        @Override
        public void onFinish(File frameDir) {
            if (mGLDivaViewWeakRef == null
                    || mGLDivaViewWeakRef.get() == null) {
                return;
            }

            GLDivaView glDivaView = mGLDivaViewWeakRef.get();
            glDivaView.mPendingRawFile = null;

            glDivaView.setDataSourceDir(frameDir);
        }
    }
}
