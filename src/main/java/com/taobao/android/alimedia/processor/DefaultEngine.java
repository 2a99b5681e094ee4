/*
 * Implements both the compositor and its composition by building a GL processor chain. The chain
 * is an optional OES conversion, then skin beautify, then face shape, then a filter stage.
 * Anonymous layer objects write their settings into shared fields: input texture, size, matrix and
 * converted face points. renderTo reads that state, runs the chain and draws the result into a
 * target texture or framebuffer through a separate output filter. Option bits chosen at
 * construction fix the chain layout and whether a color-table filter exists. initialize sets up
 * the processors and the output filter; release frees the chain and the output filter.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.taobao.android.alimedia.alibeautyfilter.ALiBeautyGroupFilter;
import com.taobao.android.alimedia.alibeautyfilter.AliShapeBeautyGroupFilter;
import com.taobao.android.alimedia.filter.AMColorTableGroupFilter;
import com.taobao.android.alimedia.filter.CaptureOESFilter;
import com.taobao.android.alimedia.sticker.AMOutputFilter;
import com.taobao.android.alimedia.util.DirectorySupport;
import com.taobao.android.alimedia.util.FaceDataUtil;
import com.taobao.android.alimedia.util.GlCoordinateUtil;
import com.taobao.android.face3d.FaceDataLayout;
import com.taobao.tixel.api.stage.compat.ColorTableFilterLayer;
import com.taobao.tixel.api.stage.compat.ConfiguredComposition;
import com.taobao.tixel.api.stage.compat.ConfiguredCompositor;
import com.taobao.tixel.api.stage.compat.FaceShaperLayer;
import com.taobao.tixel.api.stage.compat.Layer;
import com.taobao.tixel.api.stage.compat.SkinBeautifierLayer;
import com.taobao.tixel.api.stage.compat.TextureLayer;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.Objects;

public class DefaultEngine implements ConfiguredCompositor, ConfiguredComposition {
	/**
	 * The flags are bits combined with OR; the single-argument constructor uses only this one.
	 */
	public static final int CREATE_FLAG_EXTERNAL_TEXTURE = 0x2;
	public static final int CREATE_FLAG_FILTER = 0x4;
	public static final int CREATE_FLAG_DEBUG = 0x1;

	private static final String TAG = "DefaultEngine";

	/**
	 * The asset source and the cache destination share one relative path.
	 */
	public static final String FACE3D_ASSET_MODEL_PATH = "taopai/face3d";
	private static final String FACE3D_MODEL_PATH = "taopai/face3d";
	private static final String TEMP_SUFFIX = ".tmp";

	/**
	 * A square vertex buffer, created once and reused for every frame's chain pass and output
	 * draw.
	 */
	private final FloatBuffer dataBuffer;

	private final AMProcessorChainContext mChainContext;
	private final AMImageProcessorChain<AMProcessImageData, AMProcessImageData> mAMProcessorChain;
	private final AMBeautyProcessor mAMAliShapeBeautifyProcessor;
	private final AMBeautyProcessor mAMAliBeautifyProcessor;
	private final AMFilterProcessor mAMFilterProcessor;
	private final ALiBeautyGroupFilter aLiBeautyGroupFilter;
	private final AliShapeBeautyGroupFilter aliShapeBeautyGroupFilter;
	@Nullable
	private final AMColorTableGroupFilter mColorTableFilter;
	private final AMOesProcessor mAMOESFilterProcessor;
	private final boolean mExternalTexture;

	private final AMOutputFilter outputFilter;

	private int inputTextureName;
	private int inputTextureTarget;
	private int inputWidth;
	private int inputHeight;
	private float[] inputTextureMatrix;
	/**
	 * The previous array is passed back into FaceDataUtil.fromFaceData on each face update.
	 */
	float[] faces;

	/**
	 * One instance is refilled on every frame, so any field not reassigned keeps the previous
	 * frame's value.
	 */
	AMProcessImageData processData = new AMProcessImageData();
	private GeometryData<FaceDataLayout> faceData;


	public DefaultEngine(Context context) {
		this(context, CREATE_FLAG_EXTERNAL_TEXTURE);
	}

	public DefaultEngine(Context context, int options) {
		this(new Builder()
			.setContext(context)
			.setOptions(options)
		);
	}

	/**
	 * Returns the cache directory at once. Copying runs on the AsyncTask thread pool only when
	 * that directory is absent, using a ".tmp" sibling directory, so the returned path may not yet
	 * hold the model when the shape filter receives it.
	 */
	private static File copyFaceShaperModelAsync(Context context) {
		File assetFaceModelDirectory = DirectorySupport.findCachePath(context, FACE3D_MODEL_PATH);
		if (!assetFaceModelDirectory.exists()) {
			AssetManager assetManager = context.getAssets();
			File temporaryDir = new File(assetFaceModelDirectory.getParentFile(), TEMP_SUFFIX);
			InitializeFaceModelDir callable = new InitializeFaceModelDir(assetManager, FACE3D_ASSET_MODEL_PATH, assetFaceModelDirectory, temporaryDir);
			AsyncTask.THREAD_POOL_EXECUTOR.execute(callable);
		}
		return assetFaceModelDirectory;
	}

	public DefaultEngine(Builder builder) {

		final int options = builder.options;
		final Context appContext = builder.context;
		File faceShaperModelPath = builder.faceShaperModelPath;
		// The asset copy is started only when the builder gave no model path.
		if (null == faceShaperModelPath) {
			faceShaperModelPath = copyFaceShaperModelAsync(appContext);
		}

		// For example, options 6 (0x2|0x4) turn on the external texture and the filter but not
		// debug.
		boolean debug = (CREATE_FLAG_DEBUG & options) != 0;
		boolean externalTexture = (CREATE_FLAG_EXTERNAL_TEXTURE & options) != 0;
		boolean filter = (CREATE_FLAG_FILTER & options) != 0;
		this.mExternalTexture = externalTexture;

		this.mChainContext = new AMProcessorChainContext(debug);

		this.mAMAliBeautifyProcessor = new AMBeautyProcessor(appContext);
		this.mAMAliShapeBeautifyProcessor = new AMBeautyProcessor(appContext);

		this.mAMFilterProcessor = new AMFilterProcessor(appContext);
		this.mAMOESFilterProcessor = new AMOesProcessor(appContext);
		this.mAMOESFilterProcessor.addFilter(new CaptureOESFilter());

		this.aLiBeautyGroupFilter = new ALiBeautyGroupFilter(appContext);
		this.mAMAliBeautifyProcessor.addFilter(aLiBeautyGroupFilter);

		this.aliShapeBeautyGroupFilter = new AliShapeBeautyGroupFilter(faceShaperModelPath);
		this.mAMAliShapeBeautifyProcessor.addFilter(aliShapeBeautyGroupFilter);

		outputFilter = new AMOutputFilter();

		// External textures are first converted by the OES processor; otherwise the chain starts
		// at skin beautify. The filter processor is always last.
		AMImageProcessorChain.Builder chainBuilder = externalTexture
			? AMImageProcessorChain.head(this.mAMOESFilterProcessor).next(this.mAMAliBeautifyProcessor).next(this.mAMAliShapeBeautifyProcessor)
			: AMImageProcessorChain.head(this.mAMAliBeautifyProcessor).next(this.mAMAliShapeBeautifyProcessor);

		this.mAMProcessorChain = chainBuilder
			.next(this.mAMFilterProcessor)
			.build();
		dataBuffer = GlCoordinateUtil.createSquareVtx();


		// Without the filter bit there is no color-table filter, and getLayer returns null for
		// ColorTableFilterLayer.
		if (filter) {
			this.mColorTableFilter = new AMColorTableGroupFilter(appContext);
			this.mAMFilterProcessor.addFilter(this.mColorTableFilter);
		} else {
			this.mColorTableFilter = null;
		}
	}

	private AMProcessImageData renderTexture(
		int textureId,
		int textureTarget,
		int targetTextureId,
		int targetTextureTarget,
		FloatBuffer vertexBuffer,
		int width,
		int height,
		float matrix[]
	) {
		processData.previewImgW = height;
		processData.previewImgH = width;
		processData.floatBuffer = vertexBuffer;
		processData.textureId = textureId;
		processData.cameraMatrix = matrix;
		processData.faces = faces;

		// Other texture targets leave display at its previous value because processData is reused.
		if (textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
			processData.display = false;
		} else if (textureTarget == GLES20.GL_TEXTURE_2D) {
			processData.display = true;
		}

		AMProcessImageData data = mAMProcessorChain.process(mChainContext, processData);
		// The output filter draws only when width is positive. For a GL_TEXTURE_2D target it
		// renders into that texture and reports its id. For GL_FRAMEBUFFER the id is used as a
		// framebuffer name and data.textureId keeps the chain's output. Any other target skips
		// drawing.
		if (this.outputFilter != null && width > 0) {
			if (targetTextureTarget == GLES20.GL_TEXTURE_2D) {
				this.outputFilter.setColorBuffer(width, height, targetTextureId);
				this.outputFilter.onDraw(data.textureId, vertexBuffer);
				data.textureId = targetTextureId;
			} else if (targetTextureTarget == GLES20.GL_FRAMEBUFFER) {
				this.outputFilter.activeFramebuffer(width, height, targetTextureId);
				this.outputFilter.onDraw(data.textureId, vertexBuffer);
			}
		}
		return data;
	}

	/**
	 * Matches exact classes only. Unknown classes get null, as does ColorTableFilterLayer when no
	 * color-table filter was built.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Layer> T getLayer(Class<T> layerClass) {
		if (TextureLayer.class == layerClass) {
			return (T)backgroundTextureLayer;
		}
		if (FaceShaperLayer.class == layerClass) {
			return (T)faceShaperLayer;
		}
		if (SkinBeautifierLayer.class == layerClass) {
			return (T)skinBeautifierLayer;
		}
		if (ColorTableFilterLayer.class == layerClass && null != this.mColorTableFilter) {
			return (T)filterLayer;
		}
		return null;
	}


	/**
	 * Every processor in the chain is set up here. The OES one is set up only when the chain uses it.
	 */
	@Override
	public void initialize(int width, int height) {

		mAMFilterProcessor.init();
		mAMFilterProcessor.onSizeChange(width, height);

		if (mExternalTexture) {
			mAMOESFilterProcessor.init();
			mAMOESFilterProcessor.onSizeChange(width, height);
		}

		mAMAliBeautifyProcessor.init();
		mAMAliBeautifyProcessor.onSizeChange(width, height);

		mAMAliShapeBeautifyProcessor.init();
		mAMAliShapeBeautifyProcessor.onSizeChange(width, height);

		// The output filter is not part of the chain, so it needs its own init and size setup
		// here.
		outputFilter.init();
		outputFilter.onSizeChange(width, height);

	}

	@Override
	public void release() {
		// The chain releases its processors; the output filter sits outside the chain and is
		// destroyed separately.
		mAMProcessorChain.release();

		outputFilter.destroy();
	}

	private void from(GeometryData<FaceDataLayout> faceData, int width, int height) {
		// Converts the geometry into the faces array for the given width and height, which the
		// next render hands to each processor.
		faces = FaceDataUtil.fromFaceData(faceData, faces, width, height);
	}

	private void updateFaces(int width, int height, GeometryData faceData) {
		from(faceData, width, height);
	}

	// Layers
	private final TextureLayer backgroundTextureLayer = new TextureLayer() {
		@Override
		public void setSize(int width, int height) {
			inputWidth = width;
			inputHeight = height;
		}

		@Override
		public void setTexture(int textureName, int textureTarget, @Nullable float[] transformMatrix) {
			inputTextureName = textureName;
			inputTextureTarget = textureTarget;
			inputTextureMatrix = transformMatrix;
		}

		@Override
		public void setCameraData(byte[] imageData, int width, int height, boolean faceFront) {
		}

		@Override
		public void setEnabled(boolean enabled) {
		}
	};

	private final FaceShaperLayer faceShaperLayer = new FaceShaperLayer() {
		@Override
		public void setEnabled(boolean enabled) {
			if (null != mAMAliShapeBeautifyProcessor) {
				mAMAliShapeBeautifyProcessor.enable(enabled);
			}
		}

		@Override
		public void setShaperParameterSet(float[] parameterSet) {
			if (null != aliShapeBeautyGroupFilter) {
				aliShapeBeautyGroupFilter.updateFaceShape(parameterSet);
			}
		}

		@Override
		public void setFaceData(int width, int height, GeometryData<FaceDataLayout> faceData) {
			// The face points are converted immediately, using the size passed here rather than
			// the render size.
			DefaultEngine.this.faceData = faceData;
			updateFaces(width, height, DefaultEngine.this.faceData);
		}
	};

	private final SkinBeautifierLayer skinBeautifierLayer = new SkinBeautifierLayer() {
		@Override
		public void setEnabled(boolean enabled) {
			if (null != mAMAliBeautifyProcessor) {
				mAMAliBeautifyProcessor.enableBeauty(enabled);
			}
		}

		@Override
		public void setBeautifierParameterSet(float[] params) {
			if (null != aLiBeautyGroupFilter) {
				aLiBeautyGroupFilter.updateBeautyData(params);
			}
		}
	};

	private final ColorTableFilterLayer filterLayer = new ColorTableFilterLayer() {
		// Remembers the last path so that repeated identical paths, including two nulls, skip
		// reloading the lookup table.
		private String colorTablePath;

		@Override
		public void setColorTablePath(String colorTablePath) {
			if (Objects.equals(this.colorTablePath, colorTablePath)) {
				return;
			}

			// The path is stored even when no color-table filter exists.
			this.colorTablePath = colorTablePath;
			if (null != mColorTableFilter) {
				mColorTableFilter.setLookupResPath(colorTablePath);
			}
		}

		@Override
		public void setEnabled(boolean enabled) {
			if (null != mAMFilterProcessor) {
				mAMFilterProcessor.enableFilter(enabled);
			}
		}
	};

	@Override
	public ConfiguredComposition getComposition() {
		return this;
	}

	@Override
	public void renderTo(int textureId, int textureTarget) {
		// Until the texture layer's setSize is called, inputWidth is zero, so the chain runs but
		// the output draw is skipped.
		renderTexture(inputTextureName,
			inputTextureTarget,
			textureId,
			textureTarget,
			dataBuffer,
			inputWidth,
			inputHeight,
			inputTextureMatrix);
	}

	/**
	 * Options default to 0, so unlike DefaultEngine(Context) a builder without setOptions gets no
	 * external-texture OES stage.
	 */
	public static class Builder {
		private Context context;
		private File faceShaperModelPath;
		private int options;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setFaceShaperModelPath(File faceShaperModelPath) {
			this.faceShaperModelPath = faceShaperModelPath;
			return this;
		}

		public Builder setOptions(int options) {
			this.options = options;
			return this;
		}

		public DefaultEngine get() {
			return new DefaultEngine(this);
		}
	}
}
