package android.alibaba.support.base.adapter;

import android.content.Context;

/**
 * The section list adapter under the name older callers use (see SectionAdapter): rows of texts,
 * with optional icons and a check mark on the selected row.
 */
public class AdapterSection extends SectionAdapter {

    public AdapterSection(Context context) {
        super(context);
    }
}
