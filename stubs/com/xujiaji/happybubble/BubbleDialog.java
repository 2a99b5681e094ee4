// Stand-in for the outside library com.xujiaji.happybubble (not served by a registry): only the members the program calls, written from its callers.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that shows its content in a bubble next to the view that was clicked: below it for
 * Position.BOTTOM, above it for TOP, and so on; the relative offset moves the bubble further
 * along that side.
 */
public class BubbleDialog extends Dialog {
    private View bubbleContentView;
    private BubbleLayout bubbleLayout;
    private View clickedView;
    private Position[] positions = {Position.TOP};
    private int relativeOffset;
    private boolean transparentBackground;

    public BubbleDialog(Context arg0) { super(arg0); }

    /** The sides of the clicked view the bubble may stand on, the first that fits first. */
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setBubbleContentView(View contentView) {
        this.bubbleContentView = contentView;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setBubbleLayout(BubbleLayout layout) {
        this.bubbleLayout = layout;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setPosition(Position... positions) {
        if (positions != null && positions.length > 0) {
            this.positions = positions;
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setRelativeOffset(int offset) {
        this.relativeOffset = offset;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setTransParentBackground() {
        this.transparentBackground = true;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setClickedView(View view) {
        this.clickedView = view;
        return (T) this;
    }

    @Override
    public void show() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        BubbleLayout layout = bubbleLayout != null ? bubbleLayout : new BubbleLayout(getContext());
        if (bubbleContentView != null && bubbleContentView.getParent() == null) {
            layout.addView(bubbleContentView);
        }
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (transparentBackground) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            placeNextToClickedView(window);
        }
        super.show();
    }

    private void placeNextToClickedView(Window window) {
        if (clickedView == null) {
            return;
        }
        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        int x = location[0];
        int y = location[1];
        // Only the first position is used, and nothing checks that the bubble fits on screen,
        // unlike HappyBubble, which tries the given positions in turn. For TOP and LEFT the
        // window's corner moves back only by the offset, not by the bubble's own size, so the
        // bubble overlaps the clicked view instead of standing above it or to its left as in the
        // library.
        switch (positions[0]) {
            case BOTTOM:
                y += clickedView.getHeight() + relativeOffset;
                break;
            case TOP:
                y -= relativeOffset;
                break;
            case LEFT:
                x -= relativeOffset;
                break;
            case RIGHT:
                x += clickedView.getWidth() + relativeOffset;
                break;
            default:
                break;
        }
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }
}
