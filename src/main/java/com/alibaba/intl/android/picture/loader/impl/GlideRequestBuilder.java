/*
 * Builds a single Glide request from options held by ImageRequestBuilder: context, GIF flag,
 * placeholder, error resource and listeners. buildRequest turns them into a Glide RequestBuilder.
 * fetch loads with no view into a FetchTarget, and into loads into a drawable target that sets the
 * result on the given view. Both return a GlideRequestTicket that holds the target Glide returns.
 * One TrackInfo per builder is shared by every request it starts. InnerGlideRequestListener adapts
 * Glide's callbacks into ImageRequestListener success and failure events and updates that
 * TrackInfo.
 */
package com.alibaba.intl.android.picture.loader.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.alibaba.intl.android.picture.ImageRequestBuilder;
import com.alibaba.intl.android.picture.ImageRequestTicket;
import com.alibaba.intl.android.picture.connection.glide.GlideRequestListener;
import com.alibaba.intl.android.picture.event.AnimatedLoopListener;
import com.alibaba.intl.android.picture.event.ImageRequestFailEvent;
import com.alibaba.intl.android.picture.event.ImageRequestListener;
import com.alibaba.intl.android.picture.event.ImageRequestSuccessEvent;
import com.alibaba.intl.android.picture.glide.target.FetchTarget;
import com.alibaba.intl.android.picture.glide.target.GlideTargetFactory;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.track.TrackInfo;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class GlideRequestBuilder extends ImageRequestBuilder {

    /**
     * Each builder has one record, and every fetch or into from this builder reuses it. fromApi
     * therefore reflects the last call made.
     */
    private final TrackInfo mTrackInfo = new TrackInfo("Glide");

    public GlideRequestBuilder(String url) {
        super(url);
        // The URL is recorded as given. This path does not apply ImageUrlHandler's rewriting.
        mTrackInfo.targetUrl = url;
        mTrackInfo.fromApi = "load";
    }

    private RequestBuilder buildRequest(ImageView targetView) {
        // The builder's own context takes priority over the view's. fetch passes a null view, so
        // it relies on mContext being set.
        Context context = this.mContext;

        if (context == null && targetView != null) {
            context = targetView.getContext();
        }

        boolean isAsGif = this.isAsGif;
        String url = getUrl();
        // GIF decoding is inferred from a case-sensitive suffix check. "a.gif" switches to GIF,
        // but "a.GIF" and "a.gif?w=100" do not.
        if (!isAsGif && url != null && url.endsWith(".gif")) {
            isAsGif = true;
        }

        RequestBuilder builder;
        RequestManager requestManager = Glide.with(context);


        if (isAsGif) {
            builder = requestManager.asGif();
        }else{
            builder = requestManager.asDrawable();
        }

        builder.load(url);

        // A value of 0 means no placeholder was set. The same applies to the error resource below.
        if (mPlaceholderResId != 0) {
            builder.placeholder(mPlaceholderResId);
        }

        if (mErrorResId != 0) {
            builder.error(mErrorResId);
        }

        if (requestListeners != null && requestListeners.size() > 0) {
            // The adapter is attached only when at least one listener exists. This lets it iterate
            // the list without a null check.
            builder.addListener(new InnerGlideRequestListener(mTrackInfo, requestListeners));
        }

        return builder;
    }

    @Override
    public ImageRequestTicket fetch() {
        mTrackInfo.fromApi = "load#fetch";
        // Marks the request start before the request is built, whereas into marks it after
        // building.
        mTrackInfo.onIntoRequest();
        RequestBuilder builder = buildRequest(null);
        GlideRequestTicket ticket = new GlideRequestTicket();
        // FetchTarget is not attached to any view. The ticket keeps the target that into returns.
        ticket.targetObject = builder.into(new FetchTarget());

        return ticket;
    }

    @Override
    public ImageRequestTicket into(final ImageView targetView) {
        final GlideRequestTicket ticket = new GlideRequestTicket();

        // A null view also counts as destroyed, so this returns an empty ticket with no target.
        // The null checks in the callbacks below then never see a null view at this point.
        if (GlideImageLoader.isActivityDestroyed(null,targetView)){
            return ticket;
        }

        mTrackInfo.fromApi = "load#into";
        RequestBuilder builder = buildRequest(targetView);

        mTrackInfo.onIntoRequest();
        try {
            // No params are passed to the target. The callbacks put the drawable on the view, or
            // show mErrorResId on failure.
            ticket.targetObject = builder.into(GlideTargetFactory.buildDrawableTarget(null, mTrackInfo, new IImageLoader.DrawableFetchedListener() {
                @Override
                public void onSuccess(BasicImageLoaderParams loaderParams, Drawable drawable) {
                    if (targetView != null) {
                        targetView.setImageDrawable(drawable);
                    }
                }

                @Override
                public void onFailed(BasicImageLoaderParams loaderParams, String code, Throwable throwable) {
                    if (targetView != null) {
                        targetView.setImageResource(mErrorResId);
                    }
                }
            }));
        } catch (RuntimeException e) {
            LogUtil.ignoreException(e);
        }

        return ticket;
    }

    /**
     * Glide calls this during each request. It updates the shared TrackInfo first, then passes an
     * event to every registered listener in list order.
     */
    public static class InnerGlideRequestListener implements  RequestListener<Drawable>{
        TrackInfo mTrackInfo;
        List<ImageRequestListener> requestListeners;

        public InnerGlideRequestListener(TrackInfo trackInfo , List<ImageRequestListener> requestListeners) {
            this.requestListeners = requestListeners;
            this.mTrackInfo = trackInfo;
        }

        @Override
        public boolean onLoadFailed(@Nullable final GlideException e, @Nullable final Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
            GlideRequestListener.handleLoadFailedTrackInfo(mTrackInfo,e,model, target, isFirstResource);
            ImageRequestFailEvent event = new ImageRequestFailEvent() {
                @Override
                public String getUrl() {
                    // A String model is returned as is. Any other model is turned into text by
                    // concatenation, so a null model gives "null".
                    if (model instanceof String){
                        return model.toString();
                    }else {
                        return ""+model;
                    }
                }

                @Override
                public int getHttpCode() {
                    // No HTTP status is available from a GlideException here, so both codes are
                    // -1.
                    return -1;
                }

                @Override
                public String getHttpMessage() {
                    return e != null ? e.getMessage() : null;
                }

                @Override
                public int getResultCode() {
                    return -1;
                }
            };

            for (ImageRequestListener requestListener : requestListeners) {
                requestListener.onImageRequestFail(event);
            }

            // Returning false lets Glide continue its normal failure handling, including the error
            // drawable and the target's failure callback.
            return false;
        }

        @Override
        public boolean onResourceReady(@NonNull final Drawable resource, @NonNull final Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {

            GlideRequestListener.handleResourceReadyTrackInfo(mTrackInfo,resource,model,target,dataSource,isFirstResource);

            ImageRequestSuccessEvent event = new ImageRequestSuccessEvent() {
                @Override
                public String getUrl() {
                    if (model instanceof String){
                        return model.toString();
                    }else {
                        return ""+model;
                    }
                }

                @Override
                public void setAnimatedLoopListener(AnimatedLoopListener animatedListener) {
                    if (resource instanceof GifDrawable){
                        ((GifDrawable) resource).registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                super.onAnimationStart(drawable);
                            }

                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                super.onAnimationEnd(drawable);
                            }
                        });
                    }
                }

                @Override
                public void setMaxLoopCount(int maxLoopCount) {
                    // Only a GifDrawable supports loop counts. Other drawables ignore the call.
                    if (resource instanceof GifDrawable){
                        ((GifDrawable) resource).setLoopCount(maxLoopCount);
                    }
                }

                @Override
                public void startAnimated() {
                    // start runs only when the GIF is not already running, and stop only when it
                    // is running, so repeated calls have no effect.
                    if (resource instanceof GifDrawable && !((GifDrawable) resource).isRunning()){
                        ((GifDrawable) resource).start();
                    }
                }

                @Override
                public void stopAnimated() {
                    if (resource instanceof GifDrawable && ((GifDrawable) resource).isRunning()){
                        ((GifDrawable) resource).stop();
                    }
                }

                @Override
                public Drawable getDrawable() {
                    return resource;
                }

                @Override
                public boolean isAnimatedImageDrawable() {
                    // True only for a GifDrawable. Other animated drawable types report false.
                    if (resource instanceof GifDrawable){
                        return true;
                    }
                    return false;
                }
            };

            for (ImageRequestListener requestListener : requestListeners) {
                requestListener.onImageRequestSuccess(event);
            }

            // A GIF is started after all listeners have been notified, even if one of them called
            // stopAnimated.
            if (resource instanceof GifDrawable){
                ((GifDrawable) resource).start();
            }
            // Returns false so the target still receives the resource after the listeners run.
            return false;
        }
    }
}
