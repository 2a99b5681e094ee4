package android.alibaba.hermes.im.ui.notesinformation.view.flexbox;

import android.alibaba.hermes.R;
import android.content.Context;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FlexboxView extends FrameLayout implements FlexboxAdapter.OnFlexboxAdapterListener {

    private final static String TAG = FlexboxView.class.getSimpleName();

    private FlexboxLayout mFlexboxLayout;
    private FlexboxAdapter mAdapter;
    private Stack<View> viewCache;

    /**
     * A simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public FlexboxView(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public FlexboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute. This constructor of View allows subclasses to use their
     * own base style when they are inflating. For example, a Button class's
     * constructor would call this version of the super class constructor and
     * supply <code>R.attr.buttonStyle</code> for <var>defStyleAttr</var>; this
     * allows the theme's button style to modify all of the base view attributes
     * (in particular its background) as well as the Button class's attributes.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public FlexboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute or style resource. This constructor of View allows
     * subclasses to use their own base style when they are inflating.
     * <p>
     * <p>
     * When determining the final value of a particular attribute, there are
     * five inputs that come into play:
     * <ol>
     * <li>Any attribute values in the given AttributeSet.
     * <li>The style resource specified in the AttributeSet (named "style").
     * <li>The default style specified by <var>defStyleAttr</var>.
     * <li>The default style specified by <var>defStyleRes</var>.
     * <li>The base values in this theme.
     * </ol>
     * <p>
     * <p>
     * Each of these inputs is considered in-order, with the first listed taking
     * precedence over the following ones. In other words, if in the
     * AttributeSet you have supplied <code>&lt;Button * textColor="#ff000000"&gt;</code>
     * , then the button's text will <em>always</em> be black, regardless of
     * what is specified in any of the styles.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @param defStyleRes  A resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                     to not look for defaults.
     */
    public FlexboxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setAdapter(@NonNull FlexboxAdapter adapter) {
        this.mAdapter = adapter;
        this.mAdapter.setOnFlexboxAdapterListener(this);
    }

    private void init() {
        Context context = getContext();

        mFlexboxLayout = new FlexboxLayout(context);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mFlexboxLayout.setLayoutParams(params);

        mFlexboxLayout.setFlexWrap(FlexWrap.WRAP);
        mFlexboxLayout.setJustifyContent(JustifyContent.FLEX_START);
        mFlexboxLayout.setAlignItems(AlignItems.FLEX_START);
        mFlexboxLayout.setAlignContent(AlignContent.FLEX_START);

        addView(mFlexboxLayout);
    }

    private void renderInternal() {
        ensureAdapter();

        ViewGroup viewGroup = mFlexboxLayout;

        List<View> viewToRemove = new ArrayList<>();

        List<View> viewToAdd = new ArrayList<>();

        int listCount = mAdapter.getCount();

        int countViews = viewGroup.getChildCount();

        int max = Math.max(listCount, countViews);

        for (int i = 0; i < max; i++) {
            if (i < listCount && i < countViews) {
                View view = viewGroup.getChildAt(i);
                mAdapter.onBindView(view, i);
            } else if (i >= listCount && i < countViews) {
                viewToRemove.add(viewGroup.getChildAt(i));
            } else if (i < listCount && i >= countViews) {
                View view = obtainItemView();
                if (view.getParent() == null) {
                    viewToAdd.add(view);
                    mAdapter.onBindView(view, i);
                }
            }
        }

        for (View v : viewToRemove) {
            viewGroup.removeView(v);
            ensureViewCache().push(v);
        }

        for (View v : viewToAdd) {
            viewGroup.addView(v);
        }
    }

    private View obtainItemView() {
        ensureAdapter();
        ensureViewCache();
        return viewCache.empty() ? mAdapter.onCreateView() : viewCache.pop();
    }

    private Stack<View> ensureViewCache() {
        if (viewCache == null) {
            viewCache = new Stack<>();
        }
        return viewCache;
    }

    private void resetPositions(int startPosition, int offset) {

        int childCounts = getFlexChildCount();

        if (startPosition >= childCounts) {
            return;
        }

        int stopPosition = Math.min(childCounts - 1, startPosition + offset - 1);

        for (int i = startPosition; i <= stopPosition; i++) {
            View itemView = mFlexboxLayout.getChildAt(i);
            if (itemView != null) {
                itemView.setTag(R.id.id_flexbox_view_position_view, i);
            }
        }
    }

    @Override
    public void onNotifyItemChanged() {
        ensureAdapter();
        renderInternal();
        resetPositions(0, getFlexChildCount());
    }

    @Override
    public void onNotifyItemChanged(int position) {
        ensureAdapter();
        onNotifyItemChangedInternal(position);
    }

    @Override
    public void onNotifyItemRangeChanged(int positionStart, int itemCount) {
        ensureAdapter();
        if (!validatePosition(positionStart)) {
            return;
        }
        int counts = mAdapter.getCount();
        int stop = Math.min(counts - 1, positionStart + itemCount - 1);

        for (int i = positionStart; i <= stop; i++) {
            onNotifyItemChangedInternal(i);
        }
    }

    @Override
    public void onNotifyItemInserted(int position) {
        ensureAdapter();
        onNotifyItemInsertedInternal(position);
        resetPositions(position, getFlexChildCount() - position);
    }

    @Override
    public void onNotifyItemRangeInserted(int positionStart, int itemCount) {
        ensureAdapter();
        if (positionStart != getFlexChildCount() && !validatePosition(positionStart)) {
            return;
        }
        int stop = positionStart + itemCount - 1;
        for (int i = positionStart; i <= stop; i++) {
            onNotifyItemInsertedInternal(i);
        }
        resetPositions(positionStart, getFlexChildCount() - positionStart);
    }

    @Override
    public void onNotifyItemRemoved(int position) {
        ensureAdapter();
        boolean needResetPositions = position != getFlexChildCount() - 1;
        onNotifyItemRemovedInternal(position);
        if (needResetPositions) {
            resetPositions(position, getFlexChildCount() - position);
        }
    }

    @Override
    public void onNotifyItemRangeRemoved(int positionStart, int itemCount) {
        ensureAdapter();
        if (!validatePosition(positionStart)) {
            return;
        }
        int stop = positionStart + itemCount - 1;
        for (int i = positionStart; i <= stop; i++) {
            onNotifyItemRemovedInternal(positionStart);
        }
        resetPositions(positionStart, getFlexChildCount() - positionStart);
    }

    @Override
    public int getItemPosition(View view) {
        Integer position = (Integer) view.getTag(R.id.id_flexbox_view_position_view);
        return (position == null) ? -1 : position.intValue();
    }

    private void onNotifyItemChangedInternal(int position) {
        if (!validatePosition(position)) {
            return;
        }
        View view = mFlexboxLayout.getChildAt(position);
        if (view != null) {
            mAdapter.onBindView(view, position);
        }
    }

    private void onNotifyItemInsertedInternal(int position) {
        View view = obtainItemView();
        mFlexboxLayout.addView(view, position);
        onNotifyItemChangedInternal(position);
    }

    private void onNotifyItemRemovedInternal(int position) {
        if (!validatePosition(position)) {
            return;
        }
        View view = mFlexboxLayout.getChildAt(position);
        if (view != null) {
            mFlexboxLayout.removeView(view);
            ensureViewCache().push(view);
        }
    }

    private boolean validatePosition(int position) {
        boolean result = true;
        int childCounts = getFlexChildCount();
        if (position >= childCounts) {
            Log.w(TAG, "position(" + position + ") >= childCounts(" + childCounts + ")");
            result = false;
        }
        return result;
    }

    private int getFlexChildCount() {
        return mFlexboxLayout.getChildCount();
    }

    private void ensureAdapter() {
        if (mAdapter == null) {
            throw new RuntimeException("adapter is null!");
        }
    }


    public FlexboxView setFlexDirection(int flexDirection) {
        mFlexboxLayout.setFlexDirection(flexDirection);
        return this;
    }

    public FlexboxView setAlignContent(int alignContent) {
        mFlexboxLayout.setAlignContent(alignContent);
        return this;
    }

    public FlexboxView setAlignItems(int alignItems) {
        mFlexboxLayout.setAlignItems(alignItems);
        return this;
    }

    public FlexboxView setFlexWrap(int flexWrap) {
        mFlexboxLayout.setFlexWrap(flexWrap);
        return this;
    }

    public FlexboxView setJustifyContent(int justifyContent) {
        mFlexboxLayout.setJustifyContent(justifyContent);
        return this;
    }
}
