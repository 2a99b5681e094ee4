// Stand-in for the diva player's URL view (com.taobao.android.diva.ext.view, not served by a registry):
// a GLDivaView that downloads its raw file from a URL into the cache folder and then loads it.
package com.taobao.android.diva.ext.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.taobao.android.diva.player.gl.GLDivaView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UrlGLDivaView extends GLDivaView {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile String dataSourceUrl;
    private GLDivaView.LoadListener loadListener;

    public UrlGLDivaView(Context context) {
        super(context);
    }

    public UrlGLDivaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLoadListener(GLDivaView.LoadListener listener) {
        super.setLoadListener(listener);
        this.loadListener = listener;
    }

    /** Downloads the URL once (kept in the cache folder under its hash) and shows it. */
    public void setDataSourceUrl(final String url) {
        this.dataSourceUrl = url;
        if (url == null || url.length() == 0) {
            reportError();
            return;
        }
        final File target = new File(new File(getContext().getCacheDir(), "diva_url"),
                Integer.toHexString(url.hashCode()));
        if (target.isFile() && target.length() > 0) {
            setDataSource(target);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, target);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(dataSourceUrl)) {
                            return;
                        }
                        if (ok) {
                            setDataSource(target);
                        } else {
                            reportError();
                        }
                    }
                });
            }
        }, "UrlGLDivaView").start();
    }

    private static boolean download(String url, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(target.getPath() + ".part");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(target);
        } catch (Exception e) {
            Log.w("DIVA_PLAYER", "download failed: " + url, e);
            tmp.delete();
            return false;
        }
    }

    private void reportError() {
        if (loadListener != null) {
            loadListener.onLoadError();
        }
    }

    @Override
    public void destroy() {
        dataSourceUrl = null;
        super.destroy();
    }
}
