/*
 * Builds a decoration view from a DecorationModel. setData stores the model and creates one
 * ImageView per image and one TextView per text, each sized and placed by the model's adapted
 * values and bound to its animators. attachToLayer then adds the decoration to a layer with the
 * model's size, margins, gravity, uniform scale and rotation, and detachFromLayer removes it.
 * parseData, attachToLayer and getDecorationType dereference the model, so setData must come
 * before them. Touching a text reports the decoration to the text click listener.
 */
package com.taobao.ugcvision.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.view.attach.IAttachContainer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.ugcvision.animator.UgcAnimatorBinder;
import com.taobao.ugcvision.element.decoration.IDecoration;
import com.taobao.ugcvision.element.decoration.IDecorationEventListener;
import com.taobao.ugcvision.script.ScriptResourceMgr;
import com.taobao.ugcvision.script.models.AnimatorModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.TextModel;

import java.util.List;

/**
 * view representation of DecoratorElement in script
 */

public class NDecoratorElement extends NEditableElement implements IDecoration {

    private static final String TAG = "NDecoratorElement";

    private DecorationModel mDecoratorModel;
    private String mScriptId;
    private OnTextClickListener mTextClickListener;
    private Resources mResource;

    public NDecoratorElement(Context context, String scriptId) {
        super(context);
        mScriptId = scriptId;

    }



    private void parseData() {

        // The decoration's own animators are bound first, then each child's after it is added;
        // each call appends a new set of children without removing earlier ones.
        List<AnimatorModel> animators = mDecoratorModel.animators;
        if (null != animators) {
            for (AnimatorModel animator : animators) {
                UgcAnimatorBinder.bindAnimator(this, animator);
            }
        }

        List<ImageModel> images = mDecoratorModel.images;
        if (null != images) {
            for (ImageModel image : images) {
                ImageView imageView = new ImageView(getContext());
                // The view keeps its model as its tag.
                imageView.setTag(image);

                // Non-placeholder sources are decoded from the script's resources at once;
                // placeholders are resolved to a value and loaded asynchronously through Phenix
                // into the view.
                if (!ScriptResourceMgr.isPlaceholder(image.src)) {
                    imageView.setImageBitmap(ScriptResourceMgr.getBitmap(getContext(), mScriptId, image.src));
                } else {
                    Phenix.instance().load(ScriptResourceMgr.getValue(image.src)).into(imageView);
                }
                LayoutParams params1 = new LayoutParams(image.getAdaptedWidth(), image.getAdaptedHeight());

                params1.leftMargin = image.getAdaptedMarginLeft();
                params1.topMargin = image.getAdaptedMarginTop();
                params1.bottomMargin = image.getAdaptedMarginBottom();
                params1.rightMargin = image.getAdaptedMarginRight();
                params1.gravity = image.gravity;
                addView(imageView, params1);

                List<AnimatorModel> animators1 = image.animators;
                if (null != animators1) {
                    for (AnimatorModel animator : animators1) {
                        UgcAnimatorBinder.bindAnimator(imageView, animator);
                    }
                }
            }
        }

        List<TextModel> texts = mDecoratorModel.texts;
        if (null != texts) {
            for (TextModel text : texts) {

                TextView textView = new TextView(getContext());
                textView.setTag(text);

                LayoutParams params1 = new LayoutParams(text.getAdaptedWidth(), text.getAdaptedHeight());
                params1.gravity = text.gravity;

                params1.leftMargin = text.getAdaptedMarginLeft();
                params1.topMargin = text.getAdaptedMarginTop();
                params1.bottomMargin = text.getAdaptedMarginBottom();
                params1.rightMargin = text.getAdaptedMarginRight();

                // The font size is in pixels, matching the pixel-based adapted sizes and margins.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getAdaptedFontSize());


                // Content goes through the resource manager, so placeholders are resolved the same
                // way as image sources.
                textView.setText(ScriptResourceMgr.getValue(text.content));

                // With no color value the TextView keeps its default color.
                if (!TextUtils.isEmpty(text.textColor)) {
                    textView.setTextColor(ScriptResourceMgr.parseColor(text.textColor));
                }


                addView(textView, params1);

                // Consumes only the down; the image argument is always null here because the
                // touched view is a TextView.
                textView.setOnTouchListener((view, event) -> {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            Log.d("DecoratorElement", "gpuview touch");
                            if (null != mTextClickListener) {
                                mTextClickListener.onTextClick(NDecoratorElement.this, view instanceof ImageView ? (ImageView) view : null);
                            }
                        }
                        return true;
                    }
                    return false;
                });

                List<AnimatorModel> animators1 = text.animators;
                if (null != animators1) {
                    for (AnimatorModel animator : animators1) {
                        UgcAnimatorBinder.bindAnimator(textView, animator);
                    }
                }
            }
        }
    }



    @Override
    public void attachToLayer(IAttachContainer layer) {

        // The same model scale is applied to both axes, and scale and rotation use the view's
        // default pivot, its center.
        LayoutParams params = new LayoutParams(mDecoratorModel.getAdaptedWidth(), mDecoratorModel.getAdaptedHeight());

        params.gravity = mDecoratorModel.gravity;

        params.rightMargin = mDecoratorModel.getAdaptedMarginRight();
        params.bottomMargin = mDecoratorModel.getAdaptedMarginBottom();
        params.leftMargin = mDecoratorModel.getAdaptedMarginLeft();
        params.topMargin = mDecoratorModel.getAdaptedMarginTop();

        setScaleX(mDecoratorModel.scale);
        setScaleY(mDecoratorModel.scale);
        setRotation(mDecoratorModel.rotate);
        layer.addNativeView(this, params);
    }

    @Override
    public void setData(DecorationModel model) {
        mDecoratorModel = model;
        // Children are built at once, so the model's image, text and animator lists must already
        // be set.
        parseData();
    }

    @Override
    public void setEventListener(IDecorationEventListener listnr) {
    }

    @Override
    public void detachFromLayer(IAttachContainer layer) {
        layer.removeNativeView(this);
    }

    @Override
    public DecorationModel getData() {
        return mDecoratorModel;
    }

    @Override
    public void update(String type, Object data) {

    }

    @Override
    public String getDecorationType() {
        return mDecoratorModel.type;
    }

    public void setOnTextClickListener(OnTextClickListener l) {
        mTextClickListener = l;
    }

    public interface OnTextClickListener {
        void onTextClick(NDecoratorElement decor, ImageView image);
    }

}
