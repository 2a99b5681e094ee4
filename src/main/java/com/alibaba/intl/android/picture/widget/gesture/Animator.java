/*
 * A background thread that steps an Animation on a GestureImageView, holding the view only weakly
 * so the thread does not keep a discarded view alive. Each step passes the milliseconds since the
 * previous step to update, which returns whether to continue; it then asks the view to redraw and
 * waits for the draw. When idle, the thread blocks on its own monitor until activate or finish
 * calls notifyAll. play, cancel and finish drive it from other threads.
 */
package com.alibaba.intl.android.picture.widget.gesture;

import java.lang.ref.WeakReference;

@Deprecated
public class Animator extends Thread {
    private WeakReference<GestureImageView> mViewWeakReference;
    private Animation animation;
    private boolean running = false;
    private boolean active = false;
    private long lastTime = -1;


    public GestureImageView getView() {
        if (mViewWeakReference == null) {
            return null;
        }
        return mViewWeakReference.get();
    }

    public Animator(GestureImageView view, final String THREAD_NAME) {
        super(THREAD_NAME);
        mViewWeakReference =new WeakReference<>(view);
    }
    
    @Override
    public void run() {
        running = true;

        while (running) {
            while (active && animation != null) {
            	GestureImageView view = getView();
            	if(view == null) { //view has been recycled
            		break;
            	}
                long now = System.currentTimeMillis();
                // On the first step after activate, lastTime was set there, so delta is the time
                // since activation.
                long delta = now - lastTime;
                active = animation.update(view, delta);
                view.redraw();

                lastTime = now;
                // Waits in 32 ms slices until waitForDraw returns true; an interrupt ends the
                // animation instead.
                while (active) {
                    try {
                        if (view.waitForDraw(32L))
                            break;
                    } catch (InterruptedException e) {
                        active = false;
                    }
                }
            }

            // Sleeps here until activate or finish calls notifyAll, unless an activate already came in.
            synchronized (this) {
                if (running && !(active && animation != null && getView() != null)) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public synchronized void finish() {
        running = false;
        active = false;
        notifyAll();
    }
    
    public void play(Animation animation) {
        if (active)
            cancel();
        this.animation = animation;
        activate();
    }
    
    public synchronized void activate() {
        lastTime = System.currentTimeMillis();
        active = true;
        notifyAll();
    }

    public void cancel() {
        active = false;
    }
}
