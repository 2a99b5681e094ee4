// Stand-in for the OpenIM (mobileim) SDK: CirclePageIndicator, a row of dots under a view pager, one per
// page, the current page's dot filled.
package com.alibaba.mobileim.kit.chat.view;

public class CirclePageIndicator extends android.view.View implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    private final android.graphics.Paint mPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private androidx.viewpager.widget.ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(android.content.Context context) { super(context); }

    public CirclePageIndicator(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }

    public void setViewPager(androidx.viewpager.widget.ViewPager viewPager) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            mCurrentPage = viewPager.getCurrentItem();
        }
        invalidate();
    }

    private int pageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (12 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count <= 1) return;
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 10 * density;
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? 0xFF999999 : 0xFFDDDDDD);
            canvas.drawCircle(startX + i * gap, y, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
