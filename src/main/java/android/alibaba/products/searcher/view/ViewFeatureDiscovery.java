/*
 * A dimmed overlay that inflates the similar-products guide layout and vertically centers each
 * child on a band set by setYAndHeight, keeping each child's horizontal position. Until that band
 * is set, y and height are 0, so children are centered on the overlay's top edge.
 */
package android.alibaba.products.searcher.view;

import android.alibaba.products.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ViewFeatureDiscovery extends RelativeLayout {

    public ViewFeatureDiscovery(Context context) {
        super(context);
        init();
    }

    public ViewFeatureDiscovery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewFeatureDiscovery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ViewFeatureDiscovery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The band's top and height, in this view's coordinates. They are read only in onLayout, so
     * new values take effect at the next layout pass.
     */
    int y, height;
    private ViewSimilarProductsGuide mView;

    public void setYAndHeight(int y, int height) {
        this.y = y;
        this.height = height;
    }

    private void init() {
        inflate(getContext(), R.layout.layout_similar_product_user_guide, this);
        mView = (ViewSimilarProductsGuide) findViewById(R.id.id_custom_similar_guide);
        // Black at alpha 0x33, about 20 percent, dims the content behind the guide.
        setBackgroundColor(Color.parseColor("#33000000"));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                // Centers each child on the band. Example: y 400, height 100, child height 60
                // gives top 400 + 50 − 30 = 420 and bottom 480.
                view.layout(view.getLeft(), y + height / 2 - view.getHeight() / 2, view.getRight(), y + height / 2 - view.getHeight() / 2 + view.getHeight());
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setOnDrawCompleteListener(ViewSimilarProductsGuide.OnDrawCompleteListener listener) {
        // The listener is forwarded only when the inflated layout contains the guide view.
        if (mView != null) {
            mView.setOnDrawCompleteListener(listener);
        }
    }
}
