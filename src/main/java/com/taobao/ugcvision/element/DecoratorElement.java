/*
 * Builds a decoration on the GPU view layer from a DecorationModel. setData clears the children,
 * then parseData adds one GPUImageView for each image and each text, sized to its bitmap and
 * placed by margins, and binds animators either to this layout or to each child. attachToLayer
 * then puts the whole element into a container using the model's position, scale and rotation.
 * Text children report touch-downs to an OnTextClickListener, and updateText redraws a child from
 * the TextModel in its tag. In edit mode a border is drawn over the rendered children.
 */
package com.taobao.ugcvision.element;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.base.gl.Color;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.GPUImageView;
import com.taobao.gpuview.view.attach.IAttachContainer;
import com.taobao.ugcvision.animator.UgcAnimatorBinder;
import com.taobao.ugcvision.element.decoration.IDecoration;
import com.taobao.ugcvision.element.decoration.IDecorationEventListener;
import com.taobao.ugcvision.script.models.AnimatorModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.TextModel;

import java.util.List;

public class DecoratorElement extends GPUFrameLayout implements IDecoration {

    private DecorationModel mDecoratorModel;
    private Resources mResource;
    public float v_rotate = 0;
    /**
     * When true, onRender draws the mBorder rectangle around the element.
     */
    public boolean editMode = false;
    private Color mBorder = new Color(android.graphics.Color.WHITE);
    private OnTextClickListener mTextClickListener;

    public DecoratorElement() {
        //默认可以响应点击事件
        setClickable(true);
    }

    public DecoratorElement(Resources resource) {
        this.mResource = resource;
        setClickable(true);
    }


    /**
     * Needs mDecoratorModel to be set; setData calls it only after clearView, so children are
     * never added twice.
     */
    private void parseData() {
        List<AnimatorModel> animatorModels = mDecoratorModel.animators;
        if (null != animatorModels) {
            for (AnimatorModel animatorModel : animatorModels) {
                // Animators on the decoration model move this whole layout, while animators on an
                // image or text move only that child.
                UgcAnimatorBinder.bindAnimator(this, animatorModel);
            }
        }
        Log.d("parsedata", new String[]{mDecoratorModel.type});
        List<ImageModel> imageModels = mDecoratorModel.images;
        if (null != imageModels) {
            for (ImageModel imageModel : imageModels) {
                GPUImageView imageElement = new GPUImageView();
                // The tag keeps the source model, so a child can be traced back to its ImageModel.
                imageElement.setTag(imageModel);
                Bitmap textBitmap = ImageLoader.loadImageFromAssets(imageModel.src);
                imageElement.setImageBitmap(textBitmap);

                // The child takes the bitmap's pixel size, and the model's x and y become its left
                // and top margins inside this layout.
                LayoutParameter layoutParameter = new LayoutParameter(textBitmap.getWidth(), textBitmap.getHeight());
                layoutParameter.marginLeft = imageModel.x;
                layoutParameter.marginTop = imageModel.y;
                addView(imageElement, layoutParameter);

                List<AnimatorModel> imageAnimators = imageModel.animators;
                if (null != imageAnimators) {
                    for (AnimatorModel animatorModel : imageAnimators) {
                        UgcAnimatorBinder.bindAnimator(imageElement, animatorModel);
                    }
                }

            }
        }
        List<TextModel> textModels = mDecoratorModel.texts;
        if (null != textModels) {
            for (TextModel textModel : textModels) {
                GPUImageView imageElement = new GPUImageView();
                // The text is drawn into a bitmap at the model's font size, so each text child is
                // an image of that text.
                Bitmap textBitmap = ElementUtil.text2Bitmap(textModel.content, textModel.fontSize);
                imageElement.setImageBitmap(textBitmap);
                // updateText casts this tag back to TextModel, so text children must keep a
                // TextModel here.
                imageElement.setTag(textModel);

                LayoutParameter layoutParameter = new LayoutParameter(textBitmap.getWidth(), textBitmap.getHeight());
                layoutParameter.marginLeft = textModel.x;
                layoutParameter.marginTop = textModel.y;
                addView(imageElement, layoutParameter);
                // On ACTION_DOWN the listener receives this element and the touched child, and the
                // touch is consumed even when no listener is set; every other action returns
                // false.
                imageElement.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.d("DecoratorElement", new String[]{"gpuview touch"});
                        if (mTextClickListener != null) {
                            mTextClickListener.onTextClick(DecoratorElement.this, (GPUImageView) v);
                        }
                        return true;
                    }
                    return false;
                });

                List<AnimatorModel> imageAnimators = textModel.animators;
                if (null != imageAnimators) {
                    for (AnimatorModel animatorModel : imageAnimators) {
                        UgcAnimatorBinder.bindAnimator(imageElement, animatorModel);
                    }
                }
            }
        }
    }

    @Override
    public void setEventListener(IDecorationEventListener eventListener) {

    }

    @Override
    public void setData(DecorationModel data) {
        this.mDecoratorModel = data;
        // Removes the children built from any earlier model before the new model is parsed.
        this.clearView();

        parseData();
    }

    @Override
    public DecorationModel getData() {
        return mDecoratorModel;
    }

    @Override
    public String getDecorationType() {
        // Valid only after setData; before that the model field is null.
        return mDecoratorModel.type;
    }

    @Override
    public void update(String content, Object extras) {
    }

    @Override
    public void attachToLayer(IAttachContainer layer) {
        // -2: wrap content
        LayoutParameter layoutParams = new LayoutParameter(-2, -2);
        layoutParams.marginLeft = mDecoratorModel.x;
        layoutParams.marginTop = mDecoratorModel.y;
        // One scale value is applied to both axes, so the element keeps its aspect ratio.
        setScaleX(mDecoratorModel.scale);
        setScaleY(mDecoratorModel.scale);
        setRotation(mDecoratorModel.rotate);
        // The element takes its layer position from the margins set above and wraps its content.
        layer.addGPUView(this, layoutParams);
    }

    @Override
    public void detachFromLayer(IAttachContainer layer) {
        layer.removeGPUView(this);
    }

    @Override
    public void onRender(GLCanvas canvas) {
        super.onRender(canvas);
        if (editMode) {
            // The border is drawn after super.onRender, so it lies over the children.
            canvas.drawRectangle(0, 0, v_size.width.intValue(), v_size.height.intValue(), 5, mBorder, false);
        }
    }

    public void updateText(GPUImageView gpuImageView, String text) {
        TextModel textModel = (TextModel) gpuImageView.getTag();
        // Only the bitmap is redrawn, using the tag's font size; textModel.content is not changed,
        // so a later setData rebuilds the child from the old text.
        Bitmap textBitmap = ElementUtil.text2Bitmap(text, textModel.fontSize);
        gpuImageView.setImageBitmap(textBitmap);
    }

    /**
     * Callback for touch-downs on text children, made in parseData.
     */
    public interface OnTextClickListener {
        void onTextClick(DecoratorElement decoratorElement, GPUImageView gpuImageView);
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.mTextClickListener = listener;
    }

    public DecorationModel getDecoratorModel() {
        return mDecoratorModel;
    }


}
