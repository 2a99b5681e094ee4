/*
 * Builds and drives a live preview scene made of a camera texture, a combined skin beautifier and
 * face shaper effect, and a drawing overlay. Callers reach three layer objects through getLayer;
 * their setters store settings in this object's fields and call onBeautifierShaperChanged, which
 * pushes the enabled parameter sets into the effect once initialize has built the scene. Content
 * changes from the composition client replace the drawing and its view box, and release drops the
 * whole tree so a later initialize rebuilds it.
 */
package com.taobao.tixel.stage.android;

import android.content.res.AssetManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.alimedia.processor.GeometryData;
import com.taobao.android.face3d.FaceDataLayout;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.stage.DrawingElement;
import com.taobao.taopai.stage.Element;
import com.taobao.taopai.stage.SceneElement;
import com.taobao.taopai.stage.ShaderEffectElement;
import com.taobao.taopai.stage.TextureElement;
import com.taobao.taopai.stage.fx.BeautifierShaperEffect;
import com.taobao.tixel.api.stage.compat.FaceShaperLayer;
import com.taobao.tixel.api.stage.compat.Layer;
import com.taobao.tixel.api.stage.compat.SkinBeautifierLayer;
import com.taobao.tixel.api.stage.compat.TextureLayer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class LiveConfiguredComposition extends AbstractConfiguredComposition {
    private final Handler handler;
    private SceneElement scene;
    private DrawingElement drawing;
    private TextureElement masterVideoElement;
    private ShaderEffectElement combinedBeautifierShaper;
    private BeautifierShaperEffect beautifierShaperEffect;

    /**
     * Used as the render size by the compositor until the texture layer's setSize replaces them.
     */
    private int width = 720;
    private int height = 1280;

    private float[] skinBeautifierParameterSet;
    private float[] faceShaperParameterSet;
    private boolean skinBeautifierEnabled;
    private boolean faceShaperEnabled;

    /**
     * Storing a parameter set always triggers an update, while setEnabled does so only when the
     * flag actually changes.
     */
    private final SkinBeautifierLayer skinBeautifierLayer = new SkinBeautifierLayer() {
        @Override
        public void setBeautifierParameterSet(float[] arrayfloat) {
            skinBeautifierParameterSet = arrayfloat;
            onBeautifierShaperChanged();
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (skinBeautifierEnabled != enabled) {
                skinBeautifierEnabled = enabled;
                onBeautifierShaperChanged();
            }
        }
    };

    private final FaceShaperLayer faceShaperLayer = new FaceShaperLayer() {
        @Override
        public void setEnabled(boolean enabled) {
            if (faceShaperEnabled != enabled) {
                faceShaperEnabled = enabled;
                onBeautifierShaperChanged();
            }
        }

        // Only the geometry is forwarded; before initialize or after release the face data is
        // dropped because no effect exists.
        @Override
        public void setFaceData(int trackingMode, int trackingFaceCount,
                                @NonNull GeometryData<FaceDataLayout> geometryData) {
            if (null != beautifierShaperEffect) {
                beautifierShaperEffect.setFaceData(geometryData);
            }
        }

        @Override
        public void setShaperParameterSet(float[] arrayfloat) {
            faceShaperParameterSet = arrayfloat;
            onBeautifierShaperChanged();
        }
    };

    private final TextureLayer backgroundLayer = new TextureLayer() {
        @Override
        public void setSize(int w, int h) {
            width = w;
            height = h;
        }

        // Texture updates are dropped while no scene exists.
        @Override
        public void setTexture(int targetType, int texName, @Nullable float[] textureMatrix) {
            if (null != masterVideoElement) {
                masterVideoElement.setTexture(texName, targetType, textureMatrix);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {

        }

        @Override
        public void setCameraData(byte[] nv21, int previewWidth, int previewHeight, boolean flip) {
        }
    };

    public LiveConfiguredComposition(Handler handler) {
        this.handler = handler;
    }

    /**
     * Keys are matched by identity against the three layer interfaces; any other class, including
     * a subtype, yields null.
     */
    @Override
    public <T extends Layer> T getLayer(Class<T> key) {
        if (FaceShaperLayer.class == key) {
            return key.cast(faceShaperLayer);
        }

        if (SkinBeautifierLayer.class == key) {
            return key.cast(skinBeautifierLayer);
        }

        if (TextureLayer.class == key) {
            return key.cast(backgroundLayer);
        }

        return null;
    }

    /**
     * The scene is built only on the first call after construction or release, with children
     * appended as texture, effect, drawing. Every call then resizes the drawing layer, reapplies
     * stored beautifier settings that may have been set before the scene existed, and sends a
     * liveprocess analytics event.
     */
    public void initialize(android.content.res.AssetManager assets, int lensWidth, int lensHeight) {
        if (null == scene) {
            scene = new SceneElement();

            {
                masterVideoElement = new TextureElement();
                masterVideoElement.setAlpha(Float.NaN);
                scene.appendChild(masterVideoElement);
            }

            {
                combinedBeautifierShaper = new ShaderEffectElement();
                beautifierShaperEffect = new BeautifierShaperEffect(assets);
                combinedBeautifierShaper.setEffect(beautifierShaperEffect);
                scene.appendChild(combinedBeautifierShaper);
            }

            {
                drawing = new DrawingElement();
                scene.appendChild(drawing);
            }
        }

        drawing.setLayerSize(lensWidth, lensHeight);
        onBeautifierShaperChanged();

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("liveprocess");
        builder.setEventPage("taopai");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Does nothing until initialize has created the effect element. Example: a skin beautifier
     * that is enabled but has no parameter set counts as disabled, so the effect receives null for
     * it, and if the face shaper is also off the element is hidden.
     */
    public void onBeautifierShaperChanged() {
        if (null == combinedBeautifierShaper)
            return;

        boolean enableBeautifier = isSkinBeautifierEnabled();
        beautifierShaperEffect.setBeautifierParameterSet(enableBeautifier ? skinBeautifierParameterSet : null);

        boolean enableFaceShaper = isFaceShaperEnabled();
        beautifierShaperEffect.setShaperParameterSet(enableFaceShaper ? faceShaperParameterSet : null);
        combinedBeautifierShaper.setVisible(enableBeautifier || enableFaceShaper);
    }

    @Override
    public void onContentChanged(@NonNull DocumentSnapshot snapshot, @Composition0.Content int contentMask) {
        // Only the 0x400 bit is handled; other bits in the mask cause no change here.
        if (0 != (contentMask & 0x400)) {
            if (null != drawing) {
                drawing.setDrawing(snapshot.drawing);

                final int[] snapshotViewBox = snapshot.viewBox;

                // The snapshot's view box must hold at least four entries; indices 2 and 3 are
                // taken as width and height.
                int snapshotWidth = snapshotViewBox[2];
                int snapshotHeight = snapshotViewBox[3];

                // an empty view box is passed on as no view box
                boolean validSize = snapshotWidth > 0 && snapshotHeight > 0;
                // For example, a view box whose width entry is 0 is passed to the drawing as null.
                int[] viewBox = !validSize ? null : snapshotViewBox;

                drawing.setViewBox(viewBox);
            }
        }
    }

    /**
     * Nulls every element reference so the layers, onBeautifierShaperChanged and onContentChanged
     * stop touching the released tree and a later initialize builds a new one; a second call does
     * nothing.
     */
    public void release() {
        if (scene != null) {
            scene.release();
            scene = null;

            masterVideoElement = null;
            combinedBeautifierShaper = null;
            beautifierShaperEffect = null;
            drawing = null;
        }
    }

    /**
     * A layer counts as enabled only when its flag is set and a parameter set has been supplied.
     */
    private boolean isFaceShaperEnabled() {
        return faceShaperParameterSet != null && faceShaperEnabled;
    }

    private boolean isSkinBeautifierEnabled() {
        return skinBeautifierParameterSet != null && skinBeautifierEnabled;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public int getHeight() {
        return height;
    }

    public SceneElement getScene() {
        return scene;
    }

    public int getWidth() {
        return width;
    }
}
