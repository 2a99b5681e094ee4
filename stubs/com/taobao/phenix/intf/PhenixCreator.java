/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf): one image request, built up by its
 * options. It loads through the served Glide library: fetch() loads the image alone, into() also
 * shows it in an ImageView. The listeners get the bitmap (after the bitmap processors) or the
 * failure; a failed request with a secondary URL tries that one.
 */
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.IRetryHandlerOnFailure;
import com.taobao.phenix.intf.event.ProgressPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhenixCreator {
    private static final String TAG = "PhenixCreator";
    /** Result code of a failed load that gave no HTTP status. */
    public static final int RESULT_LOAD_FAILED = -1;
    /** Result code of a request that had no context to load with. */
    public static final int RESULT_NO_CONTEXT = -2;

    private final Context context;
    private final String module;
    private String url;
    private String secondaryUrl;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private IPhenixListener<ProgressPhenixEvent> progressListener;
    private IRetryHandlerOnFailure retryHandler;
    private int placeholderRes;
    private Drawable placeholderDrawable;
    private int errorRes;
    private Drawable errorDrawable;
    private boolean skipCache;
    private boolean onlyCache;
    private boolean releasableDrawable;
    private boolean notSharedDrawable;
    private int limitWidth;
    private int limitHeight;
    private final List<BitmapProcessor> processors = new ArrayList<>();
    private final Map<String, String> loaderExtras = new HashMap<>();

    public PhenixCreator(Context context, String module, String url) {
        this.context = context;
        this.module = module;
        this.url = url;
    }

    public String url() {
        return url;
    }

    public String getModule() {
        return module;
    }

    @SuppressWarnings("unchecked")
    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    /** The progress listener; the step (in percent) is kept for the callers that give it. */
    public PhenixCreator progressListener(int step, IPhenixListener<ProgressPhenixEvent> listener) {
        this.progressListener = listener;
        return this;
    }

    public PhenixCreator retryHandler(IRetryHandlerOnFailure handler) {
        // Stored but never called in this stub, so a failed load is not offered to the handler for
        // a retry as Phenix does.
        this.retryHandler = handler;
        return this;
    }

    public PhenixCreator placeholder(int resId) {
        this.placeholderRes = resId;
        return this;
    }

    public PhenixCreator placeholder(Drawable drawable) {
        this.placeholderDrawable = drawable;
        return this;
    }

    public PhenixCreator error(int resId) {
        this.errorRes = resId;
        return this;
    }

    public PhenixCreator error(Drawable drawable) {
        this.errorDrawable = drawable;
        return this;
    }

    /** Another URL to load when this one fails. */
    public PhenixCreator secondary(String url) {
        this.secondaryUrl = url;
        return this;
    }

    public PhenixCreator skipCache() {
        this.skipCache = true;
        return this;
    }

    public PhenixCreator onlyCache() {
        this.onlyCache = true;
        return this;
    }

    public PhenixCreator releasableDrawable(boolean releasable) {
        this.releasableDrawable = releasable;
        return this;
    }

    public PhenixCreator notSharedDrawable(boolean notShared) {
        this.notSharedDrawable = notShared;
        return this;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... list) {
        if (list != null) {
            for (BitmapProcessor p : list) {
                if (p != null) {
                    processors.add(p);
                }
            }
        }
        return this;
    }

    public PhenixCreator addLoaderExtra(String key, String value) {
        loaderExtras.put(key, value);
        return this;
    }

    /** Loads no larger than the view's size (the screen's while the view has none). */
    public PhenixCreator limitSize(ImageView view) {
        return limitSize(view, 0, 0);
    }

    public PhenixCreator limitSize(ImageView view, int maxWidth, int maxHeight) {
        int w = maxWidth;
        int h = maxHeight;
        if (view != null) {
            if (w <= 0) w = view.getWidth();
            if (h <= 0) h = view.getHeight();
        }
        if ((w <= 0 || h <= 0) && (view != null || context != null)) {
            int[] screen = getScreenSize(view != null ? view.getContext() : context);
            if (w <= 0) w = screen[0];
            if (h <= 0) h = screen[1];
        }
        this.limitWidth = w;
        this.limitHeight = h;
        return this;
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    /** Loads the image without showing it; the listeners get it. */
    public PhenixTicket fetch() {
        return start(null);
    }

    public PhenixTicket into(ImageView view) {
        return start(view);
    }

    /** Shows the image in the view, loaded at the given scale of the view's size. */
    public PhenixTicket into(ImageView view, float scale) {
        if (view != null && scale > 0 && view.getWidth() > 0 && view.getHeight() > 0) {
            limitWidth = Math.round(view.getWidth() * scale);
            limitHeight = Math.round(view.getHeight() * scale);
        }
        return start(view);
    }

    public PhenixTicket into(ImageView view, int width, int height) {
        limitWidth = width;
        limitHeight = height;
        return start(view);
    }

    private PhenixTicket start(final ImageView view) {
        final PhenixTicket ticket = new PhenixTicket(url);
        Context ctx = view != null ? view.getContext() : context;
        if (ctx == null || url == null || url.isEmpty()) {
            fail(ticket, view, ctx == null ? RESULT_NO_CONTEXT : RESULT_LOAD_FAILED, 0, null);
            return ticket;
        }
        if (view != null) {
            if (placeholderDrawable != null) {
                view.setImageDrawable(placeholderDrawable);
            } else if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
        }
        final Context appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // The image goes through Glide's own caches and network stack, so Phenix's memory cache,
        // HttpLoader, EncodedDataInspector and the loader extras take no part here, unlike Phenix,
        // which runs its own cache and download chain.
        final RequestManager manager = Glide.with(appContext);
        RequestBuilder<Bitmap> builder = manager.asBitmap().load(url);
        if (skipCache) {
            builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (onlyCache) {
            builder = builder.onlyRetrieveFromCache(true);
        }
        final CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(
                limitWidth > 0 ? limitWidth : Target.SIZE_ORIGINAL, limitHeight > 0 ? limitHeight : Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                deliver(ticket, view, resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        builder = builder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> t, boolean isFirstResource) {
                int httpCode = 0;
                if (e != null) {
                    for (Throwable cause : e.getRootCauses()) {
                        if (cause instanceof HttpException) {
                            httpCode = ((HttpException) cause).getStatusCode();
                        }
                    }
                }
                fail(ticket, view, RESULT_LOAD_FAILED, httpCode, e != null ? e.getMessage() : null);
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> t, DataSource dataSource,
                    boolean isFirstResource) {
                return false;
            }
        });
        ticket.setOnCancel(new Runnable() {
            @Override
            public void run() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        manager.clear(target);
                    }
                });
            }
        });
        final RequestBuilder<Bitmap> request = builder;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!ticket.isCancelled()) {
                    request.into(target);
                }
            }
        });
        return ticket;
    }

    private void deliver(PhenixTicket ticket, ImageView view, Bitmap bitmap) {
        if (ticket.isCancelled()) {
            return;
        }
        Bitmap out = bitmap;
        for (BitmapProcessor p : processors) {
            try {
                Bitmap next = p.process(url, new BitmapProcessor.BitmapSupplier(), out);
                if (next != null) {
                    out = next;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "bitmap processor " + p.getClass().getName() + " failed", e);
            }
        }
        Context res = view != null ? view.getContext() : context;
        // Always a plain BitmapDrawable: the releasableDrawable and notSharedDrawable flags are
        // never read in this stub, whereas Phenix hands out its own drawable types from its memory
        // cache.
        BitmapDrawable drawable = new BitmapDrawable(res != null ? res.getResources() : null, out);
        ticket.setDone(true);
        // The step given to progressListener is ignored, and the listener hears only once, with 1
        // on success, unlike Phenix, which reports download progress as the data arrives.
        if (progressListener != null) {
            progressListener.onHappen(new ProgressPhenixEvent(ticket, 1f));
        }
        SuccPhenixEvent event = new SuccPhenixEvent(ticket);
        event.setDrawable(drawable);
        boolean handled = succListener != null && succListener.onHappen(event);
        if (view != null && !handled) {
            view.setImageDrawable(drawable);
        }
    }

    private void fail(PhenixTicket ticket, ImageView view, int resultCode, int httpCode, String message) {
        if (ticket.isCancelled()) {
            return;
        }
        if (secondaryUrl != null && !secondaryUrl.equals(url)) {
            url = secondaryUrl;
            secondaryUrl = null;
            ticket.setUrl(url);
            start(view);
            return;
        }
        ticket.setDone(true);
        FailPhenixEvent event = new FailPhenixEvent(ticket);
        event.setResultCode(resultCode);
        event.setHttpCode(httpCode);
        event.setHttpMessage(message);
        boolean handled = failListener != null && failListener.onHappen(event);
        if (view != null && !handled) {
            if (errorDrawable != null) {
                view.setImageDrawable(errorDrawable);
            } else if (errorRes != 0) {
                view.setImageResource(errorRes);
            }
        }
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
