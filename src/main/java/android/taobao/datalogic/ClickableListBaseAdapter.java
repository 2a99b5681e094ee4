/*
 * A list adapter that can also be the click listener for views inside its rows. Each click is
 * forwarded to one registered child-click listener, together with this adapter.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.view.View;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public abstract class ClickableListBaseAdapter extends ListBaseAdapter implements View.OnClickListener
{

    protected OnListItemChildClickListener mOnListItemChildClickListener;

    static {
        ReportUtil.by(-1664861894);
        ReportUtil.by(-1201612728);
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setOnListItemChlidClickListener(OnListItemChildClickListener onListItemChildClickListener)
    {
        this.mOnListItemChildClickListener = onListItemChildClickListener;
    }

    
    public ClickableListBaseAdapter(Context context, int resource)
    {
        super(context, resource);
    }

    public ClickableListBaseAdapter(Context context, int resource, List<?> data)
    {
        super(context, resource, data);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks that arrive before a listener is set are dropped silently.
        if(mOnListItemChildClickListener!=null)
            mOnListItemChildClickListener.onListItemChildClick(this, v);
    }
    
}
