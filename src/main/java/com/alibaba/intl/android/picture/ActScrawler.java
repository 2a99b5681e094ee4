/*
 * Opens a drawing screen for one cached image. The launching Intent passes a CacheFile under
 * "CacheFile", and the ScrawlerImageView loads that file's local path; the screen closes at once
 * if the extra is missing. onCreate sets up four click listeners that drive the canvas. Two of
 * them switch its action mode between 1 and 0, one finishes the activity, and the text view picks
 * a random paint color that it applies to its own text and to the canvas.
 */
package com.alibaba.intl.android.picture;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.ScrawlerImageView;

public class ActScrawler extends ParentBaseActivity {

    private CacheFile mCacheFile = null;
    private ScrawlerImageView mScrawlerCanvas;
    private TextView mTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableAutofill();
        mCacheFile = (CacheFile) getIntent().getSerializableExtra("CacheFile");
        // Without the extra there is no path to load, so the activity ends before setContentView
        // and sets up no listeners. The return keeps the lines below from dereferencing null.
        if (mCacheFile == null) {
            finish();
            return;
        }

        setContentView(R.layout.layout_activity_scrawler_action);

        mScrawlerCanvas = (ScrawlerImageView) findViewById(R.id.id_scrawler_image_view);
        // Mode 0 is the starting mode, and the divider view restores this same value, so it undoes
        // the mode 1 that the back view sets.
        mScrawlerCanvas.setActionMode(0);
        mScrawlerCanvas.load(mCacheFile.getLocalPath());

        View backView = findViewById(R.id.id_go_back);
        backView.setClickable(true);
        backView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScrawlerCanvas.setActionMode(1);
                }
            }
                                   );
        View dividerView = findViewById(R.id.id_divider_1);
        dividerView.setClickable(true);
        dividerView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScrawlerCanvas.setActionMode(0);
                }
            }
                                      );
        View closeView = findViewById(R.id.id_go_back_1);
        closeView.setClickable(true);
        closeView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }
                                    );

        mTextColor = (TextView) findViewById(R.id.id_image_count);
        mTextColor.setClickable(true);
        mTextColor.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int color = Color.WHITE;

                    // Math.random() is in [0, 1), so value is 0 to 99 and value % 5 is always 0 to
                    // 4. Every case is reachable, and the WHITE default is always overwritten.
                    // Example: value 37 gives 37 % 5 = 2, which picks GRAY.
                    int value = (int) (Math.random() * (100));

                    switch (value % 5) {
                        case 0:
                            color = Color.YELLOW;
                            break;
                        case 1:
                            color = Color.BLUE;
                            break;
                        case 2:
                            color = Color.GRAY;
                            break;
                        case 3:
                            color = Color.GREEN;
                            break;
                        case 4:
                            color = Color.MAGENTA;
                            break;
                    }

                    // The same color goes to the label's text and to the canvas paint, so the
                    // label shows the color that new strokes use.
                    mTextColor.setTextColor(color);
                    mScrawlerCanvas.setPaintColor(color);
                }
            }
                                     );
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // mPageTrackInfo is an inherited field that is built on the first call only. Later calls
        // return the same object, with behavix tracking off.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ActScrawler");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}
