/*
 * Shares text through Android's system share sheet. It builds a plain-text ACTION_SEND intent from
 * an SNSShareContent and wraps it in a chooser whose title comes from a string resource. If no
 * activity can handle the chooser, it shows a short toast instead.
 */
package com.taobao.daldafen.icbu.sns.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;

public class SNSShareUtil {

    /**
     * Does nothing when the content is null. The context must be non-null, because its resources
     * supply the chooser title and it starts the activity.
     */
    public static void doShareBySystem(Context context,
                                       SNSShareContent snsShareContent) {
        if (snsShareContent != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            // The URL is attached only when it is non-empty, as a parsed Uri under
            // EXTRA_ORIGINATING_URI. The subject and text are always put, even when they are null.
            if (!TextUtils.isEmpty(snsShareContent.getContentUrl())) {
                shareIntent.putExtra(Intent.EXTRA_ORIGINATING_URI,
                        Uri.parse(snsShareContent.getContentUrl()));
            }
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    snsShareContent.getTitle());
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    snsShareContent.getContent());
            Intent chooser = Intent.createChooser(shareIntent, context
                    .getResources().getString(R.string
                            .asc_sns_popularize_check_product));
            if (chooser != null) {
                // startActivity throws ActivityNotFoundException when nothing can resolve the
                // intent. Catching it turns a failed share into a toast instead of a crash.
                try {
                    context.startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context,
                            R.string.asc_sns_popularize_check_company, Toast
                                    .LENGTH_SHORT).show();
                }
            }
        }
    }
}
