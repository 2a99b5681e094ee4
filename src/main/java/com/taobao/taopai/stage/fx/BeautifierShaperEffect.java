/*
 * Builds a native beautifier-shaper shader effect from assets. doCreate loads a lookup bitmap and
 * four GLSL sources through the asset manager, then passes them to a native factory whose long
 * result becomes the effect handle. Beautifier values are then pushed into the owning element's
 * indexed float parameters, and only while the effect has an owner.
 */
package com.taobao.taopai.stage.fx;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.taobao.android.alimedia.processor.GeometryData;
import com.taobao.android.face3d.FaceDataLayout;
import com.taobao.taopai.stage.ShaderEffect;
import com.taobao.taopai.stage.ShaderEffectElement;
import com.taobao.tixel.android.res.AssetUtil;

import java.io.IOException;
import java.io.InputStream;

public class BeautifierShaperEffect extends ShaderEffect {
    /**
     * Shader file names below are resolved against this prefix, but IMAGE_LIGHTEN is opened as a
     * full asset path with no prefix.
     */
    private static final String DEFAULT_PREFIX = "tixel/fx/beautifier/";
    private static final String SHADER_BLEND_SHARPEN_LIGHTEN = "blend_sharpen_lighten.glsl";
    private static final String SHADER_EXTERNAL_COPY = "external_copy.glsl";
    private static final String SHADER_MEAN_BLUR = "mean_blur.glsl";
    private static final String SHADER_MEAN_BLUR_VARIANCE = "mean_blur_variance.glsl";
    private static final String IMAGE_LIGHTEN = "taopai/alimedia/texture/ali_white.png";
    private final AssetManager assets;
    private final String prefix;
    
    public BeautifierShaperEffect(AssetManager assets) {
        this(assets, DEFAULT_PREFIX);
    }
    
    public BeautifierShaperEffect(AssetManager assets, String prefix) {
        this.assets = assets;
        this.prefix = prefix;
    }

    @Override
    public long doCreate() throws Exception {
        final Bitmap lutImage;

        // A null decode means the asset was unreadable as an image; turning it into an IOException
        // makes doCreate fail before any native call.
        try (InputStream stream = assets.open(IMAGE_LIGHTEN)) {
            lutImage = BitmapFactory.decodeStream(stream);
            if (null == lutImage) {
                throw new IOException("image not loaded: " + IMAGE_LIGHTEN);
            }
        }

        // The finally recycles the Java bitmap whether the native call returns or a shader read
        // throws, so the bitmap is never used from Java afterwards.
        try {
            final byte[] shaderExternalCopy = AssetUtil.getByteArray(assets, prefix + SHADER_EXTERNAL_COPY);
            final byte[] shaderMeanBlur = AssetUtil.getByteArray(assets, prefix + SHADER_MEAN_BLUR);
            final byte[] shaderMeanBlurVariance = AssetUtil.getByteArray(assets, prefix + SHADER_MEAN_BLUR_VARIANCE);
            final byte[] shaderBlendSharpenLighten = AssetUtil.getByteArray(assets, prefix + SHADER_BLEND_SHARPEN_LIGHTEN);

            return NativeShaderEffects.nCreateBeautifierShaper(
                lutImage,
                shaderExternalCopy,
                shaderMeanBlur,
                shaderMeanBlurVariance,
                shaderBlendSharpenLighten);

        } finally {
            lutImage.recycle();
        }
    }

    /**
     * Element i goes to owner slot i for i 0 and 1, so {0.4, 0.7} sets slot 0 to 0.4 and slot 1 to
     * 0.7. Null resets both to 0, and an array shorter than two throws
     * ArrayIndexOutOfBoundsException. With no owner the call does nothing and the values are not
     * kept.
     */
    public void setBeautifierParameterSet(@Nullable float[] parameterSet) {
        ShaderEffectElement owner = getOwner();

        if (null != owner) {
            float parameter0 = parameterSet != null ? parameterSet[1] : 0;
            float parameter1 = parameterSet != null ? parameterSet[0] : 0;
            owner.setParameter1f(1, parameter0);
            owner.setParameter1f(0, parameter1);
        }
    }

    public void setShaperParameterSet(@Nullable float[] parameterSet) {
    }

    public void setFaceData(GeometryData<FaceDataLayout> geometryData) {
    }
}
