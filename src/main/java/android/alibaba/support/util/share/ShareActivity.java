/*
 * Takes a share request arriving through the "shareMore" route and hands it to the system share
 * sheet, then finishes at once without showing any UI. onCreate first records a launcher type in
 * StartupRecord when none is set yet. It then reads title, url and imagePath from the launch Uri's
 * query parameters and builds one Share. Any failure along the way is logged and the activity
 * still finishes.
 */
package android.alibaba.support.util.share;

import android.alibaba.support.playback.StartupPointHost;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;

import java.io.File;

/**
 * @description: Capture SYSTEM'S share action
 */
@RouteScheme(scheme_host = "shareMore")
public class ShareActivity extends Activity implements StartupPointHost {

    /**
     * Set only when the activity was started by an ACTION_SEND intent and no launcher type had
     * been recorded yet.
     */
    private String mLauncherSysType = null;

    @Override
    public String getLauncherSysType() {
        // Lookup order is this activity's own value, then the global StartupRecord value, then the
        // share default.
        if (mLauncherSysType != null) {
            return mLauncherSysType;
        }
        String launcherSysType = StartupRecord.getLauncherSysType();
        if (launcherSysType != null) {
            return launcherSysType;
        }
        return "launchSysTypeShare";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null
            //没有使用Launcher 而启动的 并且 是共享类型
                && StartupRecord.getLauncherSysType() == null
                && Intent.ACTION_SEND.equals(intent.getAction())) {
            mLauncherSysType = "launchSysTypeShare";
        }
        // This guard means a type recorded by an earlier launch is never overwritten.
        if (StartupRecord.getLauncherSysType() == null) {
            StartupRecord.setLauncherSysType(getLauncherSysType());
        }
        // A null intent or a Uri without data throws here, and the Throwable catch below logs it,
        // so the activity still reaches finish().
        try {
            final Uri data = intent.getData();
            String title = data.getQueryParameter("title");
            String url = data.getQueryParameter("url");
            StringBuilder textContent = new StringBuilder();
            // Title and url are joined with one space, so title "a" and url "b" give "a b". One
            // alone is used as is, and neither gives null text.
            if (title != null || url != null) {
                if (title == null) {
                    textContent.append(url);
                } else if (url == null) {
                    textContent.append(title);
                } else {
                    textContent.append(title);
                    textContent.append(" ");
                    textContent.append(url);
                }
            } else {
                textContent = null;
            }
            String imagePath = data.getQueryParameter("imagePath");
            // When both text and an image path are present, only the text is shared and the image
            // is ignored.
            if (!isEmpty(textContent) && !isEmpty(imagePath)) {
                new Share.Builder(this)
                        .setContentType("text/plain")
                        .setTextContent(textContent.toString())
                        .setTitle(title)
                        .build()
                        .shareBySystem();
            }
            // The image is shared only when there is no text. Its file is exposed through a
            // FileProvider Uri, not a raw path.
            if (isEmpty(textContent) && !isEmpty(imagePath)) {
                new Share.Builder(this)
                        .setContentType("image/*")
                        .setShareFileUri(FileUtil.getUriByFileProvider(this, new File(imagePath)))
                        .setTitle(title)
                        .build()
                        .shareBySystem();
            }
            // When both text and image path are empty, none of the three branches runs and nothing
            // is shared.
            if (!isEmpty(textContent) && isEmpty(imagePath)) {
                new Share.Builder(this)
                        .setContentType("text/plain")
                        .setTextContent(textContent.toString())
                        .setTitle(title)
                        .build()
                        .shareBySystem();
            }
        } catch (Throwable throwable) {
            LogUtil.e("SystemShare", throwable.toString());
        }
        // Always runs, so the activity never stays in the back stack.
        finish();
    }

    /**
     * Accepts any CharSequence, including the StringBuilder above. Both null and length zero count
     * as empty.
     */
    public static boolean isEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }
}
