/*
 * Adapts the generic image request builder to the Phenix loader. Each call to fetch or into builds
 * a new PhenixCreator from the fields inherited from the base builder, starts the request, and
 * wraps the returned Phenix ticket in a PhenixRequestTicket. When request listeners are
 * registered, two nested adapters turn Phenix success and failure events into
 * ImageRequestSuccessEvent and ImageRequestFailEvent objects. Each adapter then passes the same
 * event object to every listener in list order. Both adapters hold the builder's listener list by
 * reference rather than a copy of it.
 */
package com.alibaba.intl.android.picture.loader.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ImageRequestBuilder;
import com.alibaba.intl.android.picture.ImageRequestTicket;
import com.alibaba.intl.android.picture.event.AnimatedLoopListener;
import com.alibaba.intl.android.picture.event.ImageRequestFailEvent;
import com.alibaba.intl.android.picture.event.ImageRequestListener;
import com.alibaba.intl.android.picture.event.ImageRequestSuccessEvent;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.List;

class PhenixRequestBuilder extends ImageRequestBuilder {

    /**
     * Uses the shared Phenix instance as is when mContext is null, and binds it to the context
     * otherwise. Resource ids of 0 count as unset and are not passed to Phenix. Success and
     * failure callbacks are attached only for a non-null, non-empty listener list, so with no
     * listeners Phenix gets neither callback.
     */
    private PhenixCreator buildPhenixCreator() {
        Phenix phenix = Phenix.instance();
        if (mContext != null) {
            phenix = phenix.with(mContext);
        }

        PhenixCreator phenixCreator = phenix.load(getUrl());
        if (mPlaceholderResId != 0) {
            phenixCreator.placeholder(mPlaceholderResId);
        }
        if (mErrorResId != 0) {
            phenixCreator.error(mErrorResId);
        }
        if (requestListeners != null && requestListeners.size() > 0) {
            // Both adapters get the same list, so one listener receives either the success or the
            // failure notification through the same object.
            phenixCreator.succListener(new PhenixRequestBuilder.PhenixRequestSuccListener(requestListeners));
            phenixCreator.failListener(new PhenixRequestBuilder.PhenixRequestFailListener(requestListeners));
        }

        return phenixCreator;
    }


    /**
     * Loads the image without binding it to a view. Each call builds its own creator, so calling
     * this twice starts two requests.
     */
    @Override
    public ImageRequestTicket fetch() {
        PhenixCreator phenixCreator = buildPhenixCreator();
        PhenixTicket ticket = phenixCreator.fetch();
        return new PhenixRequestTicket(ticket);
    }

    @Override
    public ImageRequestTicket into(ImageView targetView) {
        PhenixCreator phenixCreator = buildPhenixCreator();
        PhenixTicket ticket = phenixCreator.into(targetView);
        return new PhenixRequestTicket(ticket);
    }

    public PhenixRequestBuilder(final String url) {
        super(url);
    }

    /**
     * Translates a Phenix success event into the loader-neutral success event and delivers it to
     * every registered listener.
     */
    public static class PhenixRequestSuccListener
        implements IPhenixListener<SuccPhenixEvent> {

        List<ImageRequestListener> requestListeners;

        public PhenixRequestSuccListener(List<ImageRequestListener> requestListeners) {
            this.requestListeners = requestListeners;
        }

        @Override
        public boolean onHappen(final SuccPhenixEvent event) {
            if (null == requestListeners) {
                return false;
            }

            // A null Phenix event is not skipped: each listener is called with a null success
            // event.
            final ImageRequestSuccessEvent imageRequestSuccessEvent = null == event ? null : new ImageRequestSuccessEvent() {

                // Caches the drawable after the first non-null read. While the event's drawable is
                // null, every call asks the event again.
                private Drawable mDrawable;

                @Override
                public Drawable getDrawable() {
                    if (null == mDrawable) {
                        mDrawable = event.getDrawable();
                    }
                    return mDrawable;
                }

                @Override
                public boolean isAnimatedImageDrawable() {
                    // Returns false when the drawable is null, because instanceof rejects null.
                    return getDrawable() instanceof AnimatedImageDrawable;
                }

                @Override
                public void startAnimated() {
                    Drawable drawable = getDrawable();
                    if (drawable instanceof AnimatedImageDrawable) {
                        AnimatedImageDrawable imageDrawable = (AnimatedImageDrawable) drawable;
                        // Skips start when the animation is already playing, so repeated calls
                        // leave a running animation alone.
                        if (!imageDrawable.isPlaying()) {
                            imageDrawable.start();
                        }
                    }
                }

                @Override
                public void stopAnimated() {
                    Drawable drawable = getDrawable();
                    if (drawable instanceof AnimatedImageDrawable) {
                        AnimatedImageDrawable imageDrawable = (AnimatedImageDrawable) drawable;
                        if (imageDrawable.isPlaying()) {
                            imageDrawable.stop();
                        }
                    }
                }

                @Override
                public void setMaxLoopCount(int maxLoopCount) {
                    Drawable drawable = getDrawable();
                    if (drawable instanceof AnimatedImageDrawable) {
                        AnimatedImageDrawable imageDrawable = (AnimatedImageDrawable) drawable;
                        imageDrawable.setMaxLoopCount(maxLoopCount);
                    }
                }

                @Override
                public void setAnimatedLoopListener(AnimatedLoopListener listener) {
                    // A null listener returns early and does not clear a listener that was set
                    // before.
                    if (null == listener) {
                        return;
                    }
                    Drawable drawable = getDrawable();
                    if (drawable instanceof AnimatedImageDrawable) {
                        AnimatedImageDrawable imageDrawable = (AnimatedImageDrawable) drawable;
                        // Wraps the caller's listener in Phenix's own loop-listener type. It
                        // forwards the loop number and maximum count and hands back the caller's
                        // boolean result.
                        imageDrawable.setAnimatedLoopListener(new com.taobao.phenix.animate.AnimatedLoopListener() {
                            @Override
                            public boolean onLoopCompleted(int loopNumber, int maxLoopCount) {
                                return listener.onLoopCompleted(loopNumber, maxLoopCount);
                            }
                        });
                    }
                }

                @Override
                public String getUrl() {
                    // Reads the URL straight from the Phenix event on every call; only the
                    // drawable is cached.
                    return event.getUrl();
                }
            };

            // An exception thrown by one listener leaves the loop, so the listeners after it are
            // not notified.
            for (ImageRequestListener imageRequestListener : requestListeners) {
                imageRequestListener.onImageRequestSuccess(imageRequestSuccessEvent);
            }
            return true;
        }
    }

    /**
     * Failure counterpart of the success adapter, with the same null-list and null-event handling.
     */
    public static class PhenixRequestFailListener
        implements IPhenixListener<FailPhenixEvent> {

        List<ImageRequestListener> requestListeners;

        public PhenixRequestFailListener(List<ImageRequestListener> requestListeners) {
            this.requestListeners = requestListeners;
        }

        @Override
        public boolean onHappen(final FailPhenixEvent event) {
            if (null == requestListeners) {
                return false;
            }

            // Every getter delegates live to the Phenix failure event; nothing is cached.
            final ImageRequestFailEvent imageRequestFailEvent = null == event ? null : new ImageRequestFailEvent() {
                @Override
                public String getUrl() {
                    return event.getUrl();
                }

                @Override
                public int getResultCode() {
                    return event.getResultCode();
                }

                @Override
                public int getHttpCode() {
                    return event.getHttpCode();
                }

                @Override
                public String getHttpMessage() {
                    return event.getHttpMessage();
                }
            };

            // Delivers the same failure event instance to each listener in list order.
            for (ImageRequestListener imageRequestListener : requestListeners) {
                imageRequestListener.onImageRequestFail(imageRequestFailEvent);
            }
            return true;
        }
    }
}
