/*
 * Gallery that shows one GestureImageView per URL and loads each bitmap asynchronously through
 * AsyncBitmap. Its own ImageAdapter reuses item views through a Holder, resets each one and passes
 * the holder and position to the loader in a map. The load callback applies the bitmap only if the
 * holder still shows that position, then hides the progress bar and shows the button when a
 * listener is set. Touches go first to the selected item's image and reach the gallery only when
 * the image does not consume them.
 */
package com.alibaba.icbu.app.seller.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;

import java.util.HashMap;
import java.util.Map;

public class GestureGallery extends Gallery {
    private AsyncBitmap loader;

    private View.OnClickListener btnListener;

    private String[] imagesUrl;

    private boolean clickToExit;

    private Activity activity;

    public GestureGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GestureGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureGallery(Context context) {
        super(context);
        init();
    }

    private void init() {
        setAdapter(new ImageAdapter());
        // The loader is built with a bitmap decoded from a drawable resource.
        loader = new AsyncBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_load_error_small));
        loader.setExecuteCustom(new AsyncBitmap.ExecuteCustom() {
            @Override
            public void doExecute(ImageView view, Bitmap bitmap, Map<String, Object> custom) {
                Holder holder = (Holder) custom.get("holder");
                int index = (Integer) custom.get("index");
                // Drops stale results from recycled views: a load for position 3 that arrives
                // after the holder was reused for position 5 is ignored.
                if(holder.index != index) {
                    return;
                }

                holder.image.setBitmap(bitmap);
                holder.image.invalidate();
                holder.progressBar.setVisibility(View.INVISIBLE);
                if(btnListener != null) {
                    holder.button.setVisibility(View.VISIBLE);
                    holder.button.setOnClickListener(btnListener);
                }
            }
        });
    }

    public void setBtnListener(View.OnClickListener btnListener) {
        this.btnListener = btnListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View view = getSelectedView();
        // Relies on every selected view carrying a Holder tag, which getView always sets.
        if (view != null && ((Holder) view.getTag()).image.onTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setImagesUrl(String[] imagesUrl) {
        this.imagesUrl = imagesUrl;
        ((BaseAdapter) this.getAdapter()).notifyDataSetChanged();
    }

    public void clickToExit(boolean clickToExit) {
        this.clickToExit = clickToExit;
    }

    /**
     * Stores the listener for the per-image button instead of registering a click handler on the
     * gallery itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.btnListener = l;
    }

    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagesUrl == null ? 0 : imagesUrl.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // Falls back to the view's context as the activity when setActivity was not
                // called.
                if(activity == null) {
                    activity = (Activity)getContext();
                }
                convertView = activity.getLayoutInflater().inflate(R.layout.gesture_image_item, null);
                // Each item is sized to the gallery's current width and height.
                convertView.setLayoutParams(new LayoutParams(getWidth(), getHeight()));
                Holder holder = new Holder();
                holder.image =  convertView.findViewById(R.id.gesture_view);
                holder.progressBar =  convertView.findViewById(R.id.progress_bar);
                holder.button =  convertView.findViewById(R.id.save_image);
                convertView.setTag(holder);

                // clickToExit is read only when a new item view is created, so changing it later
                // affects only views made afterwards.
                if(clickToExit) {
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    });
                }
            }

            Holder holder = (Holder) convertView.getTag();
            // The position is set before the load starts, so the callback compares against the
            // position the holder currently shows.
            holder.index = position;
            holder.progressBar.setVisibility(VISIBLE);
            holder.image.reset();
            holder.button.setVisibility(View.INVISIBLE);

            Map<String, Object> custom = new HashMap<String, Object>();
            custom.put("holder", holder);
            custom.put("index", position);

            // Assumes imagesUrl is non-null here, which getCount guarantees because it returns 0
            // when imagesUrl is null.
            loader.loadBitmap(imagesUrl[position], holder.image, custom);
            return convertView;
        }
    }

    class Holder {
        GestureImageView image;
        ProgressBar progressBar;
        Button button;
        /**
         * Volatile because the load callback reads it to check whether the view has been reused.
         */
        volatile int index;
    }
}
