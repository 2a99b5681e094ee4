/*
 * Draws a scrolling timeline of WaveData events on a SurfaceView, with the right edge at the
 * current time and the left edge ten seconds earlier. When the surface is created, a background
 * thread starts. About every 50 ms it appends new events from StatisticsManager, locks the canvas,
 * redraws everything and posts the result; it stops when the surface is destroyed. Each visible
 * event draws a mid-height line from the previous visible event to itself plus a colored bar, or a
 * bar above and a bar below the line for SINE. The draw thread and setData share currentData and
 * the isDrawing flag.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class WaveformView extends SurfaceView {

	private final String STAG = "WaveformView";

	/**
	 * Width of the visible window in ms; every x position is width * (1 - age / this value).
	 */
	private final int DEFAULT_MILLIECONDS = 10000;
	private final int DEFAULT_LINE_COLOR = Color.parseColor("#007947");
	private final int DEFAULT_LINE_STROKE = 2;
	private final int DEFAULT_FPS = 30;
	private final int DEFAULT_WIDTH = 5;
	private final float DEFAULT_HEIGHT = 0.3f;

    private ArrayList<WaveData> currentData = new ArrayList<WaveData>();

    private SurfaceHolder surfaceHolder;
    /**
     * Loop condition for the draw thread: set true before each thread start and false in
     * surfaceDestroyed before joining.
     */
    private boolean isRun = true;

    /**
     * True only while drawData runs on the draw thread, so setData skips replacing the list during
     * that time.
     */
    private boolean isDrawing = false;

    private long preDrawTimestamp = -1;

    public WaveformView(Context context) {
        this(context, null);
    }
    
    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(DEFAULT_LINE_COLOR);
        mPaint.setStrokeWidth(DEFAULT_LINE_STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        init();
    }

    private void init() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(new simpleCallback());
    }
    
    /**
     * A list that arrives while a frame is drawing is dropped, not queued.
     */
    public void setData(ArrayList<WaveData> data){
        if(!isDrawing) {
            this.currentData = data;
        }
    }

    private Thread mUpdateThread = null;
    private final Paint mPaint = new Paint();

    protected void drawData(Canvas canvas) {
        int totalWidth = canvas.getWidth();
        int totalHeight = canvas.getHeight();

        // Clears the surface to transparent first, because the locked canvas may still hold pixels
        // from an earlier frame.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // With no events, only a flat baseline across the middle is drawn.
        if(currentData == null || currentData.size() == 0) {
            canvas.drawLine(0, totalHeight / 2, totalWidth, totalHeight / 2, mPaint);
            return;
        }

        long now = System.currentTimeMillis();

        preDrawTimestamp = now;

        WaveData preData = null;
        for(WaveData data : currentData) {
            // Events older than the window are skipped and never become preData, so the first
            // visible event's line starts at x=0.
            if(data != null && (now - data.timestamp) <= DEFAULT_MILLIECONDS) {
            	switch(data.type) {
            		case START:
        			case H5START:
        			case END:
        				// Each type has its own default resource color, which a waveColor other
        				// than -1 overrides.
        				mPaint.setColor(data.waveColor == -1?AppContext.getInstance().getContext().getResources().getColor(R.color.qn_ff0000):data.waveColor);
        				drawTip(canvas, (null == preData?0:preData.timestamp), data.timestamp, now);
        				break;
                    case TIP:
                        mPaint.setColor(data.waveColor == -1?AppContext.getInstance().getContext().getResources().getColor(R.color.qn_411445):data.waveColor);
                        drawTip(canvas, (null == preData?0:preData.timestamp), data.timestamp, now);
        				break;
                    case SINE:
                        mPaint.setColor(data.waveColor == -1?AppContext.getInstance().getContext().getResources().getColor(R.color.qn_f36c21):data.waveColor);
                        drawSine(canvas, null == preData ? 0 : preData.timestamp, data.timestamp, data.timestampTrough, now);
                        break;
                    case API_CALL:
                        mPaint.setColor(data.waveColor == -1?AppContext.getInstance().getContext().getResources().getColor(R.color.qn_6f60aa):data.waveColor);
                        drawTip(canvas, (null == preData?0:preData.timestamp), data.timestamp, now);
                        break;
                    case JSPROMOTE:
                        mPaint.setColor(data.waveColor == -1?AppContext.getInstance().getContext().getResources().getColor(R.color.qn_45b97c):data.waveColor);
                        drawTip(canvas, (null == preData?0:preData.timestamp), data.timestamp, now);
                        break;
        			// PAGESTART and JSLOGED draw nothing but still become preData, so the next
        			// event's line starts at their time.
        			default:break;
                }
            	
                preData = data;
            }
        }
    }

    private void drawTip(Canvas canvas, long start, long end, long now) {
        // Example: with a width of 1000, an event 2500 ms old gives endX = 1000 * (1 - 0.25) =
        // 750. A start of 0 means there is no previous event and maps to x=0.
        int endX = (int)(canvas.getWidth() * (1 - (now - end) * 1.0 / DEFAULT_MILLIECONDS));
        float startX = start == 0 ? 0 : (int)(canvas.getWidth() * (1 - (now - start) * 1.0 / DEFAULT_MILLIECONDS));
        float startY = canvas.getHeight() / 2;
        float stopY = canvas.getHeight() / 2;
        float stopX = endX - 2;

        canvas.drawLine(startX, startY, stopX, stopY, mPaint);

        // bar top at about 20% of the height
        float top = (int)(canvas.getHeight() * 0.19999998807907104);
        // Draws a 4-pixel-wide bar from endX-2 to endX+2, rising from mid-height to the top. For a
        // height of 100 the top is 19, because the int cast truncates 19.999...
        canvas.drawRect(stopX, top, endX + 2, canvas.getHeight() / 2, mPaint);
    }

    private void drawSine(Canvas canvas, long start, long end, long trough, long now) {
        int endX = (int)(canvas.getWidth() * (1 - (now - end) * 1.0 / DEFAULT_MILLIECONDS));
        // troughX uses the same time-to-x mapping, applied to the trough time.
        int troughX = (int)(canvas.getWidth() * (1 - (now - trough) * 1.0 / DEFAULT_MILLIECONDS));
        float startX = start == 0 ? 0 : (int)(canvas.getWidth() * (1 - (now - start) * 1.0 / DEFAULT_MILLIECONDS));
        float startY = canvas.getHeight() / 2;
        float stopY = canvas.getHeight() / 2;
        float stopX = endX - 2;

        canvas.drawLine(startX, startY, stopX, stopY, mPaint);

        // crest from about 20% of the height, trough down to about 80%
        float top = (int)(canvas.getHeight() * 0.19999998807907104);
        // The crest bar spans from just before endX to halfway toward troughX. The integer
        // division happens before the float conversion, so (750+801)/2 gives 775.
        float mid = (endX + troughX) / 2;
        canvas.drawRect(stopX, top, mid, canvas.getHeight() / 2, mPaint);

        float midTop = canvas.getHeight() / 2;
        float bottom = (int)(canvas.getHeight() * 0.800000011920929);
        // The trough bar spans from that midpoint to troughX+2, reaching from mid-height down to
        // about 80%; for a height of 100 the bottom is 80.
        canvas.drawRect(mid, midTop, troughX + 2, bottom, mPaint);
    }

    private class simpleCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // isRun must be reset to true before the start, or a thread started after an earlier
            // destroy would exit at once.
            isRun = true;
            mUpdateThread = new UpdateUISurfaceThread();
            mUpdateThread.start();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            isRun = false;
            try {
                // Joining blocks the calling thread until the draw loop finishes its current pass,
                // so no canvas is locked after this callback returns.
                mUpdateThread.join();
            } catch (InterruptedException e) {
            	LogUtil.e(STAG, e.getMessage(), e);
            }
        }

    }

    class UpdateUISurfaceThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (isRun) {
                //update current datas
                if(StatisticsManager.INSTANCE.isDataChanged && StatisticsManager.INSTANCE.getCurrentData() != null){
                    currentData.addAll(StatisticsManager.INSTANCE.getCurrentData());
                }

                Canvas canvas = null;
                try {
                    // lockCanvas may return null when the surface is not ready; that frame is
                    // skipped, but the sleep still runs.
                    canvas = surfaceHolder.lockCanvas(null);
                    if (canvas != null) {
                        try {
                            //update ui
                            isDrawing = true;
                            drawData(canvas);
                        } finally {
                            isDrawing = false;
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                    // The 50 ms pause caps redraws at about 20 per second.
                    Thread.sleep(50);
                } catch (Exception e) {
                	// Any exception here is logged and the loop keeps running until isRun turns
                	// false.
                	LogUtil.e(STAG, e.getMessage(), e);
                }

            }
        }
    }

}
