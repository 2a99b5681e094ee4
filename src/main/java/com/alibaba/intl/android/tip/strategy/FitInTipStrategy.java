/*
 * Computes a popup's top-left corner from the anchor's location in its window, the anchor's size,
 * the tip's size and the triangle direction, then clamps the corner to the display. A triangle
 * pointing up puts the tip below the anchor and one pointing down puts it above. LEFT puts the tip
 * to the anchor's right and RIGHT puts it to the anchor's left. The LEFT_/RIGHT_ forms line up the
 * tip's left or right edge with the anchor's edge instead of centring it.
 */
package com.alibaba.intl.android.tip.strategy;

import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.intl.android.tip.TipTriangleDirection;

/**
 * Puts the tip on the side of the anchor that its triangle points to (a triangle pointing up puts
 * the tip below the anchor), lines it up by the triangle's place, and keeps it on the screen.
 */
public class FitInTipStrategy implements TipCalcPositionStrategy {

    @Override
    public int[] calcTipWindowAndTriangleLocation(int[] tipSize, View anchorView, TipTriangleDirection direction) {
        int[] anchor = new int[2];
        anchorView.getLocationInWindow(anchor);
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        int tipWidth = tipSize[0];
        int tipHeight = tipSize[1];
        int x;
        int y;
        if (direction == null) {
            direction = TipTriangleDirection.UP;
        }
        switch (direction) {
            case DOWN:
                x = anchor[0] + (anchorWidth - tipWidth) / 2;
                y = anchor[1] - tipHeight;
                break;
            case LEFT:
                x = anchor[0] + anchorWidth;
                y = anchor[1] + (anchorHeight - tipHeight) / 2;
                break;
            case RIGHT:
                x = anchor[0] - tipWidth;
                y = anchor[1] + (anchorHeight - tipHeight) / 2;
                break;
            case LEFT_UP:
                x = anchor[0];
                y = anchor[1] + anchorHeight;
                break;
            case LEFT_DOWN:
                x = anchor[0];
                y = anchor[1] - tipHeight;
                break;
            case RIGHT_UP:
                x = anchor[0] + anchorWidth - tipWidth;
                y = anchor[1] + anchorHeight;
                break;
            case RIGHT_DOWN:
                x = anchor[0] + anchorWidth - tipWidth;
                y = anchor[1] - tipHeight;
                break;
            case UP:
            default:
                // Example: an anchor at (100, 200), 80 by 40, with a tip of 200 by 60 gives x =
                // 100 + (80 - 200) / 2 = 40 and y = 200 + 40 = 240. For DOWN, y would be 200 - 60
                // = 140.
                x = anchor[0] + (anchorWidth - tipWidth) / 2;
                y = anchor[1] + anchorHeight;
                break;
        }
        DisplayMetrics metrics = anchorView.getResources().getDisplayMetrics();
        // Clamps against the full display size from DisplayMetrics, e.g. on a 1080 px wide screen
        // x = 950 with a 200 px tip becomes min(950, 880) = 880. A tip wider than the screen ends
        // at x = 0, because min gives a negative value and max lifts it back to 0.
        x = Math.max(0, Math.min(x, metrics.widthPixels - tipWidth));
        y = Math.max(0, Math.min(y, metrics.heightPixels - tipHeight));
        return new int[]{x, y};
    }
}
