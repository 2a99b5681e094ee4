package android.alibaba.hermes.im;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

import java.util.Set;
import java.util.TreeSet;

/**
 * A route screen of the hermes module that shows what it was opened with: the query parameters of
 * the route's link and the intent's extras, one "name: value" line each, a link parameter first
 * when both carry the same name.
 */
public abstract class ActivityHermesRouteScreen extends ActivityAtmBase {

    private TextView mContentView;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_route_screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = findViewById(R.id.id_hermes_route_screen_content);
        showArguments();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showArguments();
    }

    /** The value of name from the link's query first, then from the extras; null when neither has it. */
    protected String getArgument(String name) {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            String value = data.getQueryParameter(name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null && extras.get(name) != null) {
            return String.valueOf(extras.get(name));
        }
        return null;
    }

    private void showArguments() {
        if (mContentView == null) {
            return;
        }
        Set<String> names = new TreeSet<>();
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null && data.isHierarchical()) {
                names.addAll(data.getQueryParameterNames());
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                names.addAll(extras.keySet());
            }
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            String value = getArgument(name);
            if (value == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(name).append(": ").append(value);
        }
        mContentView.setText(text);
    }

    /** The page name this screen reports to tracking. */
    protected abstract String getPageName();

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(getPageName());
        }
        return mPageTrackInfo;
    }
}
