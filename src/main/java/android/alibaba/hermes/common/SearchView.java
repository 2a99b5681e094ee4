/*
 * A frame layout that, whichever of its four constructors is used, inflates the view_search layout
 * into itself, keeps the child with id view_search_md_view and makes that child visible.
 */
package android.alibaba.hermes.common;

import android.alibaba.hermes.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pnf.dex2jar0;

public class SearchView extends FrameLayout {

    private View searchMDView;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, so the children exist as soon as the view is built; the child
     * lookup must come before refreshMaterialDesign, which reads searchMDView.
     */
    private void init() {
        View.inflate(getContext(), R.layout.view_search, this);
        this.searchMDView = this.findViewById(R.id.view_search_md_view);
        refreshMaterialDesign();
    }

    private void refreshMaterialDesign() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        searchMDView.setVisibility(VISIBLE);
    }

}
