/*
 * An Activity with no view that passes its intent URI to HybridFacade.jump2NativePage and then
 * closes. startAc launches it with the url as the intent data. For the PI-order scheme it also
 * finishes the calling context, which must then be an Activity.
 */
package android.alibaba.support.hybird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ActivityH5SchemaDispatcher extends Activity {

    public static void startAc(Context context, String url) {
        if (context != null) {
            Intent intent = new Intent(context, ActivityH5SchemaDispatcher.class);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            if (url.startsWith("enalibaba://startPIOrder")) {//PI详情跳转销毁原来的ac
                ((Activity) context).finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            HybridFacade.getInstance().jump2NativePage(this, uri.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Runs even when the jump throws, so the dispatcher never stays open.
            finish();
        }
    }
}
