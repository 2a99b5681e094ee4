/*
 * A timeline worker that turns director callbacks into changes on a GPU view tree: a mask group
 * holding a transition group, a GPU decoration editor and a wrapped native view. Appear and
 * disappear events are dispatched by element type. Audio goes to one shared player, masks are
 * built from models the director looks up, decorations are created by a factory and attached or
 * detached through an attach container, and transitions start at the director's current time.
 * Edits and removals in either editor are written back to the DecorationModel and reported to the
 * director. Calls must run in order: bind a director, then bindNativeView, then initGpuView,
 * before any timeline callback.
 */
package com.taobao.ugcvision.workers;

import android.widget.FrameLayout;

import com.taobao.gpuview.support.mask.AMask;
import com.taobao.gpuview.support.mask.ImageMask;
import com.taobao.gpuview.support.mask.MaskViewGroup;
import com.taobao.gpuview.support.mask.RGBMaskRule;
import com.taobao.gpuview.support.mask.VideoMask;
import com.taobao.gpuview.support.trans.TransViewGroup;
import com.taobao.gpuview.view.GLRootView;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.attach.AttachContainer;
import com.taobao.gpuview.view.attach.IAttachContainer;
import com.taobao.gpuview.view.nativeview.GPUNativeView;
import com.taobao.gpuview.view.nativeview.NativeView;
import com.taobao.ugcvision.Utils;
import com.taobao.ugcvision.director.IWorker;
import com.taobao.ugcvision.director.TimelineDirector;
import com.taobao.ugcvision.element.AudioPlayer;
import com.taobao.ugcvision.element.DecoratorElement;
import com.taobao.ugcvision.element.ElementType;
import com.taobao.ugcvision.element.ImageLoader;
import com.taobao.ugcvision.element.decoration.DecorationFactory;
import com.taobao.ugcvision.element.decoration.IDecoration;
import com.taobao.ugcvision.element.decoration.IDecorationEventListener;
import com.taobao.ugcvision.script.models.AudioModel;
import com.taobao.ugcvision.script.models.BaseModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.MaskModel;
import com.taobao.ugcvision.script.models.ShapeModel;
import com.taobao.ugcvision.script.models.TransitionModel;
import com.taobao.ugcvision.script.models.VideoModel;
import com.taobao.ugcvision.script.models.VisualBaseModel;
import com.taobao.ugcvision.widgets.DecorEditLayout;
import com.taobao.ugcvision.widgets.NDecorEditLayout;
import com.taobao.ugcvision.widgets.NEditableElement;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UgcWorker implements IWorker {
    /**
     * Package-private so subclasses here can add content views; null until initGpuView runs.
     */
    TransViewGroup mTransViewGroup;
    MaskViewGroup mMaskViewGroup;
    /**
     * Kept for building masks and wrapping the native view; getMasker returns null while it is
     * unset.
     */
    GLRootViewRenderer mGLRenderer;
    /**
     * Set by bindNativeView; initGpuView casts it to AttachContainer and dereferences it, so it
     * must be set first.
     */
    private IAttachContainer mAttachContainer;

    /**
     * Registers this worker with the director at once; a null director throws
     * NullPointerException.
     */
    public UgcWorker(TimelineDirector director) {
        this.mDirector = director;
        director.addWorker(this);
    }

    public void bindDirector(TimelineDirector director) {
        this.mDirector = director;
        director.addWorker(this);
    }

    /**
     * Each call replaces the container. A container bound after initGpuView never gets the GPU
     * editor set on it.
     */
    public void bindNativeView(NativeView nativeView) {
        AttachContainer container = new AttachContainer();
        container.setNativeView(nativeView);
        mAttachContainer = container;
    }

    /**
     * Passed to the decoration factory as the event callback; events are dropped when no listener
     * is set.
     */
    public void handleDecorationEvent(int type, IDecoration decoration, String decorationId, Object data) {
        if (mDecorationEventListener != null) {
            mDecorationEventListener.onEvent(type, decoration, decorationId, data);
        }
    }

    private IDecorationEventListener mDecorationEventListener;

    public void setDecorationEventListener(IDecorationEventListener decorationEventListener) {
        mDecorationEventListener = decorationEventListener;
    }

    /**
     * The mask group becomes the root content view, with children added in this order: transition
     * group, GPU editor layout, native view wrapper.
     */
    public void initGpuView(GLRootView rootView, GLRootViewRenderer renderer) {
        mGLRenderer = renderer;
        mMaskViewGroup = new MaskViewGroup(renderer);
        mEditorLayout = new DecorEditLayout();
        mTransViewGroup = new TransViewGroup(renderer);
        mTransViewGroup.setClickable(false);
        mMaskViewGroup.addView(mTransViewGroup, new GPUFrameLayout.LayoutParameter(-1, -1));
        mMaskViewGroup.addView(mEditorLayout, new GPUFrameLayout.LayoutParameter(-1, -1));
        rootView.setContentView(mMaskViewGroup);
        // Copies an edited decoration's final transform back into its model: X scale as the single
        // scale, rotation, margins as x and y, and size. It then asks the director to update or
        // delete the element.
        mEditorLayout.setOnEditListener(
            new DecorEditLayout.OnEditListner() {
                @Override
                public void onEditFinished(DecoratorElement decoratorElement) {
                    GPUFrameLayout.LayoutParameter layoutParameter = (GPUFrameLayout.LayoutParameter) decoratorElement.layoutParameter;
                    DecorationModel model = decoratorElement.getDecoratorModel();
                    model.scale = decoratorElement.getScaleX();
                    model.rotate = decoratorElement.getRotation();
                    model.x = layoutParameter.marginLeft;
                    model.y = layoutParameter.marginTop;
                    model.width = layoutParameter.width;
                    model.height = layoutParameter.height;
                    mDirector.updateElement(ElementType.DECORATE, model);
                }

                @Override
                public void onRemove(DecoratorElement decoratorElement) {
                    DecorationModel model = decoratorElement.getDecoratorModel();
                    mDirector.deleteElement(ElementType.DECORATE, model);
                }
            }
        );
        ((AttachContainer) mAttachContainer).setGPUView(mEditorLayout);
        // Wraps the bound Android view so it renders inside the same mask group as the GPU layers.
        mMaskViewGroup.addView(GPUNativeView.fromNativeView(mGLRenderer, ((AttachContainer) mAttachContainer).getNativeView()),
            new GPUFrameLayout.LayoutParameter(-1, -1));

        // Expects the native view's first child to be an NDecorEditLayout; any other child type
        // throws ClassCastException.
        NDecorEditLayout layout = (NDecorEditLayout) ((AttachContainer) mAttachContainer).getNativeView().getChildAt(0);
        layout.setOnEditListener(new NDecorEditLayout.OnEditListner() {
            @Override
            public void onEditFinished(NEditableElement element) {
                // Only IDecoration elements carry a DecorationModel, so other editable elements
                // are ignored.
                if (!(element instanceof IDecoration)) {
                    return;
                }
                // The element must sit in a FrameLayout, or this cast fails.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) element.getLayoutParams();
                DecorationModel model = ((IDecoration) element).getData();
                model.scale = element.getScaleX();
                model.rotate = element.getRotation();
                model.x = layoutParams.leftMargin;
                model.y = layoutParams.topMargin;
                model.width = layoutParams.width;
                model.height = layoutParams.height;
                mDirector.updateElement(ElementType.DECORATE, model);

            }

            @Override
            public void onRemove(NEditableElement element) {
                if (!(element instanceof IDecoration)) {
                    return;
                }
                DecorationModel model = ((IDecoration) element).getData();
                mDirector.deleteElement(ElementType.DECORATE, model);
            }
        });
    }

    @Override
    public void onAppear(ElementType type, Object element) {
        String message = "on appear:  type-->  " + type + " from: " + ((BaseModel) element).from + "   to: " + ((BaseModel) element).to;
        // Each element must be the model class matching its type, otherwise the casts throw
        // ClassCastException.
        switch (type) {
            case VIDEO:
                playVideo((VideoModel) element);
                break;
            case AUDIO:
                playAudio((AudioModel) element);
                break;
            case VIDEO_MASK:
                // getMasker may return null (unknown id, no renderer yet, or a non-image,
                // non-video model), which sets no mask.
                AMask masker = getMasker(((MaskModel) element).maskId);
                mMaskViewGroup.setMask(masker);
                break;
            case DECORATE:
                showDecorate((DecorationModel) element);
                break;
            case TRANSITION:

                TransitionModel transitionModel = ((TransitionModel) element);
                // The transition starts at the director's current time rather than at the model's
                // from value.
                mTransViewGroup.addTransition(mDirector.getCurrentTime(), transitionModel.duration, transitionModel.typeName);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the timeline position to both groups; throws NullPointerException before
     * initGpuView.
     */
    public void onControlled(long time) {
        mTransViewGroup.onControlled(time);
        mMaskViewGroup.onControlled(time);
    }

    @Override
    public void onDisappear(ElementType type, Object element) {
        String message = "on disappear:  type-->  " + type + " from: " + ((BaseModel) element).from + "   to: " + ((BaseModel) element).to;

        switch (type) {
            case VIDEO:
                stopVideo((VideoModel) element);
                break;
            case AUDIO:
                stopAudio((AudioModel) element);
                break;
            case VIDEO_MASK:
                // Clears whatever mask is set, regardless of which mask element ended.
                mMaskViewGroup.setMask(null);
                break;
            case DECORATE:
                String decorId = ((BaseModel) element).autoId;
                // Nothing is detached if the decoration was never shown or its weak reference has
                // been cleared.
                WeakReference<IDecoration> decorationWeakReference = mVisibleDecoratons.get(decorId);
                if (decorationWeakReference != null && decorationWeakReference.get() != null) {
                    decorationWeakReference.get().detachFromLayer(mAttachContainer);
                    mVisibleDecoratons.remove(decorId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScriptStart() {

    }

    @Override
    public void onScriptFinish() {

    }

    /**
     * Releases the director before removing this worker from it, then resets the video start time.
     */
    public void release() {
        mAudioPlayer.stop();
        mDirector.release();
        mDirector.deleteWorker(this);
        mVideoStartTime = 0;
    }

    private DecorEditLayout mEditorLayout;

    /**
     * One player per worker. Each audio appearance plays through it, and any audio disappearance
     * stops it.
     */
    private AudioPlayer mAudioPlayer = new AudioPlayer();

    public UgcWorker() {
    }

    /**
     * An ImageModel gives an ImageMask from an asset image at src. A VideoModel gives a VideoMask
     * whose RGBMaskRule holds one colour range. Any other model returns null.
     */
    private AMask getMasker(String maskId) {
        VisualBaseModel model = mDirector.findMaskerById(maskId);
        if (model == null || mGLRenderer == null) {
            return null;
        }

        if (model instanceof ImageModel) {
            AMask mask = new ImageMask(mGLRenderer, ImageLoader.loadImageFromAssets(((ImageModel) model).src));
            return mask;
        } else if (model instanceof VideoModel) {
            AMask mask = new VideoMask(mGLRenderer, ((VideoModel) model).src);
            RGBMaskRule rule = new RGBMaskRule();
            rule.addColorRenge(0, 0.21f, 0, 0.21f, 0, 0.21f);
            mask.setAMaskRule(rule);
            return mask;
        } else if (model instanceof ShapeModel) {

        }
        return null;
    }

    /**
     * No-op hooks for subclasses; EditWorker overrides playVideo.
     */
    public void playVideo(VideoModel element) {
    }

    public void stopVideo(VideoModel element) {
    }

    public void playAudio(AudioModel element) {
        mAudioPlayer.play(element);
    }

    /**
     * Stops the shared player no matter which audio model ended.
     */
    public void stopAudio(AudioModel element) {
        mAudioPlayer.stop();
    }

    /**
     * Requires initGpuView first, since mEditorLayout is created there.
     */
    public void addDecorator(DecoratorElement decoratorElement, GPUFrameLayout.LayoutParameter layoutParameter) {
        mEditorLayout.addView(decoratorElement, layoutParameter);
    }

    protected long mVideoStartTime = 0L;
    /**
     * Keyed by model autoId. A repeated autoId overwrites the earlier entry, so the earlier
     * decoration can no longer be detached through this map.
     */
    private Map<String, WeakReference<IDecoration>> mVisibleDecoratons = new HashMap<>();
    /**
     * Null after the no-arg constructor until bindDirector is called.
     */
    protected TimelineDirector mDirector;

    public void showDecorate(DecorationModel model) {
        // Built from the application context, the current script id and the model, with
        // handleDecorationEvent as its event callback; a null result means nothing is shown.
        IDecoration decoration = DecorationFactory.newDecoration(Utils.getApplicationContext(), mDirector.getScriptId(), model, this::handleDecorationEvent);
        if (decoration == null) {
            return;
        }
        // Recorded before attaching so onDisappear can find it by autoId and detach it.
        mVisibleDecoratons.put(model.autoId, new WeakReference<>(decoration));
        decoration.attachToLayer(mAttachContainer);
    }

}
