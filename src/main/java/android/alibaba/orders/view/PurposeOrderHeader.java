/*
 * Four-step progress header built from layout_purpose_order_header: four labels plus a
 * PurposeOrderLine. init turns spaces into line breaks in the first, third and fourth labels and
 * hands the same ordered label list to the line. setCurrentIndex colours labels up to the chosen
 * step orange and the rest color_value_c, then passes the index to the line so both show the same
 * step.
 */
package android.alibaba.orders.view;

import android.alibaba.orders.R;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PurposeOrderHeader extends LinearLayout {
    /**
     * Holds the steps in order; this same list object is shared with mLine, which reads the
     * labels' positions from it.
     */
    ArrayList<View> views = new ArrayList<>();
    Context mContext;
    private PurposeOrderLine mLine;
    private int mCurrentIndex = 0;
    private Paint mPaint;

    public PurposeOrderHeader(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PurposeOrderHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PurposeOrderHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public PurposeOrderHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        // ViewGroups skip their own drawing by default; this turns that skipping off.
        this.setWillNotDraw(false);
        LayoutInflater.from(mContext).inflate(R.layout.layout_purpose_order_header, this);
        TextView t;
        t = (TextView)findViewById(R.id.id_tv_po_header_1);
        // Each space becomes a line break, so a two-word label shows on two lines; the second
        // label is left as it is.
        t.setText(t.getText().toString().replace(" ", "\n"));
        t = (TextView)findViewById(R.id.id_tv_po_header_3);
        t.setText(t.getText().toString().replace(" ", "\n"));
        t = (TextView)findViewById(R.id.id_tv_po_header_4);
        t.setText(t.getText().toString().replace(" ", "\n"));
        views.add(findViewById(R.id.id_tv_po_header_1));
        views.add(findViewById(R.id.id_tv_po_header_2));
        views.add(findViewById(R.id.id_tv_po_header_3));
        views.add(findViewById(R.id.id_tv_po_header_4));
        mLine = (PurposeOrderLine)findViewById(R.id.id_line_po_header);
        mLine.setViews(views);

        mPaint = new Paint();
        mPaint.setColor(0xff6600);
        mPaint.setStrokeWidth(10);

        setCurrentIndex(0);
    }


    public void setCurrentIndex(int index) {
        // An index past the end is clamped to the last step, e.g. 7 becomes 3 with four labels.
        if (index >= views.size()) {
            index = views.size() - 1;
        }
        mCurrentIndex = index;
        mLine.setCurrentIndex(index);

        // Example: index 1 colours labels 0 and 1 orange and labels 2 and 3 color_value_c.
        for (int i = 0; i < index + 1; i++) {
            if (views.get(i) instanceof TextView) {
                ((TextView)views.get(i)).setTextColor(getResources().getColor(R.color.orange));
            }
        }

        for (int i = index + 1; i < views.size(); i++) {
            if (views.get(i) instanceof TextView) {
                ((TextView)views.get(i)).setTextColor(
                        getResources().getColor(R.color.color_value_c));
            }
        }


    }


}
