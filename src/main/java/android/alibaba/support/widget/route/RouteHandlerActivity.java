/*
 * Forwards a widget click to an in-app route and then closes itself. onCreate reads two string
 * extras and chooses one target in order: a non-empty action URL wins, then a non-empty product id
 * turned into a detail route, then the home route. The activity finishes right after, whether or
 * not an intent was present.
 */
package android.alibaba.support.widget.route;

import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 路由转发Activity
 */
public class RouteHandlerActivity extends AppCompatActivity {

    /**
     * The action URL key matches the literal that the list factory writes into each real card's
     * fill-in intent.
     */
    public static final String ACTION_URL = "android.alibaba.support.widget.route.actionUrl";
    public static final String PRODUCT_ID = "android.alibaba.support.widget.route.productId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            String actionUrl = getIntent().getStringExtra(ACTION_URL);
            String productId = getIntent().getStringExtra(PRODUCT_ID);

            if (!TextUtils.isEmpty(actionUrl)) {
                Router.getInstance().getRouteApi().jumpPage(this, actionUrl);
            } else if(!TextUtils.isEmpty(productId)) {
                // Builds the detail route with the id in its query, e.g. enalibaba://detail?id=123.
                // appendQueryParameter encodes the id.
                Uri.Builder builder = new Uri.Builder()
                        .scheme("enalibaba")
                        .authority("detail");
                builder.appendQueryParameter("id", productId);
                Router.getInstance().getRouteApi().jumpPage(this, builder.build().toString());
            } else {
                Router.getInstance().getRouteApi().jumpPage(this, "enalibaba://sc-home");
            }
        }

        finish();
    }

}
