/*
 * Builds a product card in code: a vertical stack with an image on top and three text rows below
 * for the name, the MOQ line and the price. All three constructors end in init, which creates,
 * styles and adds the four children once, guarded by mInited. The show methods then only push
 * content into those children, so they rely on init having run, which every constructor ensures.
 * In the layout editor preview, init also fills the card with sample content.
 */
package android.alibaba.products.overview.view;

import android.alibaba.products.R;
import android.content.Context;
import androidx.annotation.NonNull;
import com.google.android.material.internal.ForegroundLinearLayout;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.intl.android.picture.widget.LoadableSquareImageViewBaseWidth;

/**
 * product item
 */
public class RubikProductionView extends ForegroundLinearLayout {
    /**
     * Maximum visible lines for the name, MOQ and price rows, equal to the numbers init passes to
     * setMaxLines.
     */
    public static final int _MAX_NAME_LINE = 2;
    public static final int _MAX_MOQ_LINE = 1;
    public static final int _MAX_PRICE_LINE = 1;

    /**
     * Set on the first init call so a second call cannot add another set of children.
     */
    private boolean mInited = false;
    private LoadableImageView mImageView;
    private TextView mNameTv;
    private TextView mMoqTv;
    private TextView mPriceTv;

    public RubikProductionView(Context pContext) {
        super(pContext);
        init();
    }

    public RubikProductionView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init();
    }

    public RubikProductionView(Context pContext, AttributeSet pAttrs, int pDefStyleAttr) {
        super(pContext, pAttrs, pDefStyleAttr);
        init();
    }

    /**
     * Each call returns a new wrap-content params object, so each text row can get its own margins
     * without changing the others.
     */
    public LinearLayoutCompat.LayoutParams buildLayoutParams () {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void init () {
        if (mInited) {
            return ;
        }

        mInited = true;
        // A foreground drawable is drawn over all children, so it covers the image and the text
        // rows alike.
        setForeground(getResources().getDrawable(R.drawable.button_home_cell));

        setOrientation(LinearLayout.VERTICAL);
        setPadding((int)getResources().getDimension(R.dimen.dimen_standard_s2),
                (int)getResources().getDimension(R.dimen.dimen_standard_s2),
                (int)getResources().getDimension(R.dimen.dimen_standard_s2),
                (int)getResources().getDimension(R.dimen.dimen_standard_s2));

        // The image fills the card's width inside the padding and uses a wrap-content height.
        mImageView = new LoadableSquareImageViewBaseWidth(getContext());
        final int LAYOUT_SIZE = (int) getResources().getDimension(R.dimen.dp_172);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mImageView.setLayoutParams(layoutParams);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The loader is given 500 as the required width and height.
        mImageView.setMaxRequiredWidth(500);
        mImageView.setMaxRequiredHeight(500);
        addView(mImageView);

        mNameTv = new TextView(getContext());
        LayoutParams textLayoutParams =buildLayoutParams();
        // An s2 top margin separates the name from the image. The MOQ and price rows below use the
        // smaller s1 spacing, and the price row also gets an s1 bottom margin.
        textLayoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.dimen_standard_s2), 0, 0);
        mNameTv.setLayoutParams(textLayoutParams);
        // The unit is PX because getDimension already returns pixels, so the size is not scaled a
        // second time.
        mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_standard_body1));
        mNameTv.setTextColor(getResources().getColor(R.color.color_standard_N2_4));
        mNameTv.setMaxLines(2);
        addView(mNameTv);

        mMoqTv = new TextView(getContext());
        LayoutParams moqTextLayoutParams = buildLayoutParams();
        moqTextLayoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.dimen_standard_s1), 0, 0);
        mMoqTv.setLayoutParams(moqTextLayoutParams);
        mMoqTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_standard_caption));
        mMoqTv.setTextColor(getResources().getColor(R.color.color_standard_N2_2));
        mMoqTv.setMaxLines(1);
        addView(mMoqTv);

        mPriceTv = new TextView(getContext());
        LayoutParams priceTextLayoutParams =buildLayoutParams();
        priceTextLayoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.dimen_standard_s1), 0, (int)getResources().getDimension(R.dimen.dimen_standard_s1));
        mPriceTv.setLayoutParams(priceTextLayoutParams);
        mPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_standard_caption));
        mPriceTv.setTextColor(getResources().getColor(R.color.color_standard_N2_2));
        mPriceTv.setMaxLines(1);
        addView(mPriceTv);

        // This branch runs only in the layout editor preview, where sample text and an image show
        // the card at a realistic size.
        if (isInEditMode()) {
            mImageView.setImageResource(R.drawable.ic_face_avatar);
            mNameTv.setText("Name1234567890-1234567890-");
            mMoqTv.setText("Moq:1 piece");
            mPriceTv.setText("US $0.01-3.99/Piece");
        }
    }

    /**
     * Loading from the given path is delegated to the loadable image view.
     */
    public void showImage (@NonNull String pImgPath) {
        mImageView.load(pImgPath);
    }

    public void showName (@NonNull String pProdName) {
        mNameTv.setText(pProdName);
    }

    /**
     * The raw moq value is the format argument of the rubik_production_moq string resource, not
     * the whole text.
     */
    public void showMoq (@NonNull String moq) {
        mMoqTv.setText(getContext().getString(R.string.rubik_production_moq, moq));
    }

    /**
     * A null or empty price shows "-" instead of a blank row. For example, "" shows "-", and "US
     * $1.00" is shown as given.
     */
    public void showPrice (String price) {
        if (TextUtils.isEmpty(price)) {
            mPriceTv.setText("-");
        } else {
            mPriceTv.setText(price);
        }
    }



}
