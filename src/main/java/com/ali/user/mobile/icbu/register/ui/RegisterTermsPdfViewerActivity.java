/*
 * Shows a remote PDF inside the app. start() launches the screen with a trimmed URL, and initViews
 * reads it back and calls startLoad. startLoad downloads the file into a cache subfolder through
 * CoordinatorWrapper and posts the result to the main looper. onDownloadComplete then draws each
 * page into a bitmap with PdfRenderer and stacks the pages as ImageViews in a scrolling container.
 * A per-load generation counter and the destroyed flag let late results from an old load or a
 * closed screen be dropped. When rendering yields nothing or throws, the screen tries to open the
 * same URL in Custom Tabs and finishes, or shows the error view if that fails too.
 */
package com.ali.user.mobile.icbu.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.register.util.RegisterTermsLinkOpener;
import com.ali.user.mobile.log.TLogAdapter;
import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用内渲染远程 PDF（{@link PdfRenderer}），失败时回退到 Chrome Custom Tabs。
 */
public class RegisterTermsPdfViewerActivity extends IcbuBaseActivity {

    private static final String TAG = "RegisterTermsPdfViewer";
    private static final String EXTRA_PDF_URL = "pdf_url";
    private static final String CACHE_DIR = "register_terms_pdf";
    /**
     * Caps how many pages are rendered, so a 55-page PDF shows only its first 40; this bounds how
     * many full-width bitmaps are held at once.
     */
    private static final int MAX_RENDER_PAGES = 40;
    /**
     * Shared main-looper handler that hands download results back to the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ProgressBar loadingView;
    private TextView errorView;
    private View scrollView;
    private LinearLayout pagesContainer;
    /**
     * Every bitmap currently shown in pagesContainer, kept so releasePageViews can recycle them
     * all.
     */
    private final List<Bitmap> pageBitmaps = new ArrayList<>();
    private String pdfUrl;
    /**
     * Incremented on each startLoad and in onDestroy; a download result whose captured generation
     * no longer matches is ignored.
     */
    private int loadGeneration;
    /**
     * Set once in onDestroy, then checked by isActivityAlive and between pages in renderPdf so
     * rendering stops early.
     */
    private volatile boolean destroyed;

    public static void start(Activity activity, String pdfUrl) {
        // A null or finishing caller, or an empty URL, launches nothing; the URL that is stored is
        // trimmed.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(pdfUrl)) {
            return;
        }
        Intent intent = new Intent(activity, RegisterTermsPdfViewerActivity.class);
        intent.putExtra(EXTRA_PDF_URL, pdfUrl.trim());
        activity.startActivity(intent);
    }

    /**
     * Downloads url into cacheDir/register_terms_pdf and returns the file, or null on any failure:
     * the folder can't be created, the status is not 2xx, or an exception occurs while connecting
     * or copying.
     */
    private static File downloadToCache(Context context, String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        File outFile = null;
        try {
            File dir = new File(context.getCacheDir(), CACHE_DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // The file name is the hex of url.hashCode(), so loading the same URL again overwrites
            // the same cache file instead of adding a new one.
            outFile = new File(dir, Integer.toHexString(url.hashCode()) + ".pdf");
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36");
            conn.setRequestProperty("Accept", "application/pdf,*/*");
            conn.connect();
            int code = conn.getResponseCode();
            // Only 2xx responses are written; a 404, for example, is logged and returns null
            // before any output file is opened.
            if (code < 200 || code >= 300) {
                TLogAdapter.e(TAG, "download http " + code);
                return null;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(outFile);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            TLogAdapter.e(TAG, "download ok bytes=" + outFile.length());
            return outFile;
        } catch (Throwable t) {
            TLogAdapter.e(TAG, "download error: " + t.getMessage());
            // drop the partially written file
            if (outFile != null && outFile.exists()) {
                outFile.delete();
            }
            return null;
        } finally {
            // Runs on success and failure alike, so the streams and the connection are always
            // released; close errors are swallowed so they cannot replace the return value.
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_activity_register_terms_pdf;
    }

    @Override
    public void initViews() {
        loadingView = (ProgressBar) findViewById(R.id.aliuser_pdf_loading);
        scrollView = findViewById(R.id.aliuser_pdf_scroll);
        pagesContainer = (LinearLayout) findViewById(R.id.aliuser_pdf_pages);
        errorView = (TextView) findViewById(R.id.aliuser_pdf_error);
        // Action bar setup failures are ignored so the PDF still loads.
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.aliuser_privacy_term_detail);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Throwable ignored) {
        }
        pdfUrl = getIntent() != null ? getIntent().getStringExtra(EXTRA_PDF_URL) : null;
        // Without a URL there is nothing to load, so the error view appears straight away.
        if (TextUtils.isEmpty(pdfUrl)) {
            showError();
            return;
        }
        startLoad(pdfUrl);
    }

    private void startLoad(String url) {
        showLoading();
        final Context appContext = getApplicationContext();
        // Captured generation, compared in onDownloadComplete; a second startLoad or onDestroy
        // makes this load's result stale.
        final int gen = ++loadGeneration;
        final String loadUrl = url;
        // Only the application context and a weak reference reach the task, so a pending download
        // doesn't hold the activity; if the activity is gone when the result arrives, the result
        // is dropped.
        final WeakReference<RegisterTermsPdfViewerActivity> self =
                new WeakReference<>(this);
        new CoordinatorWrapper<>().execute(new Runnable() {
            @Override
            public void run() {
                final File pdf = downloadToCache(appContext, loadUrl);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        RegisterTermsPdfViewerActivity activity = self.get();
                        if (activity == null) {
                            return;
                        }
                        activity.onDownloadComplete(gen, pdf);
                    }
                });
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void showError() {
        // Skips the view changes and the toast once the activity is finishing or destroyed.
        if (!isActivityAlive()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), R.string.aliuser_register_pdf_open_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the main looper. Stale or post-destroy results are ignored, and a missing or empty
     * file shows the error. A render that draws nothing or throws falls back to Custom Tabs.
     */
    private void onDownloadComplete(int gen, File pdf) {
        if (gen != loadGeneration || !isActivityAlive()) {
            return;
        }
        if (pdf == null || pdf.length() <= 0) {
            TLogAdapter.e(TAG, "download invalid");
            showError();
            return;
        }
        try {
            boolean rendered = renderPdf(pdf);
            if (!rendered) {
                if (!isActivityAlive()) {
                    return;
                }
                fallbackAfterInAppFailed("render empty");
                return;
            }
            // The activity may have closed while pages were rendering, so the freshly built pages
            // are released instead of shown.
            if (!isActivityAlive()) {
                releasePageViews();
                return;
            }
            showContent();
        } catch (Throwable t) {
            TLogAdapter.e(TAG, "render exception: " + t.getMessage());
            releasePageViews();
            if (isActivityAlive()) {
                fallbackAfterInAppFailed(t.getMessage());
            }
        }
    }

    /**
     * Clears any earlier pages, then renders up to MAX_RENDER_PAGES pages at screen width. Pages
     * with a zero size are skipped, and it returns true only if at least one bitmap was added.
     */
    private boolean renderPdf(File pdf) throws Exception {
        releasePageViews();
        if (pagesContainer == null) {
            return false;
        }
        ParcelFileDescriptor pfd = null;
        PdfRenderer renderer = null;
        try {
            pfd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(pfd);
            int pageCount = renderer.getPageCount();
            if (pageCount <= 0) {
                return false;
            }
            int widthPx = getResources().getDisplayMetrics().widthPixels;
            int maxPages = Math.min(pageCount, MAX_RENDER_PAGES);
            for (int i = 0; i < maxPages; i++) {
                // Stops between pages once onDestroy has run; the finally below still closes the
                // renderer and the descriptor.
                if (destroyed) {
                    return false;
                }
                PdfRenderer.Page page = renderer.openPage(i);
                try {
                    int pw = page.getWidth();
                    int ph = page.getHeight();
                    if (pw <= 0 || ph <= 0) {
                        continue;
                    }
                    int bitmapW = widthPx;
                    // Keeps the page's aspect ratio at screen width: a 612×792 page on a
                    // 1080-pixel-wide screen gives 792 / 612 × 1080 ≈ 1397.6, which the cast
                    // truncates to 1397.
                    int bitmapH = (int) ((float) ph / (float) pw * bitmapW);
                    if (bitmapH <= 0) {
                        continue;
                    }
                    Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pageBitmaps.add(bitmap);

                    ImageView iv = new ImageView(this);
                    iv.setAdjustViewBounds(true);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv.setImageBitmap(bitmap);
                    pagesContainer.addView(iv, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                } finally {
                    // Each page is closed before the next openPage, including pages skipped
                    // through continue, because PdfRenderer allows only one open page at a time.
                    page.close();
                }
            }
            return !pageBitmaps.isEmpty();
        } finally {
            // The renderer is closed before the file descriptor it reads from.
            if (renderer != null) {
                renderer.close();
            }
            if (pfd != null) {
                pfd.close();
            }
        }
    }

    private void recycleBitmaps() {
        for (Bitmap bitmap : pageBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        pageBitmaps.clear();
    }

    /**
     * Detaches the bitmaps from the ImageViews before removing the views and recycling the
     * bitmaps, so no view is left drawing a recycled bitmap.
     */
    private void releasePageViews() {
        if (pagesContainer != null) {
            for (int i = 0; i < pagesContainer.getChildCount(); i++) {
                View child = pagesContainer.getChildAt(i);
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageBitmap(null);
                }
            }
            pagesContainer.removeAllViews();
        }
        recycleBitmaps();
    }

    /**
     * Used when in-app rendering fails. It frees the pages and finishes this screen if the URL
     * opens in Custom Tabs; otherwise it shows the error view.
     */
    private void fallbackAfterInAppFailed(String detail) {
        if (!isActivityAlive()) {
            return;
        }
        releasePageViews();
        TLogAdapter.e(TAG, "fallback CCT, reason=" + detail);
        if (RegisterTermsLinkOpener.tryOpenPdfInCustomTabs(this, pdfUrl)) {
            finish();
            return;
        }
        showError();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // Bumping the generation and setting destroyed turns any download still in flight into a
        // no-op when it returns.
        loadGeneration++;
        destroyed = true;
        releasePageViews();
        super.onDestroy();
    }

    private boolean isActivityAlive() {
        return !destroyed && !isFinishing();
    }
}
