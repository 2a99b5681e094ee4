/*
 * Plays a sequence of Lottie animations in one view. An inherited manager holds the main, in and
 * out resources, which come from XML attributes or the setters, and walks a resource list through
 * playResList. That method loads each item with LottieCompositionFactory, plays it, and moves on
 * when the animation ends. The view forwards play, reset and cancel to that manager, and several
 * cancel modes also change the displayed frame, either by progress or by the drawable's alpha.
 * Items that are invalid, have no loader or fail to load are skipped, and the callbacks check for
 * State.none so that nothing advances after a cancel.
 */
package com.alibaba.ai.ui.animation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alibaba.ai.ui.animation.res.AbsAIResource;
import com.alibaba.ai.ui.animation.res.AssetAIResource;
import com.alibaba.ai.ui.animation.res.RawAIResource;
import com.alibaba.ai.ui.animation.res.UrlAIResource;
import com.alibaba.ai.ui.animation.res.interfaces.LottieAIResource;
import com.alibaba.icbu.app.seller.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LottieAIAnimationView extends LottieAnimationView implements AIAnimation {

    /**
     * Holds playback state and resources; its inner-class methods drive this view's Lottie API
     * directly (setComposition, setRepeatCount, playAnimation, animator listeners).
     */
    @NonNull
    private final Manager mManager = new Manager();
    /**
     * Kept for the Manager, whose LottieCompositionFactory loaders all take a Context.
     */
    private final Context mContext;

    public LottieAIAnimationView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The blank frame stays until play sets the alpha back to 255.
     */
    private void cancelWithClear(AIAnimation.CancelCallback callback) {
        mManager.cancel(callback);
        // 将动画界面置空
        setLottieDrawableAlpha(0);
    }

    /**
     * After cancelling, the view is left on the last frame (progress 1); cancelWithSeekToStart
     * below does the same with the first frame (progress 0).
     */
    private void cancelWithSeekToEnd(AIAnimation.CancelCallback callback) {
        mManager.cancel(callback);
        setProgress(1f);
    }

    private void cancelWithSeekToStart(AIAnimation.CancelCallback callback) {
        mManager.cancel(callback);
        setProgress(0f);
    }

    /**
     * Reads the main resource from the stock Lottie attributes and the in/out resources from this
     * view's own attributes. Each slot takes one source only, checked in the order URL, asset file
     * name, raw resource, so an XML that declares both lottie_url and lottie_fileName gets the
     * URL. Repeat count and loop default to 0 and false, and they are attached only to the main
     * resource.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray aiAttr = context.obtainStyledAttributes(attrs, R.styleable.LottieAIAnimationView);
        TypedArray aa = context.obtainStyledAttributes(attrs, R.styleable.LottieAnimationView);

        int repeatCount = 0;
        if (aa.hasValue(R.styleable.LottieAnimationView_lottie_repeatCount)) {
            repeatCount = aa.getInteger(R.styleable.LottieAnimationView_lottie_repeatCount, 0);
        }
        boolean loop = false;
        if (aa.hasValue(R.styleable.LottieAnimationView_lottie_loop)) {
            loop = aa.getBoolean(R.styleable.LottieAnimationView_lottie_loop, false);
        }

        if (aa.hasValue(R.styleable.LottieAnimationView_lottie_url)) {
            String url = aa.getString(R.styleable.LottieAnimationView_lottie_url);
            mManager.setMainRes(new UrlAIResource(url)
                    .setRepeatCount(repeatCount)
                    .setLoop(loop));
        } else if (aa.hasValue(R.styleable.LottieAnimationView_lottie_fileName)) {
            String name = aa.getString(R.styleable.LottieAnimationView_lottie_fileName);
            mManager.setMainRes(new AssetAIResource(name)
                    .setRepeatCount(repeatCount)
                    .setLoop(loop));
        } else if (aa.hasValue(R.styleable.LottieAnimationView_lottie_rawRes)) {
            int resId = aa.getResourceId(R.styleable.LottieAnimationView_lottie_rawRes, 0);
            mManager.setMainRes(new RawAIResource(resId)
                    .setRepeatCount(repeatCount)
                    .setLoop(loop));
        }

        if (aiAttr.hasValue(R.styleable.LottieAIAnimationView_icbu_lottie_in_url)) {
            String url = aiAttr.getString(R.styleable.LottieAIAnimationView_icbu_lottie_in_url);
            mManager.setInRes(new UrlAIResource(url));
        } else if (aiAttr.hasValue(R.styleable.LottieAIAnimationView_icbu_lottie_in_fileName)) {
            String name = aiAttr.getString(R.styleable.LottieAIAnimationView_icbu_lottie_in_fileName);
            mManager.setInRes(new AssetAIResource(name));
        } else if (aiAttr.hasValue(R.styleable.LottieAIAnimationView_icbu_lottie_in_rawRes)) {
            int resId = aiAttr.getResourceId(R.styleable.LottieAIAnimationView_icbu_lottie_in_rawRes, 0);
            mManager.setInRes(new RawAIResource(resId));
        }

        if (aiAttr.hasValue(R.styleable.LottieAIAnimationView_icbu_lottie_out_url)) {
            String url = aiAttr.getString(R.styleable.LottieAIAnimationView_icbu_lottie_out_url);
            mManager.setOutRes(new UrlAIResource(url));
        } else if (aiAttr.hasValue(R.styleable.LottieAIAnimationView_icbu_lottie_out_fileName)) {
            String name = aiAttr.getString(R.styleable.LottieAIAnimationView_icbu_lottie_out_fileName);
            mManager.setOutRes(new AssetAIResource(name));
        } else if (aiAttr.hasValue(R.styleable.LottieAIAnimationView_icbu_lottie_out_rawRes)) {
            int resId = aiAttr.getResourceId(R.styleable.LottieAIAnimationView_icbu_lottie_out_rawRes, 0);
            mManager.setOutRes(new RawAIResource(resId));
        }

        aiAttr.recycle();
        aa.recycle();
    }

    /**
     * Reaches the LottieDrawable through the superclass's private field named lottieDrawable. Any
     * reflection failure is printed and swallowed, so the alpha is then left as it was.
     */
    private void setLottieDrawableAlpha(int alpha) {
        try {
            Field f = this.getClass().getSuperclass().getDeclaredField("lottieDrawable");
            f.setAccessible(true);
            LottieDrawable d = (LottieDrawable) f.get(this);
            d.setAlpha(alpha);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void cancel() {
        cancel(AIAnimation.CancelMode.simple);
    }

    @Override
    public void play() {
        // The manager is started first and the alpha is restored afterwards, so a view blanked by
        // a clear cancel or by reset becomes visible again.
        mManager.play();
        setLottieDrawableAlpha(255);
    }

    @Override
    public void reset() {
        mManager.reset();
        // 将动画界面置空
        setLottieDrawableAlpha(0);
    }

    /**
     * The cast expects each LottieAIResource to be an AbsAIResource; any other implementation
     * fails here with ClassCastException.
     */
    public LottieAIAnimationView setMainRes(@NonNull LottieAIResource res) {
        mManager.setMainRes((AbsAIResource) res);
        return this;
    }

    @Override
    public void cancel(AIAnimation.CancelMode mode) {
        cancel(mode, null);
    }

    /**
     * The manager receives a fresh list, so the caller's list is not referenced by it afterwards.
     */
    public LottieAIAnimationView setMainRes(@NonNull List<LottieAIResource> list) {
        List<AbsAIResource> res = new ArrayList<>();
        for (LottieAIResource r : list) { res.add((AbsAIResource) r); }
        mManager.setMainRes(res);
        return this;
    }

    @Override
    public void cancel(AIAnimation.CancelMode mode, AIAnimation.CancelCallback callback) {
         // A null mode gets the same simple cancel as the default branch.
         if (mode == null) {
             cancelWithSimple(callback);
             return;
         }
         switch (mode) {
             case clear:
                 cancelWithClear(callback);
                 break;
             case seekToStart:
                 cancelWithSeekToStart(callback);
                 break;
             case seekToEnd:
                 // 跳转到结束
                 cancelWithSeekToEnd(callback);
                 break;
             case finishCurrent:
                 // 完成当前动画
                 cancelWithFinishCurrent(callback);
                 break;
             case finishCurrentThenPlayOutRes:
                 // 完成当前，然后播放结束动画，然后 callback
                 cancelWithFinishCurrentThenPlayOutRes(callback);
                 break;
             default:
                 cancelWithSimple(callback);
                 break;
         }

    }

    public LottieAIAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(context, attrs);
    }

    public LottieAIAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context, attrs);
    }

    /**
     * Nothing stops right away. The manager is cancelled only when the running animator ends or
     * reaches its next repeat, so a looping item still finishes the loop in progress.
     */
    private void cancelWithFinishCurrent(AIAnimation.CancelCallback callback) {
        addAnimatorListener(new FinishCurrentAnimatorListener() {
            @Override
            public void onFinish() {
                mManager.cancel(callback);
            }
        });
    }

    /**
     * The cancel is passed as the completion of playOutRes, so it and the caller's callback run
     * only after the out animation.
     */
    private void cancelWithFinishCurrentThenPlayOutRes(AIAnimation.CancelCallback callback) {
        addAnimatorListener(new FinishCurrentAnimatorListener() {
            @Override
            public void onFinish() {
                mManager.playOutRes(() -> mManager.cancel(callback));
            }
        });
    }

    private void cancelWithSimple(AIAnimation.CancelCallback callback) {
        mManager.cancel(callback);
    }

    public LottieAIAnimationView setAnimationListener(@NonNull AbsAIAnimationManager.AnimationListener listener) {
        mManager.setAnimationListener(listener);
        return this;
    }

    public LottieAIAnimationView setInRes(@NonNull LottieAIResource res) {
        mManager.setInRes((AbsAIResource) res);
        return this;
    }

    public LottieAIAnimationView setOutRes(@NonNull LottieAIResource res) {
        mManager.setOutRes((AbsAIResource) res);
        return this;
    }

    /**
     * Turns the first end or repeat event of the running animator into one onFinish call. The
     * finished flag ignores later events, because the listener stays attached until playResList
     * removes all animator listeners for the next item. For example, with repeat count 3, the
     * repeat after the first pass triggers it.
     */
    public abstract static class FinishCurrentAnimatorListener extends AnimatorListenerAdapter {

        boolean finished = false;

        /**
         * Being private, the constructor lets only anonymous subclasses inside this view create
         * instances.
         */
        private FinishCurrentAnimatorListener() {}

        public abstract void onFinish();

        private void finish() {
            if (finished) return;
            finished = true;
            onFinish();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            finish();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            finish();
        }
    }

    /**
     * Supplies the Lottie-specific steps of the base manager: playResList, which plays a list item
     * by item, and stopAnimation, which cancels the view's animator.
     */
    public class Manager extends AbsAIAnimationManager {

        private Manager() {}

        @Nullable
        private LottieTask<LottieComposition> getCompositionTask(@NonNull AbsAIResource res) {
            if (!AbsAIResource.isValid(res)) return null;

            if (res instanceof AssetAIResource) {
                String path = ((AssetAIResource) res).getPath();
                return LottieCompositionFactory.fromAsset(mContext, path);
            } else if (res instanceof RawAIResource) {
                int path = ((RawAIResource) res).getPath();
                return LottieCompositionFactory.fromRawRes(mContext, path);
            } else if (res instanceof UrlAIResource) {
                String path = ((UrlAIResource) res).getPath();
                return LottieCompositionFactory.fromUrl(mContext, path);
            }
            return null;
        }

        @Override
        public void playResList(@NonNull List<AbsAIResource> list, PlayResListListener listener) {
            // Drops listeners left from the previous item, including finish-current ones, so a
            // stale end event cannot advance the list a second time.
            removeAllAnimatorListeners();
            if (list.isEmpty()) {
                if (null != listener) listener.onCompleteAll();
                return;
            }
            // Consumes the head of the list, and recursing on the shortened list both skips bad
            // items and advances. Example: with [A, invalid B, C], A plays, its end event skips B
            // and plays C, and C's end reaches the empty case and calls onCompleteAll.
            AbsAIResource curt = list.remove(0);
            if (!AbsAIResource.isValid(curt)) {
               playResList(list, listener);
               return;
            }

            LottieTask<LottieComposition> task = getCompositionTask(curt);
            if (null == task) {
                playResList(list, listener);
                return;
            }

            task.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {

                    if (null == result) {
                        playResList(list, listener);
                        return;
                    }

                    setComposition(result);
                    // With repeat count -1 (LottieDrawable.INFINITE), onAnimationEnd never fires,
                    // so the list stays on this item until it is cancelled.
                    setRepeatCount(curt.getRepeatCount());
                    addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once a cancel has set the state to none, the end event neither
                            // reports nor advances.
                            if (mManager.getState() == State.none) return;
                            mManager.getAnimationListener().onCertainAnimationEnd(curt.getTag());
                            playResList(list, listener);
                        }
                    });
                    // A load that completes after a cancel leaves the composition set but does not
                    // start it.
                    if (mManager.getState() == State.none) return;
                    mManager.getAnimationListener().onCertainAnimationStart(curt.getTag());
                    playAnimation();
                }

            }).addFailureListener(throwable -> {
                // A failed load is handled like a missing one and the next item is tried.
                // String.valueOf turns a null message into printable text.
                playResList(list, listener);
                Log.e("LottieTaskFailure", String.valueOf(throwable.getMessage()));
            });
        }

        @Override
        public void stopAnimation() {
            cancelAnimation();
        }
    }
}
