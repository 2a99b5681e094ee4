/*
 * Turns a long press on a grid item into a drag. A floating copy of the item follows the finger,
 * and the user can reorder items, merge two items into a new folder, drop an item into a folder,
 * or, when enabled, drag it out of the grid. A press records its coordinates and the child under
 * the finger. The long-click listener then posts createDragRunnable, which shows the floating view
 * in its own window and hides the original child. Each move repositions that window and posts
 * onDragRunnable. While no animation runs, that runnable picks a drag state and asks
 * DragGridViewListener to move the data, and a pre-draw listener animates the shifted children.
 * Release confirms the state with an animation, reports it through onStopDrag 200 ms later, and
 * resets the shared fields through checkResetDrag.
 */
package com.daldafen.workbench.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.plugin.view.FolderItemView;
import com.daldafen.workbench.business.widget.block.plugin.view.PluginItemView;
import com.daldafen.workbench.business.widget.block.plugin.view.PluginWindowLayout;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.LinkedList;
import java.util.List;

public class DragGridView extends GridView {
    static {
        ReportUtil.by(726090377);
    }

    /**
     * mDownX/mDownY and moveX/moveY are in the grid's own coordinates. The fields with "Row" in
     * the name hold raw screen coordinates: mDownRowX/Y at the press and mMoveRowX/Y at the latest
     * move. Hit tests against on-screen icon locations use the raw values.
     */
    private int mDownX, mDownY, mMoveRowX, mMoveRowY, mDownRowX, mDownRowY, moveX, moveY;
    /**
     * Delay in ms between the long-click callback and createDragRunnable running on mHandler. A
     * move that leaves the pressed item within this window cancels the drag before it starts.
     */
    private long captureDrayTiming = 10;
    /**
     * Subtracted when turning screen coordinates into window y. It is re-read lazily if it was 0
     * or less at construction.
     */
    private int statusHeight;

    /**
     * Marks "no state" in dragState and "no hidden item" when passed to the adapter's
     * setHideIndex.
     */
    private static int ORIG_INT = -1;
    /**
     * Set by createDragRunnable and cleared by checkResetDrag. isDrag() also requires the floating
     * view and the window params to exist.
     */
    private volatile boolean isDrag = false;
    /**
     * Holds one of the DRAG_STATE_* codes or ORIG_INT. It is updated while moving and read on
     * release by cancelDragAction and the delayed onStopDrag call.
     */
    private volatile int dragState = ORIG_INT;
    /**
     * Scale applied to the snapshot bitmap of non-plugin items. Example: a 100 px wide item with
     * enlarge 1.2 gives a 120 px image, and setWindowLayoutParamsXY shifts it 10 px left so it
     * grows evenly around the item.
     */
    private volatile float enlarge = 1;
    private WindowManager mWindowManager;
    /**
     * Created on the first drag and then reused; only x and y are rewritten on later drags and
     * moves.
     */
    private WindowManager.LayoutParams mWindowLayoutParams;
    /**
     * When true, releasing outside every item hands the item to onDragAndDrop instead of reporting
     * a reorder.
     */
    private volatile boolean dragToDrop = false;
    /**
     * Read from getNumColumns when a drag starts. It is used for the column index in
     * changeTargetDragView and for row wrapping in animateReorder.
     */
    private int mNumColumns;

    private DragGridViewListener dragGridViewListener;
    /**
     * currDragView is the child that currently stands for the dragged item's slot and moves to the
     * hovered target after a reorder or folder hover. folderView is the target's R.id.folder child
     * during a folder action, and null otherwise.
     */
    private View currDragView, folderView;
    /**
     * firstDragViewPosition is the slot where the drag began. toDragViewPosition is the last slot
     * the listener accepted. currDragViewPosition is the slot the pre-draw animation last reached,
     * so the two differ only until the next frame animates the change.
     */
    private int currDragViewPosition, toDragViewPosition, firstDragViewPosition;
    Context context;
    /**
     * Set when hovering a plugin or folder item: the dragged item and the hovered one. Both are
     * passed to onStopDrag and cleared by checkResetDrag.
     */
    GridViewItemBean currItem, targetItem;
    private GridViewAdapter mAdapter;
    /**
     * Floating view used for PluginItemView drags. A new one is built for each such drag. It is
     * also the view handed to onDragAndDrop and is reset in checkResetDrag.
     */
    PluginWindowLayout pluginWindowLayout;
    /**
     * The child pressed at ACTION_DOWN. Its type decides whether moves update pluginWindowLayout
     * or targetDragImageView, and which drags isDrag() accepts.
     */
    private View firstDragView;
    /**
     * Snapshot view added to the WindowManager for non-plugin items. It is reused across drags and
     * removed from the window in checkResetDrag.
     */
    private ImageView targetDragImageView;

    /**
     * gridViewOffset2L/T are raw minus local press coordinates, which is the grid's screen origin.
     * downX/YOffset2ItemView are the press position inside the pressed item. Example: grid at
     * screen x 20, item left 100, press at local x 130 gives an offset of 30; a move to local x
     * 200 places the window at 200 + 20 - 30 = 190, the item's left edge shifted by the finger's
     * motion.
     */
    private int gridViewOffset2L;
    private int gridViewOffset2T;
    private int downXOffset2ItemView;
    private int downYOffset2ItemView;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The long-click listener set here is the only path that starts a drag. The window manager and
     * status bar height are looked up once.
     */
    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusHeight = Utils.getStatusBarHeight(context);
        setOnItemLongClickListener(longClickListener);
    }

    /**
     * Caches the adapter on the first call that finds a GridViewAdapter and keeps that reference
     * afterwards. Returns null while no adapter of that type is set.
     */
    private GridViewAdapter getGridAdapter() {
        if (mAdapter == null && getAdapter() != null) {
            if (getAdapter() instanceof GridViewAdapter) {
                mAdapter = (GridViewAdapter) getAdapter();
            }
        }
        return mAdapter;
    }

    public void setCaptureDrayTiming(long captureDrayTiming) {
        this.captureDrayTiming = captureDrayTiming;
    }

    public void setDragToDrop(boolean dragToDrop) {
        this.dragToDrop = dragToDrop;
    }

    public float getEnlarge() {
        return enlarge;
    }

    public void setEnlarge(float enlarge) {
        this.enlarge = enlarge;
    }

    /**
     * Maps the press to an adapter position. The child index is that position minus the first
     * visible position, because GridView only holds visible children. All three position fields
     * start equal, so a release without movement reports no change. In debug builds errors are
     * rethrown; otherwise they are logged.
     */
    private void catchTargetDragView(int x, int y) {
        try {
            currDragView = null;
            firstDragView = null;
            int pos = pointToPosition(x, y);
            if (pos == AdapterView.INVALID_POSITION) {
                return;
            }
            // Both the current and first view start as the pressed child. currDragView is later
            // moved to targets, while firstDragView stays.
            firstDragView = currDragView = getChildAt(pos - getFirstVisiblePosition());
            currDragViewPosition = toDragViewPosition = firstDragViewPosition = pos;
        } catch (Throwable e) {
            if (AppContext.getInstance().isDebug()) {
                throw new RuntimeException(e);
            }
            LogUtil.e("catchTargetDragView", e.getMessage(), e);
        }
    }

    /**
     * Runs once per press. With no item under the finger, all four offsets stay 0.
     */
    private void dragViewParams() {
        gridViewOffset2L = 0;
        gridViewOffset2T = 0;
        downXOffset2ItemView = 0;
        downYOffset2ItemView = 0;
        if (currDragView != null) {
            gridViewOffset2L = mDownRowX - mDownX;
            gridViewOffset2T = mDownRowY - mDownY;
            downXOffset2ItemView = mDownX - currDragView.getLeft();
            downYOffset2ItemView = mDownY - currDragView.getTop();
        }
    }

    /**
     * Records state for every event before GridView handles it, and always returns GridView's own
     * result, so clicks and long clicks still fire.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Finishes a stop still pending from the previous gesture, then clears anything
                // left from it before capturing the new press.
                if (pendingStopRunnable != null) {
                    handler.removeCallbacks(pendingStopRunnable);
                    pendingStopRunnable.run();
                } else {
                    checkResetDrag();
                }
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mDownRowX = (int) ev.getRawX();
                mDownRowY = (int) ev.getRawY();
                catchTargetDragView(mDownX, mDownY);
                dragViewParams();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                mMoveRowX = (int) ev.getRawX();
                mMoveRowY = (int) ev.getRawY();
                // Leaving the pressed item's bounds before the delayed start cancels the drag.
                // With no item under the press this also removes any pending start.
                if (!isTouchInItem(currDragView, x, y)) {
                    mHandler.removeCallbacks(createDragRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs on every release, including plain taps; a tap reaches onStopDrag with
                // dragState ORIG_INT and equal positions.
                cancelDragAction();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * While dragging, every event is consumed so GridView neither scrolls nor clicks. Only moves
     * update the floating view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isDrag()) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                onDragItem();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True only with the flag set, a target view and window params, plus either a plugin drag or a
     * live snapshot view. If createDragImage returned early on a null bitmap, no drag is active.
     */
    private boolean isDrag() {
        if (!isDrag) {
            return false;
        }
        if (currDragView == null || mWindowLayoutParams == null) {
            return false;
        }
        if (firstDragView instanceof PluginItemView || targetDragImageView != null) {
            return true;
        }
        return false;
    }

    /**
     * Posts the delayed stop on the main looper. mHandler below is bound to the looper of the
     * thread that constructs the view.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingStopRunnable;

    /**
     * Order of decisions: drag-out first, then a late change to reorder, then the confirm
     * animation, then the delayed stop report and reset.
     */
    private void cancelDragAction() {

        // A drag-out needs both dragToDrop and the MOVE_OUT state set in changeTargetDragView. The
        // item is read at the starting slot, and the listener's return value is not used. Without
        // a listener this falls through to the normal path.
        if (dragToDrop && dragState == DRAG_STATE_MOVE_OUT) {
            GridViewItemBean itemInfo = (GridViewItemBean) getGridAdapter().getItem(firstDragViewPosition);
            if (dragGridViewListener != null) {
                dragGridViewListener.onDragAndDrop(itemInfo, pluginWindowLayout);
                checkResetDrag();
                return;
            }
        }

        // A drag that changed slots but ended outside items, or without a state, is reported as a
        // reorder when drag-out is off.
        if (!dragToDrop && (dragState == DRAG_STATE_MOVE_OUT || dragState == ORIG_INT) && firstDragViewPosition != toDragViewPosition) {
            dragState = DRAG_STATE_CHANGE_ORDER;
        }
        // Only the two folder states have confirm animations; cancelled and reorder states skip
        // straight to the delayed stop.
        if (dragState == DRAG_STATE_CREATE_FOLDER) {
            animateSureCreateFolder();
        } else if (dragState == DRAG_STATE_MOVE_TO_FOLDER) {
            animateSureMoveIn();
        }
        // onStopDrag waits ANIMATOR_DURATION (200 ms) so the confirm animations can finish before
        // the reset. It reads dragState, the positions and the items when it fires, not at
        // release; a new press runs it at once.
        pendingStopRunnable = new Runnable() {
            @Override
            public void run() {
                pendingStopRunnable = null;
                if (dragGridViewListener != null) {
                    dragGridViewListener.onStopDrag(dragState, firstDragViewPosition, toDragViewPosition, currItem, targetItem);
                }
                checkResetDrag();
            }
        };
        handler.postDelayed(pendingStopRunnable, ANIMATOR_DURATION);
    }

    /**
     * Runs after checkResetDrag's body even if that body threw. It tells the listener, then drops
     * the view references that isDrag() depends on.
     */
    private void clearDrag() {
        if (dragGridViewListener != null) {
            dragGridViewListener.resetDrag();
        }
        firstDragView = null;
        currDragView = null;
        targetDragImageView = null;
    }

    /**
     * Returns the grid to idle. It clears state, removes pending start and move runnables, removes
     * the floating views, unhides children and the adapter's hidden item, and gives touch
     * interception back to the parent. Errors are printed, and clearDrag still runs afterwards.
     */
    private void checkResetDrag() {
        try {
            isDrag = false;
            dragState = ORIG_INT;
            currItem = null;
            targetItem = null;
            folderView = null;

            mHandler.removeCallbacks(createDragRunnable);
            mHandler.removeCallbacks(onDragRunnable);
            // Only the snapshot view was added through the window manager here; the plugin
            // floating view is cleared by its own reset().
            if (mWindowLayoutParams != null && targetDragImageView != null) {
                mWindowManager.removeView(targetDragImageView);
            }
            if (pluginWindowLayout != null) {
                pluginWindowLayout.reset();
            }
            endListenerViewTreeChanged();
            // Covers the hidden dragged child and any child left hidden after reordering.
            for (int i = 0; i < getChildCount(); ++i) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
            if (getGridAdapter() != null) {
                getGridAdapter().setHideIndex(ORIG_INT);
            }
            getParent().requestDisallowInterceptTouchEvent(false);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        clearDrag();
    }

    /**
     * A listener refusal, a missing listener, or an exception all return false, which toChangeView
     * treats as "not moved".
     */
    public boolean onChangeView(int oldPos, int newPos) {
        try {
            if (dragGridViewListener != null) {
                return dragGridViewListener.onChangeView(oldPos, newPos);
            }
        } catch (Throwable e) {
            LogUtil.e("onChangeView", e.getMessage(), e);
        }
        return false;
    }

    /**
     * With no listener every view may be dragged. changeTargetDragView calls the listener
     * directly, after confirming it is set.
     */
    public boolean canDrag(View view) {
        if (dragGridViewListener != null) {
            return dragGridViewListener.canDrag(view);
        }
        return true;
    }

    /**
     * Bounds are inclusive and in the grid's local coordinates, matching getLeft and getTop of a
     * child. A null view counts as outside.
     */
    private boolean isTouchInItem(View dragView, int x, int y) {
        if (dragView == null) {
            return false;
        }
        int leftOffset = dragView.getLeft();
        int topOffset = dragView.getTop();
        if (x < leftOffset || x > leftOffset + dragView.getWidth()) {
            return false;
        }
        if (y < topOffset || y > topOffset + dragView.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Runs on mHandler after the long-click delay. It starts the drag or, when the view may not be
     * dragged or setup throws, resets through the finally block.
     */
    private Runnable createDragRunnable = new Runnable() {

        @Override
        public void run() {
            if (null == currDragView) {
                return;
            }
            if (!canDrag(currDragView)) {
                isDrag = false;
                return;
            }
            try {
                isDrag = true;
                mNumColumns = getNumColumns();

                if (dragGridViewListener != null) {
                    dragGridViewListener.onStartDrag();
                }
                if (currDragView instanceof PluginItemView) {
                    createDragView(mDownX, mDownY);
                } else {
                    // Non-plugin items are snapshotted from the drawing cache. A scaled copy is
                    // made before the cache is destroyed, so the floating image keeps its own
                    // bitmap.
                    currDragView.setDrawingCacheEnabled(true);
                    Bitmap cacheBitmap = currDragView.getDrawingCache();

                    int width = (int) (cacheBitmap.getWidth() * enlarge);
                    int height = (int) (cacheBitmap.getHeight() * enlarge);
                    cacheBitmap = Bitmap.createScaledBitmap(cacheBitmap, width, height, true);
                    currDragView.destroyDrawingCache();
                    createDragImage(cacheBitmap, mDownX, mDownY);
                }
                // The pre-draw listener is only active during a drag. Parent interception is
                // turned off so a scrolling container does not take the moves.
                startListenerViewTreeChanged();
                getParent().requestDisallowInterceptTouchEvent(true);
            } catch (Throwable ex) {
                LogUtil.e("createDragRunnable", ex.getMessage(), ex);
                isDrag = false;
            } finally {
                if (!isDrag) {
                    checkResetDrag();
                }
            }
        }
    };

    /**
     * Consumes the long click and defers drag setup to createDragRunnable on mHandler. ACTION_MOVE
     * out of the item or a reset removes that pending runnable.
     */
    OnItemLongClickListener longClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
            mHandler.postDelayed(createDragRunnable, captureDrayTiming);
            return true;
        }
    };

    /**
     * The plugin floating view is built from the pressed child, and the original is hidden at
     * once.
     */
    private void createDragView(int x, int y) {
        if (mWindowLayoutParams == null) {
            mWindowLayoutParams = createWindowLayoutParams(x, y);
        } else {
            setWindowLayoutParamsXY(mWindowLayoutParams, x, y);
        }
        pluginWindowLayout = new PluginWindowLayout(context);
        pluginWindowLayout.initView(mWindowLayoutParams, firstDragView);
        if (currDragView != null) {
            currDragView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns without adding a window if the snapshot is null. The ImageView is reused between
     * drags and drawn at ALPHA opacity. The original child is hidden 200 ms after the window is
     * added, not at once.
     */
    private void createDragImage(Bitmap bitmap, int x, int y) {
        if (bitmap == null) {
            return;
        }
        if (mWindowLayoutParams == null) {
            mWindowLayoutParams = createWindowLayoutParams(x, y);
        } else {
            setWindowLayoutParamsXY(mWindowLayoutParams, x, y);
        }
        if (targetDragImageView == null) {
            targetDragImageView = new ImageView(getContext());
        }
        targetDragImageView.setImageBitmap(bitmap);
        targetDragImageView.setImageAlpha(ALPHA);
        mWindowManager.addView(targetDragImageView, mWindowLayoutParams);
        targetDragImageView.postDelayed(new Runnable() {
            public void run() {
                if (currDragView != null) {
                    currDragView.setVisibility(INVISIBLE);
                }
            }
        }, 200);
    }

    /**
     * Top-left gravity makes x and y plain screen offsets. The not-touchable and not-focusable
     * flags keep touches going to the grid under the floating view.
     */
    private WindowManager.LayoutParams createWindowLayoutParams(int x, int y) {
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;
        windowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        setWindowLayoutParamsXY(windowLayoutParams, x, y);
        windowLayoutParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return windowLayoutParams;
    }

    /**
     * Converts a local finger position into the floating window's top-left corner, using the
     * offsets captured at the press.
     */
    private void setWindowLayoutParamsXY(WindowManager.LayoutParams windowLayoutParams, int x, int y) {
        if (statusHeight <= 0) {
            statusHeight = Utils.getStatusBarHeight(getContext());
        }
        if (currDragView instanceof PluginItemView) {
            View imageView = currDragView.findViewById(R.id.icon_img);
            // Plugin items are placed relative to their icon centre with fixed dp offsets. The
            // dp offsets are multiplied by the full density before being cast to int.
            windowLayoutParams.x = x + gridViewOffset2L - downXOffset2ItemView + currDragView.getWidth() / 2 - (int) (DimenUtils.getDensity() * 49);
            windowLayoutParams.y = y + gridViewOffset2T - downYOffset2ItemView - statusHeight + (int) (DimenUtils.getDensity() * 16) + imageView.getHeight() / 2 - (int) (DimenUtils.getDensity() * 39);
        } else {
            // Non-plugin snapshots are shifted back by half the size enlarge added, on each axis.
            windowLayoutParams.x = x + gridViewOffset2L - downXOffset2ItemView - (int) (currDragView.getWidth() * (enlarge - 1) / 2);
            windowLayoutParams.y = y + gridViewOffset2T - downYOffset2ItemView - statusHeight - (int) (currDragView.getHeight() * (enlarge - 1) / 2);
        }
    }

    /**
     * Moves the floating view right away. Target selection is posted to mHandler instead, so it
     * can be skipped while an animation runs.
     */
    private void onDragItem() {
        setWindowLayoutParamsXY(mWindowLayoutParams, moveX, moveY);
        if (firstDragView instanceof PluginItemView) {
            pluginWindowLayout.updateViewLayout(mWindowLayoutParams);
        } else {
            mWindowManager.updateViewLayout(targetDragImageView, mWindowLayoutParams);
        }
        mHandler.post(onDragRunnable);
    }

    /**
     * Uses raw screen coordinates. The left, right and top bounds come from targetView, while the
     * bottom is currDragView's screen top plus its height. A null target always gives false.
     */
    private boolean inIcon(final View targetView) {
        int[] isFolderLocation = new int[2];
        isFolderLocation[0] = 0;
        isFolderLocation[1] = 0;
        boolean isFolderIcon = false;
        if (targetView != null) {
            targetView.getLocationOnScreen(isFolderLocation);
            int[] dragLocation = new int[2];
            currDragView.getLocationOnScreen(dragLocation);
            if (mMoveRowX > isFolderLocation[0] && mMoveRowY > isFolderLocation[1] && mMoveRowX < isFolderLocation[0] + targetView.getWidth() && mMoveRowY < dragLocation[1] + currDragView.getHeight()) {
                isFolderIcon = true;
            }
        }
        return isFolderIcon;
    }

    /**
     * Carries the drag start and move runnables. checkResetDrag removes both.
     */
    private Handler mHandler = new Handler();

    /**
     * Does nothing once the drag has ended, and waits while any reorder or folder animation holds
     * mAnimationEnd false. Moves made in that time are dropped, not queued.
     */
    private Runnable onDragRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDrag()) {
                return;
            }
            if (mAnimationEnd) {
                changeTargetDragView(moveX, moveY);
            }
        }
    };

    /**
     * First handles an active folder hover: leaving the icon cancels it, and staying keeps it.
     * Otherwise it hit-tests the finger against the grid to choose a folder action, a reorder, or
     * a drag-out.
     */
    private void changeTargetDragView(int x, int y) {
        boolean isICON = inIcon(folderView);
        if (folderView != null && !isICON) {// left the folder icon: cancel the pending folder action
            if (dragState == DRAG_STATE_CREATE_FOLDER) {
                dragState = DRAG_STATE_CANCEL_CREATE_FOLDER;
                animateCancelCreateFolder();
            } else if (dragState == DRAG_STATE_MOVE_TO_FOLDER) {
                dragState = DRAG_STATE_CANCEL_MOVE_TO_FOLDER;
                animateMoveOut();
            }
            return;
        }
        if (folderView != null && isICON && (dragState == DRAG_STATE_CREATE_FOLDER || dragState == DRAG_STATE_MOVE_TO_FOLDER)) {// still over the folder icon: keep the folder action
            return;
        }
        // Without a listener nothing changes, because data moves depend on its onChangeView.
        if (null != currDragView && dragGridViewListener != null) {
            int pos = pointToPosition(x, y);

            // Hovering the slot that was last animated changes nothing.
            if (currDragViewPosition == pos) {
                return;
            }
            if (pos != AdapterView.INVALID_POSITION) {
                View targetView = getChildAt(pos - getFirstVisiblePosition());
                if (!dragGridViewListener.canDrag(targetView)) {
                    return;
                }
                // For plugin and folder targets, merging needs the finger inside the target's
                // icon. The vertical check runs from the icon's top to the bottom of the whole
                // target view.
                if (targetView instanceof PluginItemView || targetView instanceof FolderItemView) {
                    currItem = (GridViewItemBean) getGridAdapter().getItem(currDragViewPosition);
                    targetItem = (GridViewItemBean) getGridAdapter().getItem(pos);

                    int isFolderIcon = 0;
                    int[] isFolderLocation = new int[2];
                    int[] dragLocation = new int[2];
                    targetView.getLocationOnScreen(dragLocation);
                    View targetIcon = targetView.findViewById(R.id.icon_img);
                    if (targetIcon != null) {
                        targetIcon.getLocationOnScreen(isFolderLocation);
                        if (mMoveRowX > isFolderLocation[0] && mMoveRowY > isFolderLocation[1] && mMoveRowX < isFolderLocation[0] + targetIcon.getWidth()
                                && mMoveRowY < dragLocation[1] + targetView.getHeight()) {
                            isFolderIcon = 1;
                        }
                    }
                    // Creates a folder only when both items allow merging. Repeated moves over the
                    // same folder view do not restart the animation. currDragView becomes the
                    // target so later inIcon checks use its bounds.
                    if (currItem.supportMerge && targetItem.supportMerge && isFolderIcon == 1) {//createFolder
                        View folderView = targetView.findViewById(R.id.folder);
                        if (dragState != DRAG_STATE_CREATE_FOLDER || this.folderView == null || this.folderView.getId() != folderView.getId()) {
                            dragState = DRAG_STATE_CREATE_FOLDER;
                            this.folderView = folderView;
                            this.folderView.setVisibility(VISIBLE);
                            animateCreateFolder();
                            currDragView = targetView;
                        }
                    } else if (currItem.supportMerge && targetItem.supportGragIn && isFolderIcon == 1) {//MoveInFolder
                        View folderView = targetView.findViewById(R.id.folder);
                        if (dragState != DRAG_STATE_MOVE_TO_FOLDER || this.folderView == null || this.folderView.getId() != folderView.getId()) {
                            dragState = DRAG_STATE_MOVE_TO_FOLDER;
                            this.folderView = folderView;
                            this.folderView.setVisibility(VISIBLE);
                            animateMoveIn();
                            currDragView = targetView;
                        }
                    } else {
                        // Over plugin or folder items, a reorder needs the finger beside the
                        // target's icon within its row. Example, moving forward to target 5: right
                        // of the icon gives slot 5, left of it gives 4. Moving back to target 1:
                        // right gives 2, left gives 1.
                        boolean isChangePos = false;
                        int width = targetIcon.getWidth();
                        int height = targetView.getHeight();
                        // Column of the hovered slot. Example: with 4 columns, slot 7 is column 3,
                        // the last.
                        int k = pos % mNumColumns;
                        // A finger left of the icon in the first column, or right of it in the
                        // last column, moves the item into pos itself.
                        if ((k == 0 && mMoveRowX < isFolderLocation[0]) || (k == mNumColumns - 1 && mMoveRowX > isFolderLocation[0] + width)) {
                            isChangePos = true;
                        } else if (pos > toDragViewPosition) {
                            if (mMoveRowX > isFolderLocation[0] + width && mMoveRowY > dragLocation[1] && mMoveRowY < dragLocation[1] + height) {
                                isChangePos = true;
                            } else if (mMoveRowX < isFolderLocation[0] && mMoveRowY > dragLocation[1] && mMoveRowY < dragLocation[1] + height) {
                                isChangePos = true;
                                pos = pos - 1;
                            }
                        } else if (pos < toDragViewPosition) {
                            if (mMoveRowX > isFolderLocation[0] + width && mMoveRowY > dragLocation[1] && mMoveRowY < dragLocation[1] + height) {
                                isChangePos = true;
                                pos = pos + 1;
                            } else if (mMoveRowX < isFolderLocation[0] && mMoveRowY > dragLocation[1] && mMoveRowY < dragLocation[1] + height) {
                                isChangePos = true;
                            }
                        }
                        // If the listener refuses, the state stays CHANGE_ORDER but the positions
                        // are unchanged, so no animation follows.
                        if (isChangePos) {//ChangePosition
                            dragState = DRAG_STATE_CHANGE_ORDER;
                            if (!toChangeView(toDragViewPosition, pos)) {
                                return;
                            }
                            toDragViewPosition = pos;
                            currDragView = getChildAt(pos - getFirstVisiblePosition());
                        }
                        // Scrolls the hovered slot to the top edge whether or not a move happened.
                        smoothScrollToPositionFromTop(pos, 0);
                    }
                } else {
                    // Other view types reorder straight into the hovered slot as soon as a
                    // different child is under the finger.
                    if (targetView != currDragView) {
                        dragState = DRAG_STATE_CHANGE_ORDER;
                        if (!toChangeView(toDragViewPosition, pos)) {
                            return;
                        }
                        toDragViewPosition = pos;
                        currDragView = targetView;
                    }
                    smoothScrollToPositionFromTop(pos, 0);
                }
            } else {
                // Off every item, the state only becomes MOVE_OUT when drag-out is enabled;
                // otherwise the previous state stays.
                if (dragToDrop) {
                    dragState = DRAG_STATE_MOVE_OUT;
                }
            }
        }
    }

    /**
     * Hides the destination slot before asking the listener, so the rebound child there stays
     * blank. A refusal restores the hidden index to the old slot. Equal positions or no adapter
     * return false without calling the listener.
     */
    private boolean toChangeView(int broadcast, int end) {
        if (broadcast == end) {
            return false;
        }
        if (getGridAdapter() == null) {
            return false;
        }
        getGridAdapter().setHideIndex(end);
        boolean moved = onChangeView(broadcast, end);
        if (!moved) {
            getGridAdapter().setHideIndex(broadcast);
        }
        return moved;
    }

    /**
     * Runs before every frame while dragging. Once the listener has moved the data and the grid
     * has laid out again, it animates the shifted children from their old places and marks the
     * slot as reached. It returns true so drawing continues.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            if ((dragState == DRAG_STATE_CHANGE_ORDER) && (currDragViewPosition != toDragViewPosition)) {
                animateReorder(currDragViewPosition, toDragViewPosition);
                currDragViewPosition = toDragViewPosition;
            }
            return true;
        }
    };

    private void startListenerViewTreeChanged() {
        getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }

    private void endListenerViewTreeChanged() {
        getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
    }

    /**
     * Each child between the two slots starts where its item used to be and slides to 0. Example,
     * 4 columns, moving 2 to 5: child 2 starts +w, child 3 (last column) starts -3w and +h, child
     * 4 starts +w. Backward moves mirror this, with children in column 0 coming from the previous
     * row's last column.
     */
    public void animateReorder(int oldPosition, int newPosition) {
        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<Animator>();
        if (isForward) {
            for (int pos = oldPosition; pos < newPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (view != null) {
                    if (mNumColumns > 0) {
                        if ((pos + 1) % mNumColumns == 0) {
                            resultList.add(createTranslationAnimations(view, -view.getWidth() * (mNumColumns - 1), 0, view.getHeight(), 0));
                        } else {
                            resultList.add(createTranslationAnimations(view, view.getWidth(), 0, 0, 0));
                        }
                    }
                }
            }
        } else {
            for (int pos = oldPosition; pos > newPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (view != null) {
                    if ((pos + mNumColumns) % mNumColumns == 0) {
                        resultList.add(createTranslationAnimations(view, view.getWidth() * (mNumColumns - 1), 0, -view.getHeight(), 0));
                    } else {
                        resultList.add(createTranslationAnimations(view, -view.getWidth(), 0, 0, 0));
                    }
                }
            }
        }
        // All shifts play together over ANIMATOR_DURATION, and mAnimationEnd stays false
        // meanwhile, pausing target selection.
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(ANIMATOR_DURATION);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resultSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnd = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationEnd = true;
            }
        });
        resultSet.start();
    }

    /**
     * Shared gate for every animator in this class. Each sets it false when it starts and true
     * when it ends.
     */
    private boolean mAnimationEnd = true;

    /**
     * Folder badge grows from 1.0 to 1.3 over SCALE_ANIMATOR_DURATION while the floating plugin
     * plays its move-in effect.
     */
    private void animateMoveIn() {
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(ObjectAnimator.ofFloat(folderView, "scaleX", SCALE, SCALE_ENLARGE), ObjectAnimator.ofFloat(folderView, "scaleY", SCALE, SCALE_ENLARGE));
        resultSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnd = false;
                pluginWindowLayout.moveInFloderAnimator();
            }
        });
        resultSet.setDuration(SCALE_ANIMATOR_DURATION).start();
    }

    /**
     * Shrinks the badge to 0.77, starting from 1.0, and clears folderView when done, ending the
     * hover.
     */
    private void animateMoveOut() {
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(ObjectAnimator.ofFloat(folderView, "scaleX", SCALE, SCALE_REDUCE3), ObjectAnimator.ofFloat(folderView, "scaleY", SCALE, SCALE_REDUCE3));
        resultSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                folderView = null;
                mAnimationEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnd = false;
                pluginWindowLayout.moveOutFloderAnimator();
            }
        });
        resultSet.setDuration(SCALE_ANIMATOR_DURATION).start();
    }

    /**
     * Confirm animation on release over an existing folder. The floating plugin shrinks toward a
     * corner of the target icon chosen by the folder's plugin count: 1 gives top-right, 2
     * bottom-left, 3 or more bottom-right, each inset 12 dp. Example, density 2 and icon at (100,
     * 300), width 96, one plugin: (172, 324). With no plugins nothing shrinks.
     */
    private void animateSureMoveIn() {
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(ObjectAnimator.ofFloat(folderView, "scaleX", SCALE, SCALE_REDUCE3), ObjectAnimator.ofFloat(folderView, "scaleY", SCALE, SCALE_REDUCE3));
        resultSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                folderView = null;
                mAnimationEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnd = false;
                View imageView = currDragView.findViewById(R.id.icon_img);
                int[] imageViewLocation = new int[2];
                imageView.getLocationOnScreen(imageViewLocation);

                int pluginsSize = 0;
                if (targetItem != null) {
                    List<MultiPlugin> plugins = targetItem.plugins;
                    if (plugins != null) {
                        pluginsSize = plugins.size();
                    }
                }
                if (pluginsSize > 0) {
                    float x = 0, y = 0;
                    if (pluginsSize == 1) {
                        x = imageViewLocation[0] + imageView.getWidth() - 12 * DimenUtils.getDensity();
                        y = imageViewLocation[1] + 12 * DimenUtils.getDensity();
                    } else if (pluginsSize == 2) {
                        x = imageViewLocation[0] + 12 * DimenUtils.getDensity();
                        y = imageViewLocation[1] + imageView.getWidth() - 12 * DimenUtils.getDensity();
                    } else if (pluginsSize >= 3) {
                        x = imageViewLocation[0] + imageView.getWidth() - 12 * DimenUtils.getDensity();
                        y = imageViewLocation[1] + imageView.getWidth() - 12 * DimenUtils.getDensity();
                    }
                    pluginWindowLayout.shrinkToFloderAnimator(x, y);
                }
            }
        });
        resultSet.setDuration(ANIMATOR_DURATION).start();
    }

    /**
     * Same grow effect as animateMoveIn, used when hovering a mergeable item rather than a folder.
     */
    private void animateCreateFolder() {
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(ObjectAnimator.ofFloat(folderView, "scaleX", SCALE, SCALE_ENLARGE), ObjectAnimator.ofFloat(folderView, "scaleY", SCALE, SCALE_ENLARGE));
        resultSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnd = false;
                pluginWindowLayout.moveInFloderAnimator();
            }
        });
        resultSet.setDuration(SCALE_ANIMATOR_DURATION).start();
    }

    /**
     * Reverses the grow from 1.3 to 1.0, then hides the badge and clears folderView.
     */
    private void animateCancelCreateFolder() {
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(ObjectAnimator.ofFloat(folderView, "scaleX", SCALE_ENLARGE, SCALE), ObjectAnimator.ofFloat(folderView, "scaleY", SCALE_ENLARGE, SCALE));
        resultSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (folderView != null) {
                    folderView.setVisibility(View.GONE);
                    folderView = null;
                }
                mAnimationEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnd = false;
                pluginWindowLayout.moveOutFloderAnimator();
            }
        });
        resultSet.setDuration(SCALE_ANIMATOR_DURATION).start();
    }

    /**
     * Confirm animation for a new folder. The target icon shrinks to 0.35 and moves 8 dp up and
     * left, the badge returns to 1.0, and the floating plugin shrinks toward the icon's top-right
     * corner inset 12 dp. It lasts ANIMATOR_DURATION, the same delay used for the stop report.
     */
    private void animateSureCreateFolder() {
        View imageView = currDragView.findViewById(R.id.icon_img);

        int[] locaton = new int[2];
        imageView.getLocationOnScreen(locaton);

        float targetX = -8 * DimenUtils.getDensity();
        float targetY = -8 * DimenUtils.getDensity();

        float folderX = locaton[0] + imageView.getWidth() - 12 * DimenUtils.getDensity();
        float folderY = locaton[1] + 12 * DimenUtils.getDensity();


        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(ObjectAnimator.ofFloat(folderView, "scaleX", SCALE_ENLARGE, SCALE), ObjectAnimator.ofFloat(folderView, "scaleY", SCALE_ENLARGE, SCALE), ObjectAnimator.ofFloat(imageView, "scaleX", SCALE, SCALE_REDUCE2), ObjectAnimator.ofFloat(imageView, "scaleY", SCALE, SCALE_REDUCE2), ObjectAnimator.ofFloat(imageView, "translationX", 0, targetX), ObjectAnimator.ofFloat(imageView, "translationY", 0, targetY));

        resultSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnd = false;
                pluginWindowLayout.shrinkToFloderAnimator(folderX, folderY);
            }
        });
        resultSet.setDuration(ANIMATOR_DURATION).start();
    }

    /**
     * Builds an unstarted set that moves the view from the start offsets to the end offsets on
     * both axes at once.
     */
    private AnimatorSet createTranslationAnimations(View view, float startX, float endX, float startY, float endY) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, animY);
        return animSetXY;
    }

    public void setDragGridViewListener(DragGridViewListener dragGridViewListener) {
        this.dragGridViewListener = dragGridViewListener;
    }

    /**
     * onStopDrag gets the final state, start slot, last accepted slot and hovered items.
     * onChangeView must move the data and return whether it did. onDragAndDrop's result is not
     * read here. resetDrag runs on every reset.
     */
    public interface DragGridViewListener {

        void onStartDrag();

        void onStopDrag(int dragState, int oldPosition, int newPosition, GridViewItemBean item, GridViewItemBean targetItem);

        boolean canDrag(View view);

        boolean onChangeView(int oldPos, int newPos);

        boolean onDragAndDrop(GridViewItemBean item, View floatDragView);

        void resetDrag();

    }

    /**
     * During a drag, moves are intercepted so children stop receiving them. Other actions keep
     * GridView's behaviour.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_MOVE) {
            return super.onInterceptTouchEvent(ev);
        }
        return isDrag() || super.onInterceptTouchEvent(ev);
    }

    /**
     * State codes passed to onStopDrag; ORIG_INT (-1) means no state.
     */
    public static int DRAG_STATE_CHANGE_ORDER = 0;
    public static int DRAG_STATE_CREATE_FOLDER = 1;
    public static int DRAG_STATE_MOVE_TO_FOLDER = 2;
    public static int DRAG_STATE_MOVE_OUT = 3;
    public static int DRAG_STATE_CANCEL_CREATE_FOLDER = 4;
    public static int DRAG_STATE_CANCEL_MOVE_TO_FOLDER = 5;


    /**
     * Scale factors for the folder badge and icon animations; 1.0 is natural size.
     */
    public static float SCALE = 1.0f;
    public static float SCALE_ENLARGE = 1.3f;
    public static float SCALE_REDUCE2 = 0.35f;
    public static float SCALE_REDUCE3 = 0.77f;
    public static float SCALE_ENLARGE_ITEM = 1.2f;
    /**
     * ANIMATOR_DURATION (ms) times reorders, confirm animations and the stop delay.
     * SCALE_ANIMATOR_DURATION times the hover badge animations.
     */
    public static int ANIMATOR_DURATION = 200;
    public static int SCALE_ANIMATOR_DURATION = 20;

    /**
     * Opacity of the snapshot image, out of 255.
     */
    public static int ALPHA = 205;

    /**
     * Event message carrying an item index; it extends MsgRoot.
     */
    public static class DragGridViewItemDeleteEndEvent extends MsgRoot {
        public int index;

        static {
            ReportUtil.by(-310121577);
        }
    }
}
