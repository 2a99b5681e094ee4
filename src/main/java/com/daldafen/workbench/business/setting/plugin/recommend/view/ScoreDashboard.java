/*
 * Draws a score gauge: a thick outer arc and a dashed inner arc sweeping 200 degrees over the top
 * from 170 degrees, a white gradient band fading across the horizontal center, a caption with the
 * whole-number score in the middle, and a progress arc on the outer ring. setScoreModel picks one
 * of four palettes by comparing the score with the best and maximum scores. startAnim then runs
 * the score up from zero over two seconds, recomputing the progress sweep each frame and
 * requesting a redraw. onSizeChanged builds the rectangles that onDraw reads, and mCurScore and
 * mCurrentAngle are the state shared between the animator and the drawing code.
 */
package com.daldafen.workbench.business.setting.plugin.recommend.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.recommend.model.ScoreModel;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ScoreDashboard extends View {

    private Paint mOuterArcPaint;
    private Paint mInnerArcPaint;
    private Paint mArcProgressPaint;
    private Paint mMaskPaint;
    private Paint mTextPaint;
    private Paint mScorePaint;

    private RectF mOuterRect;
    private RectF mInnerRect;
    private RectF mMaskRect;
    private RectF mProgressRect;

    /**
     * Both angles are in degrees, measured clockwise from the positive x axis as Canvas does;
     * mEndAngle is passed as the sweep, not an end point, so the arcs run from 170 to 370 degrees.
     */
    private static final float mStartAngle = 170;
    private static final float mEndAngle = 200;
    /**
     * Used as pixels for the arc rectangles but converted through dp2px for the mask band.
     */
    private static final int defaultPadding = 20;
    /**
     * Sweep of the progress arc handed to addArc; overwritten by setScoreModel and then by every
     * animation frame.
     */
    private float mCurrentAngle = mStartAngle;
    private float mMaxScore = 0;
    private float mCurScore = 0;

    private int defaultWidthSize;

    private ValueAnimator mScoreAnimator;

    private int width;
    private int height;
    private int radius;

    // 代码追踪注册
    static {
        ReportUtil.by(1735269971);
    }

    public ScoreDashboard(Context context) {
        this(context, null);
    }

    public ScoreDashboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreDashboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void setScoreModel(ScoreModel model) {
        if (model != null) {
            mMaxScore = model.getMaxScore();
            mCurScore = model.getCurrentScore();
            // This value is drawn only until the first animation frame replaces it; for a maximum
            // of 100 and a score of 60 it is 60 * 30 / 100 + 170 = 188. Float division means a
            // zero maximum gives an infinite or NaN angle instead of an exception.
            mCurrentAngle = mCurScore * 30 / mMaxScore + mStartAngle;
            // Scores from zero up to but not including the best score take the first palette,
            // exactly the best score the second, above best through the maximum the third, and
            // anything else, such as a negative score or one above the maximum, falls to the last.
            if (mCurScore >= 0 && mCurScore < model.getBestScore()) {
                mOuterArcPaint.setColor(Color.parseColor("#fea7a7"));
                mInnerArcPaint.setColor(Color.parseColor("#ffd7d5"));
                mArcProgressPaint.setColor(Color.parseColor("#f44949"));
                mScorePaint.setColor(Color.parseColor("#f44949"));
            } else if (mCurScore == model.getBestScore()) {
                mOuterArcPaint.setColor(Color.parseColor("#ffce97"));
                mInnerArcPaint.setColor(Color.parseColor("#ffd4a1"));
                mArcProgressPaint.setColor(Color.parseColor("#f99726"));
                mScorePaint.setColor(Color.parseColor("#f99726"));
            } else if (mCurScore > model.getBestScore() && mCurScore <= mMaxScore) {
                mOuterArcPaint.setColor(Color.parseColor("#aeffa2"));
                mInnerArcPaint.setColor(Color.parseColor("#69f476"));
                mArcProgressPaint.setColor(Color.parseColor("#45e354"));
                mScorePaint.setColor(Color.parseColor("#45e354"));
            } else {
                mOuterArcPaint.setColor(Color.parseColor("#24e4ff"));
                mInnerArcPaint.setColor(Color.parseColor("#3af3ea"));
                mArcProgressPaint.setColor(Color.parseColor("#24b3ff"));
                mScorePaint.setColor(Color.parseColor("#44b2ff"));
            }
            // Animates from zero to the score just stored, so each model set replays the climb.
            startAnim();
        }
    }

    /**
     * Returns the color setScoreModel last chose, or the default Paint color before any model is
     * set.
     */
    public int getScoreColor() {
        return mScorePaint.getColor();
    }

    private void init() {
        defaultWidthSize = DimenUtils.dp2px(200);

        mOuterArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOuterArcPaint.setStrokeWidth(DimenUtils.dp2px(10));
        mOuterArcPaint.setStyle(Paint.Style.STROKE);
        // setColor replaces the alpha with the color's own, and the palette colors are opaque, so
        // this alpha and the inner paint's last only until setScoreModel runs.
        mOuterArcPaint.setAlpha(100);

        mInnerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerArcPaint.setStrokeWidth(DimenUtils.dp2px(1));
        mInnerArcPaint.setStyle(Paint.Style.STROKE);
        mInnerArcPaint.setAlpha(100);
        // Dashes of 6 pixels with gaps of 10 make the inner arc dotted.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{6, 10, 6, 10}, 0);
        mInnerArcPaint.setPathEffect(dashPathEffect);

        // Gets its gradient shader in drawMiddleArc on every draw.
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setStrokeWidth(DimenUtils.dp2px(10));
        mMaskPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Both text paints center on the x coordinate passed to drawText.
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(DimenUtils.dp2px(12));

        mScorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScorePaint.setTextAlign(Paint.Align.CENTER);
        mScorePaint.setStyle(Paint.Style.STROKE);
        mScorePaint.setTextSize(DimenUtils.dp2px(45));

        mArcProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcProgressPaint.setStrokeWidth(DimenUtils.dp2px(4));
        mArcProgressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveMeasure(widthMeasureSpec, defaultWidthSize),
                resolveMeasure(heightMeasureSpec, defaultWidthSize)
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;
        // Half the width serves as both the horizontal and the vertical center when drawing.
        radius = width / 2;
        mOuterRect = new RectF(defaultPadding, defaultPadding, width - defaultPadding, height - defaultPadding);
        // Inset by another 10dp, the outer stroke width, so the dashed arc sits inside the thick
        // one.
        mInnerRect = new RectF(defaultPadding + DimenUtils.dp2px(10),
                defaultPadding + DimenUtils.dp2px(10),
                width - defaultPadding - DimenUtils.dp2px(10),
                height - defaultPadding - DimenUtils.dp2px(10));
        // A full-width band 20dp above and below the center line.
        mMaskRect = new RectF(0, radius - DimenUtils.dp2px(defaultPadding), width, radius + DimenUtils.dp2px(defaultPadding));
        // Same bounds as the outer arc, so the progress line runs along the middle of the outer
        // band.
        mProgressRect = new RectF(defaultPadding, defaultPadding, width - defaultPadding, height - defaultPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the mask covers only the two background arcs, and the progress arc comes
        // last so the mask never fades it.
        drawMiddleArc(canvas);
        drawCenterText(canvas);
        drawRingProgress(canvas);
    }

    // 画中间弧线
    private void drawMiddleArc(Canvas canvas) {
        canvas.drawArc(mOuterRect, mStartAngle, mEndAngle, false, mOuterArcPaint);
        canvas.drawArc(mInnerRect, mStartAngle, mEndAngle, false, mInnerArcPaint);
        // Vertical gradient from transparent white at the band's top to opaque white at its
        // bottom, clamped outside it, so arc ends near the center line fade out.
        LinearGradient linearGradient = new LinearGradient(0, radius - DimenUtils.dp2px(defaultPadding), 0, radius + DimenUtils.dp2px(defaultPadding),
                Color.parseColor("#00FFFFFF"), Color.parseColor("#FFFFFFFF"), Shader.TileMode.CLAMP);
        mMaskPaint.setShader(linearGradient);
        canvas.drawRect(mMaskRect, mMaskPaint);
    }

    // 画圆环弧线
    private void drawRingProgress(Canvas canvas) {
        Path progressPath = new Path();
        // Starts at 170 degrees; at the end of the animation a score of 60 out of 100 gives a
        // sweep of 108 degrees and a full score 180, leaving the last 20 degrees of the 200 degree
        // track unfilled.
        progressPath.addArc(mProgressRect, mStartAngle, mCurrentAngle);
        canvas.drawPath(progressPath, mArcProgressPaint);
    }

    // 画中间的分数
    private void drawCenterText(Canvas canvas) {
        // Offsets of 100 and 70 are raw pixels around the center, not dp.
        canvas.drawText(getResources().getString(R.string.workbench_plugin_center_dashboard_tip), radius, radius - 100, mTextPaint);
        // The cast truncates, so an animated 59.7 shows as 59.
        canvas.drawText(String.valueOf((int)mCurScore), radius, radius + 70, mScorePaint);
    }

    public int resolveMeasure( int measureSpec, int defaultSize) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Unspecified specs give defaultSize, exact specs give the given size, and at-most caps
        // defaultSize at the given size. onMeasure passes 200dp for both sides.
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, defaultSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    public void startAnim() {
        // Cancelling first stops an older animator from writing the shared score and angle fields
        // alongside the new one.
        if (mScoreAnimator != null) {
            mScoreAnimator.cancel();
        }
        // The end value is read now, and frames overwrite mCurScore, so calling again mid-run
        // targets the partial score reached so far.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mCurScore);
        mScoreAnimator = valueAnimator;
        valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurScore = (float)animation.getAnimatedValue();
                // Maps 0 to max onto 0 to 180 degrees of sweep, with no start offset because
                // addArc adds mStartAngle.
                mCurrentAngle = mCurScore * (mEndAngle - 20) / mMaxScore;
                LogUtil.d("ScoreDashboard", "mCurScore : " + mCurScore);
                LogUtil.d("ScoreDashboard", "mCurrentAngle : " + mCurrentAngle);
                // Schedules onDraw so the new sweep and number are painted.
                ScoreDashboard.this.postInvalidate();
            }
        });
        valueAnimator.start();
    }
}
