/*
 * Lays out a paged carousel by hand, recycling at most three child views under a root ViewGroup
 * through a ViewPager.PageTransformer. A view's position is its slot tag plus currentOffset, where
 * 0 is the centred page and -1 and 1 are its neighbours. setData must come before attacheView,
 * which creates the views around initIndex. After that, the touch listener drags the views with
 * dragViews, and on release onAutoAnim animates to the page picked by onPageTo. When the animation
 * ends, wrapViews moves any view that fell off one side to the other, shifting its slot and item
 * by cycleLength and rebinding it through getView.
 */
package com.taobao.qianniu.ui.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.login.aliuser.mvp.transformer.ZoomOutPageTransformer;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class AbsCircleViewTransformerAdapter<T1> implements CircleViewTransformerInterface<T1, View> {
    protected final String tagName="AbsTransformerAdapter";
    protected final String POSITION = "position";
    /**
     * Bias used by onPageTo when rounding a drag to a page and by wrapViews as the margin a view
     * must gain before it is moved to the other side.
     */
    protected final float offsetThreshold=0.35f;
    /**
     * Equals the most views attacheView creates (initIndex-1 to initIndex+1), so moving a view by
     * this many slots makes it the next page on the opposite side.
     */
    protected final int cycleLength = 3;
    protected ViewPager.PageTransformer pageTransformer = null;
    protected ZoomOutPageTransformer.AnimObject animObject=null;

    protected int initIndex = 0; //初始显示的视图下别
    /**
     * Holds the negative of the current item index: item 3 gives -3. It has a whole-number value
     * between animations.
     */
    protected float currentOffset=0.0f;
    protected boolean animating=false;

    protected List<T1> items=null;

    protected View.OnTouchListener touchListener=null;
    /**
     * LinkedHashSet keeps insertion order and rejects adding the same view twice.
     */
    protected Collection<View> attachedViews=new LinkedHashSet<>();

    static {
        ReportUtil.by(258148941);
        ReportUtil.by(-1375857403);
    }

    public AbsCircleViewTransformerAdapter( final ViewPager.PageTransformer pageTransformer){
        this.pageTransformer=pageTransformer;
        touchListener=new MyViewTouchListener();
    }

    @Override
    public void setData(List<T1> items, int initIndex) {
        this.items=items;
        this.initIndex=initIndex;
        // Rejects an index outside the list. With an empty list every index fails, and a null list
        // throws before the check can run.
        if(this.initIndex<0 || this.initIndex>=this.items.size()){
            throw new AssertionError("invalid value of index");
        }
    }

    @Override
    public void setData(List<T1> events) {
        setData(events, 0);
    }

    @Override
    public T1 getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        return  items==null ? 0 :items.size(); }

    @Override
    public void attacheView(ViewGroup rootView) {
        if(rootView==null){
            throw new RuntimeException("rootView is null");
        }

        // The root receives every gesture, and the pages get touches only through
        // dispatchTouchToPage.
        rootView.setOnTouchListener(touchListener);

        attachedViews.clear();
        currentOffset=0-initIndex;
        for(int i=0;i<items.size();++i){
            T1 dd=items.get(i);
            // Skips all items except initIndex-1, initIndex and initIndex+1. With initIndex 0 only
            // items 0 and 1 get views.
            if((i+1<this.initIndex) || (i>this.initIndex+1)) {
                continue;
            }

            View view = getView(rootView, dd, null);
            if(i==this.initIndex){ onInitViewCreated(view); }
            // The slot is the item index, so slot plus currentOffset puts the initial item at 0.
            view.setTag(R.id.TAG_POS,i);
            // Item index the view currently shows, which wrapViews shifts when it recycles the
            // view.
            view.setTag(R.id.TAG_VALUE,i);
            attachedViews.add(view);

            rootView.addView(view);
            pageTransformer.transformPage(view,(Integer)view.getTag(R.id.TAG_POS)+currentOffset);
        }
    }

    private void dragViews(View rootView,final float deltaOffset, final MotionEvent motionEvent) {
        // Dragging past the first or last item leaves the views where they are.
        if (isAtEdge(deltaOffset)) {
            return;
        }

        for (View view : attachedViews) {
            final int tag = (Integer) view.getTag(R.id.TAG_POS);
            // The live drag fraction is added on top of the settled offset, so a drag of -0.5 on
            // the centred view moves it to -0.5.
            final float targetPosi=tag + deltaOffset + currentOffset;
            pageTransformer.transformPage(view, targetPosi);
        }

    }

    private boolean dispatchTouchToPage(View rootVie,final MotionEvent motionEvent){
        for(View view:attachedViews){
            final int tag=(Integer)view.getTag(R.id.TAG_POS);
            final float posi=tag+currentOffset;
            // Exact comparison: only a view settled at position 0 qualifies, so while the pages
            // are between positions no view receives the event.
            if(Float.compare(0.0f,posi)!=0)continue;
            if(dispatchTouchEvent(view,motionEvent)){
                return true;
            }
        }
        return false;
    }

    public boolean isAtEdge(final float deltaOffset) {
        // First case: the first item is shown and the drag goes right. Second case: the last item
        // is shown and the drag goes left; with 5 items, currentOffset -4 gives 1-(-4)=5.
        return (currentOffset == 0.0f && deltaOffset >= 0.0f)
                || (1.0f-currentOffset == items.size() && deltaOffset <= 0.0f);
    }

    protected void wrapViews(final float offset) {
        for (View view : attachedViews) {
            final int tag=(Integer) view.getTag(R.id.TAG_POS);
            final float targetPosi = tag  + offset + currentOffset;
            if (targetPosi < -1f || targetPosi > 1f){
                // For a view at 2, |2-3|+0.35=1.35 is less than 2, so moving it back three slots
                // to -1 brings it nearer the centre. The left test mirrors this for positions
                // below -1.
                boolean needCheckRight=targetPosi>1f && (Math.abs(targetPosi - cycleLength)+offsetThreshold)<targetPosi;
                boolean needCheckLeft= targetPosi<-1f && (Math.abs(targetPosi + cycleLength)+offsetThreshold)<(Math.abs(targetPosi));

                if(!needCheckRight && !needCheckLeft){break;}
                int postion=(Integer)view.getTag(R.id.TAG_VALUE);
                if (needCheckRight && !needCheckLeft) {
                    view.setTag(R.id.TAG_POS,tag-cycleLength);
                    postion-=cycleLength;
                } else if (needCheckLeft && !needCheckRight) {
                    view.setTag(R.id.TAG_POS,tag+cycleLength);
                    postion+=cycleLength;
                }
                view.setTag(R.id.TAG_VALUE,postion);
                // Slots outside the list, before the first item or past the last, keep their old
                // content instead of being rebound.
                if (postion>=0 && postion<items.size()) {
                    getView(null,items.get(postion),view);
                }
            }
        }
    }

    public PointF onAutoAnim(final float deltaOffset){
        float startPosi=currentOffset+deltaOffset;
        // With one view or fewer, or at an edge, no animation starts and the returned start and
        // end are equal.
        if(attachedViews==null || attachedViews.size()<=1 || isAtEdge(deltaOffset)){
            return new PointF(startPosi,startPosi);
        }
        final float target=onPageTo(startPosi,deltaOffset);
        final float startOffset=startPosi;
        final float endOffset=target;

        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(animObject,"position",startOffset,endOffset);
        objectAnimator.setDuration(250);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating=true;
                // The ObjectAnimator only triggers this second animator, which applies the
                // decelerating offset to every view's slot on each frame.
                ValueAnimator pvh = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("position", startOffset, endOffset));
                pvh.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        for (View view : attachedViews) {
                            pageTransformer.transformPage(view,(int)(view.getTag(R.id.TAG_POS))+(float)animation.getAnimatedValue("position"));
                        }
                    }
                });
                pvh.setDuration(250);
                pvh.setInterpolator(new DecelerateInterpolator());
                pvh.setTarget(animObject);
                pvh.start();
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                animating=false;
                // The wrap distance must be measured from the old currentOffset, so wrapViews runs
                // before currentOffset takes endOffset.
                wrapViews(endOffset-currentOffset);
                currentOffset=endOffset;
                for (View view : attachedViews) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        objectAnimator.start();
        return new PointF(startOffset,endOffset);
    }

    public float onPageTo(final float startPosition,float deltaOffset){
        // A swipe left of 0.2 from item 2 gives startPosition -2.2, and round(0.35+2.2)=3 selects
        // item 3. A swipe of 0.1 gives round(2.45)=2 and stays on item 2, so the effective switch
        // point is about 0.15 of the width.
        float distance=Math.round((deltaOffset>0.0f?-offsetThreshold:offsetThreshold)-startPosition);
        if(distance<0){distance=0;}
        // Clamps the result to the range 0 to size-1 so the target is always a real item.
        distance=(distance>items.size()-1?items.size()-1:distance);
        return 0.0f-distance;
    }

    private class MyViewTouchListener implements View.OnTouchListener{
        private PointF startPoint=null;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean dispatchedHandled=dispatchTouchToPage(v,event);
            // When the centred page handles any event other than DOWN, the carousel does not drag.
            if(event.getAction()!=MotionEvent.ACTION_DOWN && dispatchedHandled){
                return false;
            }

            boolean processed=false;
            switch(event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    if(startPoint==null){
                        startPoint=new PointF(event.getX(0),event.getY(0));
                    }
                    // The drag start is recorded at the first MOVE, not at DOWN, and the distance
                    // is measured as a fraction of the root's width.
                    float deltaOffset=(event.getX(0)-startPoint.x)/v.getWidth();
                    dragViews(v,deltaOffset,event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Returning true only for DOWN makes the root keep receiving the rest of the
                    // gesture.
                    processed=true;
                    break;
                case MotionEvent.ACTION_UP:
                    if(startPoint!=null){
                        // Releasing settles on a page using the total drag fraction. A tap with no
                        // MOVE leaves startPoint null and nothing animates.
                        onAutoAnim((event.getX(0)-startPoint.x)/v.getWidth());
                        startPoint=null;
                    }
                    break;
            }
            return processed;
        }
    }

    @Override
    public void onInitViewCreated(View rootView) {

    }
}
