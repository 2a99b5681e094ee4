/*
 * Turns a load request, given as a URL, another object or a parameter object, into a configured
 * Glide RequestBuilder. buildRequestBuilder picks the model: http and https URLs become an
 * ImageRequestModel carrying an Accept header and tracking fields, while other strings, wrapped
 * resource names and objects go to Glide directly. newRequestBuilder chooses GIF, Drawable or
 * Bitmap decoding and maps the view's scale type to a transformation, then wrapRequestOptions
 * applies placeholders, cache rules and size limits. A GlideRequestListener and any circle or
 * rounded-corner transformations are added last, with the model and listener sharing one
 * TrackInfo.
 */
package com.alibaba.intl.android.picture.connection.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.intl.android.picture.ImageLoaderConfigure;
import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.ability.ImageAbility;
import com.alibaba.intl.android.picture.cdn.ImageUrlHandler;
import com.alibaba.intl.android.picture.connection.util.HttpHeaderUtil;
import com.alibaba.intl.android.picture.glide.transformation.CropCircleTransformation;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.track.TrackInfo;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.intl.widget.AscCompatImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description RequestOption构造器
 */
 public class RequestOptionBuilder {

    /**
     * 构建带请求头与埋点信息的 ImageRequestModel
     *
     * @param requestUrl  待加载的地址
     * @param requestParams 外部传入的参数
     * @return 请求 model
     */
    private static ImageRequestModel buildImageRequestModel(String requestUrl, BasicImageLoaderParams requestParams, TrackInfo trackInfo) {
        // The model shares trackInfo with the listener built in buildRequestBuilder, so the header
        // choice and the fetch results land in one record.
        ImageRequestModel requestModel = new ImageRequestModel(requestUrl, trackInfo);
        if (requestParams != null) {
            boolean enableAVIF = false;
            // AVIF is considered only for CDN-sized requests: the per-request opt-in wins, then
            // the global switch, then the per-business-module switch.
            if (requestParams.isCDNSize()) {
                enableAVIF = requestParams.isUseAvifAbility();
                if (!enableAVIF) {
                    ImageLoaderConfigure configure = ImageLoaderConfigure.getInstance();
                    ImageAbility imageAbility = configure.getImageAbility();
                    if (imageAbility != null) {
                        if (imageAbility.isEnableGlobalAVIF()) {
                            enableAVIF = true;
                        } else {
                            enableAVIF = imageAbility.isEnableAVIFByBizModule(requestParams.getBizModule());
                        }
                    }
                }
            }

            // Even when configuration enables AVIF, it is turned off unless the record says the
            // CDN supports it; with a null record the configured value stands.
            if(trackInfo != null && enableAVIF){
                enableAVIF = trackInfo.isCDNSupportAVIF;
            }
            // The Accept header is added whenever params exist, with or without AVIF; with null
            // params the model carries no headers.
            requestModel.addRequestHeader("Accept", HttpHeaderUtil.getAcceptForHeader(requestParams.getExtData(), enableAVIF));
            // The model's setters skip nulls, so these replace the names set on trackInfo in
            // buildRequestBuilder only with non-null values.
            requestModel.pageName(requestParams.getPageUrl());
            requestModel.bizModule(requestParams.getBizModule());
            requestModel.module(requestParams.getModule());

        }
        return requestModel;
    }

    public static RequestBuilder buildRequestBuilder(Context context, Object object, BasicImageLoaderParams params, ImageView target, @Nullable TrackInfo trackInfo, Class<?> transcodeClass) {
        // Context falls back to the target view, then to the params' view; if it is still null,
        // newRequestBuilder uses the application.
        if (context == null) {
            if (target != null) {
                context = target.getContext();
            } else if (params != null) {
                View view = params.getImageView();
                if (view != null) {
                    context = view.getContext();
                }
            }
        }
        // A caller without tracking gets a record of its own, which the request and fetch fill in.
        if (trackInfo == null) {
            trackInfo = new TrackInfo("Glide");
        }

        String urlString = null;

        Object targetObject = null;
        // A non-null object wins over params; only a String is treated as a URL, and any other
        // object is loaded as it is.
        if (object != null) {
            if (object instanceof String) {
                urlString = (String) object;
            }

            targetObject = object;
        } else if (params != null) {
            Object resourceId = params.getResourceId();
            urlString = params.getUrl();
            // With no object, params must supply both a resource id and a URL, even an empty URL;
            // a non-empty URL then takes precedence over the id.
            if (resourceId == null || urlString == null) {
                throw new IllegalArgumentException("buildRequestBuilder with invalid requestParams");
            }

            targetObject = resourceId;
            if (!TextUtils.isEmpty(urlString)) {
                targetObject = urlString;
            }
        } else {
            throw new IllegalArgumentException("Both targetObject and requestParams are null!!!");
        }

        GlideRequestListener requestListener = new GlideRequestListener(trackInfo);

        boolean asGif = false;
        // 暂时处理没有参数的，但是要自行回写部分参数的情况
        BasicImageLoaderParams trackParams = params;
        // When no params were passed, a LoadableImageView's own params supply the tracking names
        // and the GIF flag.
        if (params == null && target instanceof LoadableImageView) {
            LoadableImageView loadableImageView = (LoadableImageView) target;
            trackParams = loadableImageView.getParams();
        }
        if (trackParams != null) {
            trackInfo.setPageName(trackParams.getPageUrl());
            trackInfo.setBizModule(trackParams.getBizModule());
            trackInfo.setModule(trackParams.getModule());

            asGif = trackParams.isAsGif();
        }

        // 从 AscCompatImageView 补全尚未设置的埋点信息
        if (target instanceof AscCompatImageView) {
            AscCompatImageView compatImageVieW = (AscCompatImageView) target;
            // Only empty fields are filled, so names taken from params take precedence over the
            // view's.
            if (TextUtils.isEmpty(trackInfo.getBizModule()))
                trackInfo.setBizModule(compatImageVieW.getBizModule());
            if (TextUtils.isEmpty(trackInfo.getModule())) trackInfo.setModule(compatImageVieW.getModule());
            if (TextUtils.isEmpty(trackInfo.getBizName())) trackInfo.setBizName(compatImageVieW.getBizName());
        }

        RequestBuilder requestBuilder;
        // Only absolute http or https URLs go through ImageRequestModel; for example "//cdn/x.jpg"
        // or a file path takes the else branch as a plain string.
        if (urlString != null && (urlString.startsWith("http://") || urlString.startsWith("https://"))) {
            // 使用Model封装原始url请求
            ImageRequestModel imageRequestModel = buildImageRequestModel(urlString, params, trackInfo);

            // A URL ending in ".gif" forces GIF decoding; with a query after the extension, as in
            // "a.gif?x=1", it does not match.
            if (!asGif && urlString.endsWith(".gif")) {
                asGif = true;
            }
            requestBuilder = RequestOptionBuilder.newRequestBuilder(context, imageRequestModel, asGif, target, transcodeClass);
            // The model, not the raw URL, is recorded as the target object, so the record matches
            // what Glide loads.
            targetObject = imageRequestModel;
        } else {
            Integer sourceId = null;
            if (targetObject instanceof String) {
                String sourceName = (String) targetObject;
                // A wrapped resource name is loaded by its resource id, while the ".gif" check
                // below still looks at the name.
                if (ImageUrlHandler.isWrapResource(sourceName)) {
                    sourceId = ImageUrlHandler.getWrapResourceId(sourceName);
                }

                if (!asGif && sourceName.endsWith(".gif")) {
                    asGif = true;
                }
            }
            if (sourceId != null) {
                // 包装的资源地址替换为资源id加载
                targetObject = sourceId;
            }
            requestBuilder = RequestOptionBuilder.newRequestBuilder(context, targetObject, asGif, target, transcodeClass);
        }
        trackInfo.targetObject = targetObject;

        // Params passed in take precedence; the previous drawable becomes placeholder and error
        // image only when there is a target and the params ask for it.
        if (params != null) {
            wrapRequestOptions(requestBuilder, params, target != null && params.isPreviousDrawableAsHolder() ? target.getDrawable() : null);
        } else if (target instanceof LoadableImageView) {
            wrapRequestOptions(requestBuilder, target);
        }

        // listener replaces any listener already set on this builder rather than adding another
        // one.
        requestBuilder = requestBuilder.listener(requestListener);

        // Transformation
        List<Transformation> transformations = getTransformationList(context, params);
        // getTransformationList never returns null; it returns an empty list for null params.
        if (transformations != null && transformations.size() > 0) {
            // transform replaces the optional scale-type transformation chosen in
            // newRequestBuilder, so the circle or rounded corners apply instead.
            requestBuilder.transform(new MultiTransformation(transformations));
        }
        return requestBuilder;
    }

    public static List<Transformation> getTransformationList(Context context, BasicImageLoaderParams params) {
        List<Transformation> transformations = new ArrayList<>();
        if (params == null) {
            return transformations;
        }

        // 优先级 circle > roundCorner
        if (params.isCircle()) {
            transformations.add(new CropCircleTransformation());
        } else if (params.isRoundCorner()) {
            // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap
            // that fills the view.
            transformations.add(new CenterCrop());
            transformations.add(new RoundedCorners(params.getRoundCornerRadius()));
        }

        return transformations;
    }

    public static RequestBuilder newRequestBuilder(Context context, Object requestModel, boolean asGif, ImageView view, Class<?> transcodeClass) {
        if (context == null) {
            if (view != null) {
                context = view.getContext();
            } else {
                context = ImageLoaderRuntime.getApplication();
            }
        }

        RequestBuilder requestBuilder;
        // asGif yields to an explicit Bitmap request; a transcode class other than Drawable or
        // Bitmap throws unless asGif is set.
        if (asGif && !Bitmap.class.equals(transcodeClass)) {
            requestBuilder = getRequestManager(context).asGif().load(requestModel);
        } else if (Drawable.class.equals(transcodeClass)) {
            requestBuilder = getRequestManager(context).asDrawable().load(requestModel);
        } else if (Bitmap.class.equals(transcodeClass)) {
            requestBuilder = getRequestManager(context).asBitmap().load(requestModel);
        } else {
            throw new IllegalArgumentException("Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
        }


        // The scale type sets an optional transformation only when none is set yet; CENTER and
        // MATRIX get none, and FIT_XY maps to center-inside.
        if (view != null && !requestBuilder.isTransformationSet() && requestBuilder.isTransformationAllowed() && view.getScaleType() != null) {
            ImageView.ScaleType scaleType = view.getScaleType();
            switch (scaleType) {
                case CENTER_CROP: {
                    requestBuilder = (RequestBuilder) requestBuilder.optionalCenterCrop();
                }
                break;

                case FIT_XY: {
                    requestBuilder = (RequestBuilder) requestBuilder.optionalCenterInside();
                }
                break;

                case CENTER_INSIDE: {
                    requestBuilder = (RequestBuilder) requestBuilder.optionalCenterInside();
                }
                break;

                case FIT_CENTER:
                case FIT_START:
                case FIT_END: {
                    requestBuilder = (RequestBuilder) requestBuilder.optionalFitCenter();
                }
                break;
            }
        }
        return requestBuilder;
    }

    /**
     * Used when the caller passed no params; the LoadableImageView's stored params and previous
     * drawable drive the options.
     */
    private static void wrapRequestOptions(RequestBuilder requestBuilder, ImageView imageView) {
        if (!(imageView instanceof LoadableImageView)) {
            return;
        }

        LoadableImageView loadableImageView = (LoadableImageView) imageView;
        BasicImageLoaderParams params = loadableImageView.getParams();
        wrapRequestOptions(requestBuilder, params, loadableImageView.getPreviousDrawableAsHolder());
    }

    private static void wrapRequestOptions(RequestBuilder requestBuilder, BasicImageLoaderParams params, Drawable previousDrawable) {
        if (params == null) {
            return;
        }
        int defaultImage = params.getDefaultImage();
        int brokenImage = params.getBrokenImage();
        // A previous drawable, when present, is both placeholder and error image; resource ids 0
        // and -1 mean none.
        if (previousDrawable != null) {
            requestBuilder.placeholder(previousDrawable);
        } else if (defaultImage != 0 && defaultImage != -1) {
            requestBuilder.placeholder(defaultImage);
        }

        if (previousDrawable != null) {
            requestBuilder.error(previousDrawable);
        } else if (brokenImage != 0 && brokenImage != -1) {
            requestBuilder.error(brokenImage);
        }
        // For params passed to buildRequestBuilder, the later transform call with the
        // transformation list replaces this circle crop; for a LoadableImageView's own params it
        // stays.
        if (params.isCircle()) {
            requestBuilder.circleCrop();
        }

        // The cache flags apply in order, so skipCache last undoes onlyRetrieveFromCache:
        // cacheOnly plus skipCache loads with no disk or memory cache.
        if (params.isCacheOnly()) {
            requestBuilder.onlyRetrieveFromCache(true);
            requestBuilder.skipMemoryCache(true);
        }
        if (params.isNetOnly()) {
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.skipMemoryCache(true);
        }
        if (params.isSkipCache()) {
            requestBuilder.onlyRetrieveFromCache(false);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.skipMemoryCache(true);
        }

        // Override is set when either side is positive, and both values are passed as given.
        if (params.getMaxRequiredWidth() > 0 || params.getMaxRequiredHeight() > 0) {
            requestBuilder.override(params.getMaxRequiredWidth(), params.getMaxRequiredHeight());
        }
    }

    public static RequestManager getRequestManager(Context context) {
        // Glide.with ties the request's lifecycle to the given context.
        return Glide.with(context);
    }
}
