/*
 * Opens the system share chooser with a plain-text ACTION_SEND intent built from the content: the
 * title as the subject, the body as the text, and the URL, when it is not empty, as the
 * originating URI. Null content does nothing.
 */
package android.alibaba.share;

import android.alibaba.share.model.SocialShareContent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class SNSShareUtil {

    public static void doShareBySystem(final Context context, final SocialShareContent shareContent) {
        if (shareContent == null) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        if (!TextUtils.isEmpty(shareContent.getContentUrl())) {
            shareIntent.putExtra(Intent.EXTRA_ORIGINATING_URI, Uri.parse(shareContent.getContentUrl()));
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.getContent());
        // The chooser's title comes from a string resource.
        Intent chooser = Intent.createChooser(shareIntent, context.getResources().getString(R.string.sns_popularize_action_system));
        if (chooser != null) {
            try {
                context.startActivity(chooser);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, R.string.sns_popularize_share_no_sys_platform, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
