/*
 * Drives an in-screen numeric keypad for the order price-change screen, editing one EditText in
 * one of four modes: an item's discount amount, its discount rate, an extra fee added to the
 * receipts total, or a shortcut final total for the whole order. The static bind methods hook a
 * field's touch events; on a press-down on a focusable field they build a new instance, which
 * finds the keypad and summary views in the Activity, wires its listeners onto the keys, registers
 * itself with the fragment and shows the keypad. Each key press edits the text under that mode's
 * limits and, except in shortcut mode, at once recomputes the change line and receipts total. In
 * shortcut mode commitInput spreads the entered total across all order items in proportion to
 * their current totals, then puts the rounding leftover on the item with the largest total. Two
 * static lists hold a snapshot and a working copy of the items and are shared by every instance
 * until the clear methods empty them.
 */
package com.taobao.daldafen.ui.common;

import com.taobao.qianniu.ui.common.ChangePriceMainFragment;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.TradeOrderItemDetail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

public class CustomKeyboardView {
    /**
     * Postage read from the post-fee field in initViews, with blank or "-" read as 0.00;
     * updateDiscount adds it to the receipts base, and commitInput subtracts it from the target
     * and sets it to zero when the entered total is below it.
     */
    private BigDecimal inputAmount;
    private Activity mActivity;
    /**
     * Exclusive upper bound for an amount typed in MODE_DISCOUNT_FEE while the item is not
     * adjust-selected; checked in checkDiscountInput.
     */
    private double price;
    /**
     * Field the keys write into; every key handler reads its current text first and works from
     * that string.
     */
    private EditText inputEditText;
    private CheckBox itemCheckBox;
    /**
     * Row view of the edited item; updateDiscount writes the derived rate or discount amount into
     * its fields in both discount modes.
     */
    private View itemView;
    private LinearLayout moreInfoLayout;
    private LinearLayout changePriceBtnLayout;
    private LinearLayout keyboardLayout;
    private LinearLayout keyFullLayout;
    private LinearLayout postFreeLayout;
    private LinearLayout priceCalculateLayout;
    private LinearLayout priceReceiptsLayout;
    private View priceSplitLine;
    private View keyboardSplitLine;

    static {
        ReportUtil.by(56545555);
    }

    private static BigDecimal leastPrice = new BigDecimal("0.01");//最小的总价格
    /**
     * Snapshot of the adapter items taken on the first shortcut commit; each later commit restarts
     * from this snapshot, so repeated commits are not applied on top of each other. Being static
     * it is shared by all instances and lives until clearBackupItems empties it.
     */
    private static ArrayList<TradeOrderItemDetail> backupItems = new ArrayList<TradeOrderItemDetail>();
    /**
     * Scratch copies that commitInput rewrites; restoreItems rebuilds them from backupItems before
     * each later commit, and syncItemFees copies their fees back onto the adapter items.
     */
    private static ArrayList<TradeOrderItemDetail> workingItems = new ArrayList<TradeOrderItemDetail>();
    private static final String DEFAULT_RATE_TEXT = "10";

    int savedListTop;
    /**
     * Adapter index of the edited item; the short constructor leaves it at 0, so a shortcut commit
     * reads the order-level discount from item 0.
     */
    int position;
    /**
     * One of the MODE_ constants; it picks the digit limits in the key listener, the recalculation
     * after each key, and which areas showKeyboard hides.
     */
    private int mode;
    /**
     * Set by showKeyboard and cleared by hideKeyboard; the shortcut label only commits while it is
     * true.
     */
    private boolean isShow = false;
    /**
     * False when initViews could not parse the receipts or postage text; the bind methods then
     * neither register nor show this instance.
     */
    private boolean initSuccess = false;

    TextView receiptsNumText;
    private BigDecimal receiptsAmount;
    TextView paymentCaculationTxt;
    TextView totalOrderDiscountTxtview;
    TextView paymentCaculationNum;
    EditText postFeeInput;
    EditText priceInputText;
    LinearLayout keyboardRightLayout;
    LinearLayout firstRowLayout;
    LinearLayout secondRowLayout;
    LinearLayout thirdRowLayout;
    LinearLayout fourthRowLayout;
    ListView orderListView;
    ImageView deleteButton;
    ImageView clearButton;
    int spareIndex;
    Button okButton;
    TextView shortcutTextView;

    View oneKeyView;
    View twoKeyView;
    View threeKeyView;
    View fourKeyView;
    View fiveKeyView;
    View sixKeyView;
    View sevenKeyView;
    View eightKeyView;
    View nineKeyView;
    View zeroKeyView;
    View pointKeyView;

    private int actionBarHeight = 40;

    //非调价项，调价以外所有子单的负降和正增总和
    BigDecimal otherItemsFee = BigDecimal.ZERO;

    private LinearLayout shortcutLayout;

    /**
     * MODE_DISCOUNT_RATE takes a rate on a 0 to 10 scale where 10 leaves the price unchanged and
     * 8.5 takes 15 percent off; MODE_SHORTCUT applies nothing until the entry is committed.
     */
    public static final int MODE_DISCOUNT_FEE = 1;
    public static final int MODE_DISCOUNT_RATE = 2;
    public static final int MODE_ADJUST_FEE = 3;
    public static final int MODE_SHORTCUT = 4;
    private static final int ROW_HEIGHT = 70;
    /**
     * Pixel height forced on each of the four key rows in the compact layout chosen by initViews.
     */
    private static final int BUTTON_HEIGHT = 90;
    /**
     * Used as the pixel height of the right-hand key column in the compact layout, where that
     * column also gets zero width and weight 1.
     */
    private static final int KEYBOARD_LAYOUT_WEIGHT = 360;

    /**
     * Used for editing one list row: price bounds a typed discount amount and position picks the
     * adapter item. The views are only usable when initSuccess ends true.
     */
    public CustomKeyboardView(Activity activity, Context context, View itemView, EditText inputEditText, CheckBox itemCheckBox, double price, int position, int mode) {
        this.mActivity = activity;
        this.price = price;
        this.inputEditText = inputEditText;
        this.itemView = itemView;
        this.itemCheckBox = itemCheckBox;
        this.position = position;
        this.mode = mode;

        // Callers must check isInitSuccess before showKeyboard, since a failed init returns before
        // the keys and most views are looked up.
        this.initSuccess = initViews(activity);
    }

    /**
     * Used by bindShortcutKeyboard; itemView and itemCheckBox stay null and position stays 0, so
     * it fits modes that never touch the row views, such as MODE_SHORTCUT.
     */
    public CustomKeyboardView(Activity actvity, Context context, EditText inputEditText, int mode) {
        this.mActivity = actvity;
        this.price = price;
        this.inputEditText = inputEditText;
        this.mode = mode;

        this.initSuccess = initViews(actvity);
    }

    /**
     * 初始化控件，填充内容.
     */
    private boolean initViews(Activity activity) {
        // Every lookup goes through the Activity, not itemView, so all instances share the same
        // keypad and summary views and each new instance rebinds them.
        moreInfoLayout = (LinearLayout) activity.findViewById(R.id.more_info_layout);
        changePriceBtnLayout = (LinearLayout) activity.findViewById(R.id.changeprice_btn_layout);
        keyboardLayout = (LinearLayout) activity.findViewById(R.id.keyboard_layout);
        keyFullLayout = (LinearLayout) activity.findViewById(R.id.key_full_layout);
        postFreeLayout = (LinearLayout) activity.findViewById(R.id.post_free_layout);
        priceSplitLine = activity.findViewById(R.id.price_split_line);

        priceCalculateLayout = (LinearLayout) activity.findViewById(R.id.price_caculate_layout);
        priceReceiptsLayout = (LinearLayout) activity.findViewById(R.id.price_receipts_layout);
        keyboardSplitLine = activity.findViewById(R.id.keyboard_split_line);

        orderListView = (ListView) activity.findViewById(R.id.order_item_list);
        paymentCaculationNum = (TextView) activity.findViewById(R.id.order_price_calc_change);
        receiptsNumText = (TextView) activity.findViewById(R.id.txt_price_receipts_num);
        // The receipts label must hold a plain number; otherwise the toast shows and false stops
        // the bind methods from using this instance.
        try {
            receiptsAmount = new BigDecimal(receiptsNumText.getText().toString());
        } catch (Exception e) {
            ToastUtils.showShort(mActivity, R.string.illegal_char);
            return false;
        }
        priceInputText = (EditText) activity.findViewById(R.id.price_input_text);

        postFeeInput = (EditText) mActivity.findViewById(R.id.img_disable_input_post_fee);
        totalOrderDiscountTxtview = (TextView) mActivity.findViewById(R.id.total_order_discount);

        firstRowLayout = (LinearLayout) mActivity.findViewById(R.id.first_row_layout);
        secondRowLayout = (LinearLayout) mActivity.findViewById(R.id.second_row_layout);
        thirdRowLayout = (LinearLayout) mActivity.findViewById(R.id.third_row_layout);
        fourthRowLayout = (LinearLayout) mActivity.findViewById(R.id.fourth_row_layout);
        keyboardRightLayout = (LinearLayout) mActivity.findViewById(R.id.keyboard_right_layout);

        // The first time through, each of these two layouts stores its inflated LayoutParams in
        // its tag; the else branch below uses them to undo a compact layout set by an earlier
        // instance.
        if (firstRowLayout.getTag() == null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstRowLayout.getLayoutParams();
            firstRowLayout.setTag(params);
        }
        if (keyboardRightLayout.getTag() == null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardRightLayout.getLayoutParams();
            keyboardRightLayout.setTag(params);
        }

        // Three or more trades outside shortcut mode switch to the compact layout: every row gets
        // full width and BUTTON_HEIGHT, and the right column gets zero width, weight 1 and
        // KEYBOARD_LAYOUT_WEIGHT as height.
        if ((mode != MODE_SHORTCUT) && (ChangePriceMainFragment.getTradeListCount() >= 3)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_HEIGHT);

            firstRowLayout.setLayoutParams(params);
            secondRowLayout.setLayoutParams(params);
            thirdRowLayout.setLayoutParams(params);
            fourthRowLayout.setLayoutParams(params);

            LinearLayout.LayoutParams rightparams = new LinearLayout.LayoutParams(0,
                    KEYBOARD_LAYOUT_WEIGHT, 1);
            keyboardRightLayout.setLayoutParams(rightparams);
        } else {
            // All four rows take the first row's stored params, so they end up sized as the first
            // row was at inflation.
            LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) firstRowLayout.getTag();
            if (tempParam != null) {
                firstRowLayout.setLayoutParams(tempParam);
                secondRowLayout.setLayoutParams(tempParam);
                thirdRowLayout.setLayoutParams(tempParam);
                fourthRowLayout.setLayoutParams(tempParam);
            }

            LinearLayout.LayoutParams tempParamRight = (LinearLayout.LayoutParams) keyboardRightLayout.getTag();
            if (tempParamRight != null) {
                keyboardRightLayout.setLayoutParams(tempParamRight);
            }
        }

        // Blank or a lone "-" counts as 0.00 postage; any other text that BigDecimal cannot parse
        // makes init fail.
        String inputNumString = postFeeInput.getText().toString();
        String inputNum;
        inputNum = (inputNumString.equals("") || inputNumString.equals("-"))
                ? "0.00" : inputNumString;

        try {
            inputAmount = new BigDecimal(inputNum);
        } catch (Exception e) {
            ToastUtils.showShort(mActivity, R.string.illegal_char);
            return false;
        }

        // In shortcut mode the shortcut label doubles as a commit button.
        if (mode == MODE_SHORTCUT) {
            shortcutLayout = (LinearLayout) activity.findViewById(R.id.shortcut_layout);
            shortcutTextView = (TextView) activity.findViewById(R.id.shortcut_text_view);

            shortcutTextView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acts only while the label is visible and this keypad is showing; the
                            // keypad is hidden before the entry is committed.
                            if ((shortcutTextView.getVisibility() == View.VISIBLE)
                                    && isShow()) {
                                hideKeyboard();
                                commitInput(inputEditText);
                            }
                        }
                    }
            );
        }
        paymentCaculationTxt = (TextView) activity.findViewById(R.id.order_price_calc_txt);

        // Taken once at init, so edits made to other items after this point are not seen by this
        // instance.
        otherItemsFee = calcOtherItemsDiscount();
        zeroKeyView = activity.findViewById(R.id.btn_0);
        oneKeyView = activity.findViewById(R.id.btn_1);
        twoKeyView = activity.findViewById(R.id.btn_2);
        threeKeyView = activity.findViewById(R.id.btn_3);
        fourKeyView = activity.findViewById(R.id.btn_4);
        fiveKeyView = activity.findViewById(R.id.btn_5);
        sixKeyView = activity.findViewById(R.id.btn_6);
        sevenKeyView = activity.findViewById(R.id.btn_7);
        eightKeyView = activity.findViewById(R.id.btn_8);
        nineKeyView = activity.findViewById(R.id.btn_9);
        pointKeyView = activity.findViewById(R.id.btn_point);
        deleteButton = (ImageView) activity.findViewById(R.id.btn_delete);
        clearButton = (ImageView) activity.findViewById(R.id.btn_clear);
        okButton = (Button) activity.findViewById(R.id.btn_ok);

        // One listener serves all digit, point, clear and delete keys and dispatches on the view
        // id; setOnClickListener replaces any earlier listener, so key presses go to the newest
        // instance.
        KeyBoardKeyClickListener keyBoardListener = new KeyBoardKeyClickListener();
        zeroKeyView.setOnClickListener(keyBoardListener);
        oneKeyView.setOnClickListener(keyBoardListener);
        twoKeyView.setOnClickListener(keyBoardListener);
        threeKeyView.setOnClickListener(keyBoardListener);
        fourKeyView.setOnClickListener(keyBoardListener);
        fiveKeyView.setOnClickListener(keyBoardListener);
        sixKeyView.setOnClickListener(keyBoardListener);
        sevenKeyView.setOnClickListener(keyBoardListener);
        eightKeyView.setOnClickListener(keyBoardListener);
        nineKeyView.setOnClickListener(keyBoardListener);
        pointKeyView.setOnClickListener(keyBoardListener);
        clearButton.setOnClickListener(keyBoardListener);
        deleteButton.setOnClickListener(keyBoardListener);

        OkKeyBoardKeyClickListener okKeyBoardListener = new OkKeyBoardKeyClickListener();
        okButton.setOnClickListener(okKeyBoardListener);
        return true;
    }

    /**
     * Hides the price summary, extra info and price buttons to make room, keeping the post-fee row
     * only in MODE_ADJUST_FEE; hideKeyboard undoes this.
     */
    public void showKeyboard() {
        savedListTop = orderListView.getTop();

        priceSplitLine.setVisibility(View.GONE);
        moreInfoLayout.setVisibility(View.GONE);
        changePriceBtnLayout.setVisibility(View.GONE);
        if (mode != MODE_ADJUST_FEE) {
            postFreeLayout.setVisibility(View.GONE);
        }

        if (mode == MODE_ADJUST_FEE) {
            // Focus plus a cursor at the end, since digits are always appended to the end of the
            // text.
            inputEditText.requestFocusFromTouch();
            inputEditText.setSelection(inputEditText.getText().toString().length());  //将光标移至文字末尾
        }
        // Shortcut mode also hides the totals and the order list and puts the cursor at the start,
        // as bindShortcutKeyboard does.
        if (mode == MODE_SHORTCUT) {
            shortcutLayout.setVisibility(View.VISIBLE);
            priceCalculateLayout.setVisibility(View.GONE);
            priceReceiptsLayout.setVisibility(View.GONE);
            orderListView.setVisibility(View.GONE);

            inputEditText.requestFocusFromTouch(); //获取焦点
            inputEditText.setSelection(0);  //将光标移至文字开头
        }
        keyFullLayout.setVisibility(View.VISIBLE);
        keyboardLayout.setVisibility(View.VISIBLE);
        keyboardSplitLine.setVisibility(View.VISIBLE);

        // The row at position is marked for redraw while the keypad is up; hideKeyboard clears the
        // flag.
        if (mode == MODE_DISCOUNT_RATE || mode == MODE_DISCOUNT_FEE) {
            ((TradeOrderItemDetail) orderListView.getAdapter().getItem(position)).isRedraw = true;
        }
        isShow = true;
    }

    /**
     * The post-fee row is made visible in every mode, while the totals and list are only restored
     * in shortcut mode, the only mode that hid them.
     */
    public void hideKeyboard() {
        priceSplitLine.setVisibility(View.VISIBLE);
        moreInfoLayout.setVisibility(View.VISIBLE);
        changePriceBtnLayout.setVisibility(View.VISIBLE);
        postFreeLayout.setVisibility(View.VISIBLE);

        keyboardLayout.setVisibility(View.GONE);
        if (mode == MODE_SHORTCUT) {
            priceCalculateLayout.setVisibility(View.VISIBLE);
            priceReceiptsLayout.setVisibility(View.VISIBLE);
            orderListView.setVisibility(View.VISIBLE);
            shortcutLayout.setVisibility(View.GONE);
        }
        keyFullLayout.setVisibility(View.GONE);
        keyboardSplitLine.setVisibility(View.GONE);

        if (mode == MODE_DISCOUNT_RATE || mode == MODE_DISCOUNT_FEE) {
            ((TradeOrderItemDetail) orderListView.getAdapter().getItem(position)).isRedraw = false;
        }

        isShow = false;
    }

    private class OkKeyBoardKeyClickListener implements View.OnClickListener {
        static {
            ReportUtil.by(1577833585);
            ReportUtil.by(-1201612728);
        }

        @Override
        public void onClick(View v) {
            // The keypad closes first and a blank field is then set to 0.00. Only shortcut mode
            // commits here, since the other modes have already applied every key press.
            hideKeyboard();

            String inputString = inputEditText.getText().toString();
            if (!StringUtils.isNotBlank(inputString)) {
                inputEditText.setText("0.00");
            }
            if (mode == MODE_SHORTCUT) {
                commitInput(inputEditText);
            }
        }
    }

    /**
     * True when the edited item's adjustSelected flag is off; updateDiscount then books the typed
     * value as a discount, otherwise as an adjustment. Read from the adapter on each call, so it
     * follows the item's current flag.
     */
    private boolean isNotAdjustSelected() {
        return !((TradeOrderItemDetail) orderListView.getAdapter().getItem(position)).adjustSelected;

    }

    private class KeyBoardKeyClickListener implements View.OnClickListener {
        static {
            ReportUtil.by(757388981);
            ReportUtil.by(-1201612728);
        }

        @Override
        public void onClick(View currentButton) {
            // inputStr is the text before this key; MODE_ADJUST_FEE needs it to work out the
            // change.
            int id = currentButton.getId();
            String inputStr = inputEditText.getText().toString();
            // Ids other than the ten digits are handled here: clear, delete and point.
            if ((id != R.id.btn_0)
                    && (id != R.id.btn_1)
                    && (id != R.id.btn_2)
                    && (id != R.id.btn_3)
                    && (id != R.id.btn_4)
                    && (id != R.id.btn_5)
                    && (id != R.id.btn_6)
                    && (id != R.id.btn_7)
                    && (id != R.id.btn_8)
                    && (id != R.id.btn_9)) {
                // Clear only hides the keypad; the text stays, and the mode's update below still
                // runs on it.
                if (id == R.id.btn_clear) {
                    hideKeyboard();
                } else if (id == R.id.btn_delete) {
                    // An empty field makes delete a no-op that skips the update; otherwise the
                    // last character goes and the totals are recalculated from the shorter text.
                    if (!StringUtils.isNotBlank(inputStr)) {
                        inputEditText.setSelection(inputEditText.getText().toString().length());
                        return;
                    } else {
                        inputEditText.setText(inputStr.substring(0, inputStr.length() - 1));
                    }
                } else if (id == R.id.btn_point) {
                    // A point is refused on an empty field or when the text already holds one, so
                    // the text never starts with a point or holds two.
                    if (!StringUtils.isNotBlank(inputStr)) {
                        inputEditText.setSelection(inputEditText.getText().toString().length());
                        return;
                    } else if (inputStr.endsWith(".") || inputStr.contains(".")) {
                        inputEditText.setSelection(inputEditText.getText().toString().length());
                        return;
                    } else {
                        inputEditText.setText(inputStr + ".");
                    }
                }
            } else {//数字键
                // The digit comes from the key's label, so each digit key must be a TextView whose
                // text is that digit.
                String clickedText = ((TextView) currentButton).getText().toString();
                switch (mode) {
                    case MODE_ADJUST_FEE:
                        // 最多保留两位小数
                        if (StringUtils.isNotBlank(inputStr)) {
                            // Caps input at two decimals: for "12.34" the point is at 2 and ".34"
                            // has length 3, so a further digit is dropped. A point can never come
                            // first, so the index is above 0 whenever one exists.
                            int pointIndex = inputStr.indexOf(".");
                            if ((pointIndex > 0) && (inputStr.substring(pointIndex).length() >= 3)) {
                                return;
                            }
                            inputEditText.setText(inputStr + clickedText);
                        } else {
                            inputEditText.setText(clickedText);
                        }
                        break;
                    case MODE_DISCOUNT_RATE:
                        try {
                            // The candidate must stay within 4 characters and at most 10: "9.5"
                            // plus "5" gives "9.55", accepted; "1" plus "1" gives 11, refused.
                            double tempRate = Double.parseDouble(inputStr + clickedText);
                            if (((inputStr + clickedText).length() > 4) || (tempRate > 10)) {
                                // A refused digit leaves the text unchanged but does not return,
                                // so the update below runs again on the same text.
                                inputEditText.setSelection(inputEditText.getText().toString().length());
                            } else {
                                inputEditText.setText(inputStr + clickedText);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(mActivity, R.string.illegal_char);
                            return;
                        }
                        break;
                    case MODE_DISCOUNT_FEE:
                        // checkDiscountInput applies the two-decimal cap and the price bound; a
                        // refused digit returns without recalculating.
                        if (checkDiscountInput(inputStr, clickedText)) {
                            if (StringUtils.isNotBlank(inputStr)) {
                                inputEditText.setText(inputStr + clickedText);
                            } else {
                                inputEditText.setText(inputStr + clickedText);
                            }
                        } else {
                            inputEditText.setSelection(inputEditText.getText().toString().length());
                            return;
                        }
                        break;
                    case MODE_SHORTCUT:

                        // checkLengthInput caps the text at 9 characters; a refused digit returns
                        // without changes.
                        if (checkLengthInput(inputStr, clickedText)) {
                            if (StringUtils.isNotBlank(inputStr)) {
                                inputEditText.setText(inputStr + clickedText);
                            } else {
                                inputEditText.setText(inputStr + clickedText);
                            }
                        } else {
                            inputEditText.setSelection(inputEditText.getText().toString().length());
                            return;
                        }
                        break;
                }
            }

            //业务逻辑
            switch (mode) {
                // Discount modes recompute from the whole new text; the fee mode passes old and
                // new text so only their difference moves the receipts total; shortcut mode waits
                // for a commit.
                case MODE_DISCOUNT_FEE:
                case MODE_DISCOUNT_RATE:
                    updateDiscount(inputEditText.getText().toString());
                    break;
                case MODE_ADJUST_FEE:
                    updatePaymentAdd(inputStr, inputEditText.getText().toString());
                    break;
                case MODE_SHORTCUT:

                    break;
            }

            inputEditText.setSelection(inputEditText.getText().toString().length());  //将光标移至文字末尾
        }

    }

    /**
     * Accepts while the text is blank or shorter than 9 characters, so the result is at most 9
     * characters, point included; clickedText does not affect the result. Example: 8 characters
     * plus a digit gives 9 and passes, and with 9 characters the next digit is refused.
     */
    private boolean checkLengthInput(String inputStr, String clickedText) {
        boolean checkResult = false;
        if (!StringUtils.isNotBlank(inputStr)) {
            checkResult = true;
        } else if (inputStr.length() < 9) {
            checkResult = true;
        } else {
            checkResult = false;
        }

        return checkResult;
    }

    /**
     * Returns whether appending clickedText keeps a valid discount amount: at most two decimals
     * and, for an item that is not adjust-selected, below price. With price 50, "4" then "9" gives
     * 49 and passes, while "5" then "0" gives 50 and fails; an adjust-selected item has no upper
     * bound here.
     */
    private boolean checkDiscountInput(String inputStr, String clickedText) {
        if (StringUtils.isNotBlank(inputStr)) {
            int pointIndex = inputStr.indexOf(".");
            if ((pointIndex > 0) && (inputStr.substring(pointIndex).length() >= 3)) {
                return false;
            }
        } else {
            inputStr = "";
        }

        inputStr += clickedText;
        try {
            double discount = Double.parseDouble(inputStr);
            if (isNotAdjustSelected() && (discount >= price)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            ToastUtils.showShort(mActivity, R.string.illegal_char);
            return false;
        }

    }

    /**
     * Moves the receipts total by the difference between the new and the previous fee text, and
     * rewrites the part of the calculation label after its "+" with the new value.
     */
    private void updatePaymentAdd(String oldValue, String newValue) {

        // Blank counts as 0.00 and a trailing point gets a 0, so "5." becomes "5.0" and half-typed
        // values still parse.
        if (StringUtils.isBlank(oldValue)) {
            oldValue = "0.00";
        }
        if (oldValue.endsWith(".")) {
            oldValue = oldValue + "0";
        }
        if (!StringUtils.isNotBlank(newValue)) {
            newValue = "0.00";
        }
        if (newValue.endsWith(".")) {
            newValue = newValue + "0";
        }

        if (isNumeric(oldValue) && isNumeric(newValue)) {
            // The total is read back from the label on each call, so successive key presses build
            // on each other: receipts 100.00, old "5" and new "5.5" give 100 + 5.50 - 5 = 100.50.
            BigDecimal receiptsNum = new BigDecimal(receiptsNumText.getText().toString());
            String newPaymentCalcString = paymentCaculationTxt.getText().toString();
            // Needs a '+' in the label; the text before the first '+' is kept and everything after
            // it becomes "+" followed by the new value.
            newPaymentCalcString = newPaymentCalcString.substring(0, newPaymentCalcString.indexOf('+')) + "+" + newValue;
            BigDecimal tempNum = new BigDecimal(newValue).setScale(2, RoundingMode.HALF_UP);
            BigDecimal tempOldNum = new BigDecimal(oldValue);
            String priceStr = receiptsNum.add(tempNum).subtract(tempOldNum).setScale(2, RoundingMode.HALF_UP).toString();
            receiptsNumText.setText(priceStr);
            priceInputText.setHint(priceStr);
            paymentCaculationTxt.setText(newPaymentCalcString);
        } else {
            ToastUtils.showShort(mActivity, R.string.illegal_char);
            return;
        }
    }

    /**
     * 根据输入的折扣(率或分)更新界面.
     */
    private void updateDiscount(String discount) {
        double tempD;
        try {
            // A trailing point becomes ".0" and blank counts as 0, so a value still being typed,
            // such as "8.", is read as 8.0.
            if (discount.endsWith(".")) {
                discount = discount + "0";
            }
            tempD = StringUtils.isNotBlank(discount) ? Double.parseDouble(discount) : 0;
        } catch (Exception e) {
            ToastUtils.showShort(mActivity, R.string.illegal_char);
            return;
        }

        // The item is fetched from the adapter, so the fees set below land directly on the list
        // data.
        TradeOrderItemDetail item = (TradeOrderItemDetail) orderListView.getAdapter().getItem(position);

        //单价
        double tempDouble = item.getPrice();
        //子单数量
        int orderCount = item.getNumber();
        //标准金额
        BigDecimal basePrice = new BigDecimal(tempDouble * orderCount);
        //自定输入值
        BigDecimal inputValue = new BigDecimal(tempD).setScale(2, RoundingMode.HALF_UP);
        BigDecimal discountTotalTemp = BigDecimal.ZERO;

        switch (mode) {
            case MODE_DISCOUNT_FEE:
                if (isNotAdjustSelected()) {
                    // With a zero base no rate can be derived, so only a toast is shown; the
                    // amount is still booked below.
                    if (basePrice.equals(BigDecimal.ZERO)) {
                        ToastUtils.showShort(mActivity,
                                AppContext.getInstance().getContext().getString(R.string.custom_keyboard_total_order_price_is_));
                    } else {
                        // Rate = (1 - amount / base) x 10 to two places: base 200 and amount 30
                        // give 1 - 0.15000 = 0.85, times 10 = 8.50, shown in the row's rate field.
                        Double disRate = BigDecimal.ONE.subtract(inputValue.divide(basePrice, 5,
                                RoundingMode.HALF_UP)).multiply(BigDecimal.TEN).setScale(2, RoundingMode.HALF_UP).doubleValue();
                        TextView editTextRate = (TextView) itemView.findViewById(R.id.img_disable_input_fee);
                        editTextRate.setText(disRate.toString());
                    }
                }
                discountTotalTemp = inputValue.setScale(2, RoundingMode.HALF_UP);
                break;
            case MODE_DISCOUNT_RATE:
                // Amount = (1 - rate / 10) x base: rate 8.5 on a base of 200 gives (1 - 0.85) x
                // 200 = 30.00, shown in the row's amount field.
                discountTotalTemp = (BigDecimal.ONE.subtract(inputValue.divide(BigDecimal.TEN, 5, RoundingMode.HALF_UP))).multiply(basePrice).setScale(2, RoundingMode.HALF_UP);
                TextView editText = (TextView) itemView.findViewById(R.id.img_input_fee);
                editText.setText(discountTotalTemp.toString());
                break;
        }

        BigDecimal priceCaculationResult;
        // A discount is subtracted from the other items' net change and stored as discountFee; for
        // an adjust-selected item the value is added and stored as adjustFee.
        if (isNotAdjustSelected()) {
            priceCaculationResult = otherItemsFee.add(BigDecimal.ZERO.subtract(discountTotalTemp));
            item.setDiscountFee(discountTotalTemp.setScale(2, RoundingMode.HALF_UP).doubleValue());
        } else {
            priceCaculationResult = otherItemsFee.add(discountTotalTemp);
            item.setAdjustFee(discountTotalTemp.doubleValue());
        }

        // Base for the receipts: the item's payment plus postage minus the order-level discount.
        BigDecimal basePriceAndPostFee = new BigDecimal(item.getPayment()).add(inputAmount).subtract(new BigDecimal(item.getTotalOrderDiscount()));

        // Zero or a rise shows in red with a leading "+"; a fall shows in blue, its minus sign
        // coming from BigDecimal's own string.
        if (priceCaculationResult.compareTo(BigDecimal.ZERO) >= 0) {
            paymentCaculationNum.setText("+" + (priceCaculationResult.setScale(2, RoundingMode.HALF_UP).toString()));
            paymentCaculationNum.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_ff0000));
        } else {
            paymentCaculationNum.setText(priceCaculationResult.setScale(2, RoundingMode.HALF_UP).toString());
            paymentCaculationNum.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_44b2ff));
        }

        // Example: payment 200, postage 10, no order discount, other items unchanged and a 30
        // discount give a change of -30.00 and receipts of 180.00.
        String priceStr = basePriceAndPostFee.add(priceCaculationResult).setScale(2, RoundingMode.HALF_UP).toString();
        receiptsNumText.setText(priceStr);
        priceInputText.setHint(priceStr);
    }

    /**
     * Makes touches on editText open this keypad in place of the system one; the listener always
     * returns true, so the field only gets the events forwarded to it here.
     */
    public static void bindDiscountKeyboard(Activity activity, Context context, View itemView, EditText editText,
                                            CheckBox checkBox, double price, int position, int mode) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event before the action is checked, so the text is rewritten
                // even on events other than down and up.
                String currentText = StringUtils.filterUnMeanZero(editText.getText().toString());
                editText.setText(currentText);
                if (editText.isFocusable()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The input type is set to TYPE_NULL while the event is forwarded, so the
                        // field takes focus and cursor placement without raising the soft
                        // keyboard, and is then set back to numeric.
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.onTouchEvent(event);
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setSelection(editText.getText().toString().length());
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        editText.setText(currentText);
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.onTouchEvent(event);
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // A new instance per press-down; it only takes over after a successful
                        // init, when the row's selection flag for the mode is set, the fragment is
                        // given it and it is shown.
                        CustomKeyboardView k = new CustomKeyboardView(activity, context, itemView,
                                editText, checkBox, price, position, mode);
                        if (k.isInitSuccess()) {
                            if (mode == MODE_DISCOUNT_RATE) {
                                //只有在kb初始化且显示的时候才改变状态
                                ((TradeOrderItemDetail) k.getListView().getAdapter().getItem(position)).discountSelect = true;
                            }
                            if (mode == MODE_DISCOUNT_FEE) {
                                ((TradeOrderItemDetail) k.getListView().getAdapter().getItem(position)).discountFeeSelect = true;
                            }
                            ((ChangePriceMainActivity) activity).getChangePriceMainFragment().setCustomKeyboardView(k);
                            k.showKeyboard();
                        }
                    } else {
                        editText.setText(currentText);
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.onTouchEvent(event);
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    editText.setSelection(editText.getText().toString().length());
                } else {
                    editText.setInputType(InputType.TYPE_NULL);
                    editText.onTouchEvent(event);
                }
                return true;
            }

        });
    }

    /**
     * Same touch handling as bindDiscountKeyboard for fields with no row, such as the shortcut
     * total, using the short constructor.
     */
    public static void bindShortcutKeyboard(Activity activity, Context context, EditText editText, int mode) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editText.isFocusable()) {
                    String currentText = StringUtils.filterUnMeanZero(editText.getText().toString());
                    // Unlike the discount binding, the up event returns here, before the selection
                    // is moved.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.onTouchEvent(event);
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        editText.setText(currentText);
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.onTouchEvent(event);
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        CustomKeyboardView k = new CustomKeyboardView(activity, context, editText, mode);
                        if (k.isInitSuccess()) {
                            ((ChangePriceMainActivity) activity).getChangePriceMainFragment().setCustomKeyboardView(k);
                            k.showKeyboard();
                        }
                    } else {
                        editText.setText(currentText);
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.onTouchEvent(event);
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    // Shortcut mode keeps the cursor at the start, matching showKeyboard; other
                    // modes move it to the end.
                    if (mode == MODE_SHORTCUT) {
                        editText.setSelection(0);
                    } else {
                        editText.setSelection(editText.getText().toString().length());
                    }

                } else {
                    editText.setInputType(InputType.TYPE_NULL);
                    editText.onTouchEvent(event);
                }
                return true;
            }

        });
    }

    /**
     * Fills both static lists with separate copies of every adapter item, so changing a working
     * copy leaves the snapshot intact; both lists are cleared first.
     */
    private void backupItems() {
        int count = orderListView.getAdapter().getCount();
        backupItems.clear();
        workingItems.clear();
        for (int i = 0; i < count; i++) {
            TradeOrderItemDetail o = (TradeOrderItemDetail) orderListView.getAdapter().getItem(i);
            TradeOrderItemDetail n = new TradeOrderItemDetail();
            TradeOrderItemDetail m = new TradeOrderItemDetail();
            n.copy(o);
            m.copy(o);
            backupItems.add(n);
            workingItems.add(m);
        }
    }


    /**
     * Rebuilds the working list from fresh copies of the snapshot, leaving the snapshot itself
     * unchanged for the next commit.
     */
    private void restoreItems() {
        int size = backupItems.size();
        workingItems.clear();
        for (int i = 0; i < size; i++) {
            TradeOrderItemDetail item = backupItems.get(i);
            TradeOrderItemDetail n = new TradeOrderItemDetail();
            n.copy(item);
            workingItems.add(n);
        }
    }

    /**
     * Copies results from the working list back onto the adapter items, matched by item id with
     * the first match taken.
     */
    private void syncItemFees() {
        int count = orderListView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TradeOrderItemDetail org = (TradeOrderItemDetail) orderListView.getAdapter().getItem(i);

            Iterator<TradeOrderItemDetail> ite = workingItems.iterator();
            while (ite.hasNext()) {
                TradeOrderItemDetail detail = ite.next();
                if (detail.getItemId() == org.getItemId()) {
                    // A positive adjustment takes precedence; otherwise a non-negative discount is
                    // copied. Total fee and canZeroDiscount are copied in every matched case.
                    if (new BigDecimal(detail.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() > 0) {
                        org.setAdjustFee(detail.getAdjustFee());
                    } else if (new BigDecimal(detail.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() >= 0) {
                        org.setDiscountFee(detail.getDiscountFee());
                    }
                    org.setTotalFee(detail.getTotalFee());
                    org.canZeroDiscount = detail.canZeroDiscount;
                    break;
                }

            }
        }
    }

    /**
     * Spreads the entered order total over the items. Each item's current total is scaled by
     * target goods amount over the sum of current totals; a scaled value above the item's list
     * price becomes an adjustment, below it a discount. A final pass puts the cent left over by
     * rounding on the item with the largest total, then the results go to the adapter and the
     * totals are shown.
     */
    private void commitInput(EditText editText) {
        try {
            String finalAmoutStr = editText.getText().toString();

            if (isNumeric(finalAmoutStr)) {
                // The first commit snapshots the adapter items; later ones start again from that
                // snapshot, so each commit is measured against the same starting fees.
                if (backupItems.size() == 0) {
                    backupItems();
                } else {
                    restoreItems();
                }
                BigDecimal finalAmount = new BigDecimal(finalAmoutStr).setScale(2, RoundingMode.HALF_UP);
                // A negative total is ignored, though the field is still cleared below.
                if (finalAmount.compareTo(BigDecimal.ZERO) >= 0) {
                    int count = backupItems.size();
                    BigDecimal basePriceAmount = BigDecimal.ZERO;
                    BigDecimal currentFeeAmount = BigDecimal.ZERO;
                    BigDecimal[] totalFees = new BigDecimal[backupItems.size()];
                    BigDecimal[] discountFees = new BigDecimal[backupItems.size()];
                    BigDecimal[] adjustFees = new BigDecimal[backupItems.size()];

                    // basePriceAmount sums list prices (price x number) and currentFeeAmount sums
                    // current item totals; the latter is the divisor for the share factor, and if
                    // it is zero the division throws and the outer catch shows the toast.
                    for (int i = 0; i < count; i++) {
                        TradeOrderItemDetail item = workingItems.get(i);
                        //这个应该为合计
                        BigDecimal tempDouble = new BigDecimal(item.getPrice() * item.getNumber());
                        basePriceAmount = basePriceAmount.add(tempDouble);
                        currentFeeAmount = currentFeeAmount.add(new BigDecimal(item.getTotalFee()));
                        totalFees[i] = tempDouble;
                        discountFees[i] = new BigDecimal(item.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP);
                        adjustFees[i] = new BigDecimal(item.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP);

                        item.adjustSelected = false;
                    }
                    // Order-level values come from the item at position, which is item 0 for the
                    // shortcut keypad.
                    TradeOrderItemDetail changedItem = ((ChangePriceOrderItemAdapter) orderListView.getAdapter()).getItem(position);

                    // A total below the postage drops the postage to zero and shows it as "0.0".
                    if (finalAmount.subtract(inputAmount).compareTo(BigDecimal.ZERO) < 0) {
                        inputAmount = BigDecimal.ZERO;
                        postFeeInput.setText(inputAmount.setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    }
                    BigDecimal remainPostFee = new BigDecimal(changedItem.getTotalOrderDiscount());

                    // Target goods amount = total - postage + order discount; dividing it by the
                    // sum of current totals gives the share factor to 8 places. The sign of total
                    // - postage - current totals + order discount then picks raising or lowering.
                    BigDecimal tempAmount = finalAmount.subtract(inputAmount).add(new BigDecimal(changedItem.getTotalOrderDiscount()));

                    //每一元钱均摊的值
                    BigDecimal unitTotal = tempAmount.divide(currentFeeAmount, 8, BigDecimal.ROUND_HALF_UP);

                    //剩余要调的价格=输入金额-邮费-当前子单合计+调整项
                    BigDecimal adjustRemainPrice = finalAmount.subtract(inputAmount).subtract(currentFeeAmount).add(new BigDecimal(changedItem.getTotalOrderDiscount())).setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal adjust = inputAmount;
                    // Example: two items with list prices and current totals of 60 and 40, no
                    // postage and a total of 90: factor 90 / 100 = 0.9 and the remainder -10 means
                    // lowering, so the shares are 54 and 36 and the discounts 6.00 and 4.00.
                    for (int i = 0; i < count; i++) {
                        TradeOrderItemDetail item = workingItems.get(i);

                        BigDecimal tempTotalFee = totalFees[i].setScale(2, BigDecimal.ROUND_HALF_UP);
                        BigDecimal tempOldFee = new BigDecimal(item.getTotalFee()).setScale(2, BigDecimal.ROUND_HALF_UP);
                        BigDecimal tempDiscountFee = new BigDecimal(item.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP);
                        BigDecimal tempAdjustFee = new BigDecimal(item.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP);

                        // Items that already carry a discount: when raising, a share at or above
                        // the list price is booked as an adjustment and one below it as a smaller
                        // discount; when lowering, the discount becomes list price minus share.
                        if (tempDiscountFee.compareTo(BigDecimal.ZERO) > 0) {
                            if (adjustRemainPrice.compareTo(BigDecimal.ZERO) > 0) {
                                //剩余要调大
                                if (tempOldFee.multiply(unitTotal).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(tempTotalFee) >= 0) {
                                    //分摊值已经不小于基准值
                                    item.setAdjustFee(tempOldFee.multiply(unitTotal).subtract(tempTotalFee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                } else {
                                    //分摊值还小于基准值
                                    item.setDiscountFee(tempTotalFee.subtract(tempOldFee.multiply(unitTotal)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                }
                            } else {
                                //剩余要调小
                                BigDecimal temp = tempOldFee.multiply(unitTotal).setScale(2, BigDecimal.ROUND_HALF_UP);
                                // A share rounding to 0.00 marks the item as allowed a zero-price
                                // discount.
                                if (temp.compareTo(BigDecimal.ZERO) == 0) {
                                    item.setDiscountFee(item.getPrice());
                                    item.canZeroDiscount = true;
                                } else {
                                    item.setDiscountFee(tempTotalFee.subtract(tempOldFee.multiply(unitTotal).setScale(2, BigDecimal.ROUND_HALF_UP)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                }
                            }
                        } else if (tempAdjustFee.compareTo(BigDecimal.ZERO) >= 0) {
                            // Items with no discount: raising books share minus list price as an
                            // adjustment; lowering books an adjustment if the share is still above
                            // list price, a discount if it lies between 0 and list price, and the
                            // full list price as discount with canZeroDiscount if it is zero.
                            if (adjustRemainPrice.compareTo(BigDecimal.ZERO) > 0) {
                                //剩余要调大
                                item.setAdjustFee(tempOldFee.multiply(unitTotal).subtract(tempTotalFee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            } else {
                                //剩余要调小
                                BigDecimal temp = tempOldFee.multiply(unitTotal).setScale(2, BigDecimal.ROUND_HALF_UP);
                                if (temp.compareTo(tempTotalFee) > 0) {
                                    item.setAdjustFee(temp.subtract(tempTotalFee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                } else if (temp.compareTo(tempTotalFee) <= 0 && temp.compareTo(BigDecimal.ZERO) > 0) {
                                    item.setDiscountFee(tempTotalFee.subtract(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                } else if (temp.compareTo(BigDecimal.ZERO) == 0) {
                                    item.setDiscountFee(tempTotalFee.doubleValue());
                                    item.canZeroDiscount = true;
                                }
                            }
                        }

                        // The item total is rebuilt as list price minus a positive discount, or
                        // plus a positive adjustment; with neither it keeps its previous total.
                        if (new BigDecimal(item.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                            item.setTotalFee(new BigDecimal(item.getPrice() * item.getNumber() - item.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        } else if (new BigDecimal(item.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                            item.setTotalFee(new BigDecimal(item.getPrice() * item.getNumber() + item.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        }
                    }

                    // Rounding pass: sums each item's rounded list price minus discount plus
                    // adjustment and finds the item with the largest total, the first one on ties.
                    BigDecimal firstCheckAmount = BigDecimal.ZERO;
                    TradeOrderItemDetail maxFeeItem = null;
                    for (int i = 0; i < count; i++) {
                        TradeOrderItemDetail item = workingItems.get(i);
                        firstCheckAmount = firstCheckAmount.add(new BigDecimal(item.getNumber() * item.getPrice() - item.getDiscountFee() + item.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP));
                        if (maxFeeItem == null) {
                            maxFeeItem = item;
                        } else if (maxFeeItem.getTotalFee() < item.getTotalFee()) {
                            maxFeeItem = item;
                        }
                    }
                    // remainPrice is how far that sum overshoots the goods target. Example: three
                    // items with list price and total 10 and an entered total of 20 give a factor
                    // of 0.66666667, shares of 6.67, discounts of 3.33 and a sum of 20.01, so
                    // remainPrice is 0.01.
                    BigDecimal remainPrice = firstCheckAmount.add(inputAmount).subtract(finalAmount).subtract(new BigDecimal(changedItem.getTotalOrderDiscount())).setScale(2, BigDecimal.ROUND_HALF_UP);
                    // changePrice equals the goods target, since the overshoot is taken back out.
                    BigDecimal changePrice = firstCheckAmount.subtract(remainPrice).setScale(2, BigDecimal.ROUND_HALF_UP);

                    // A positive remainder is taken off the largest item by raising its discount
                    // or lowering its adjustment; a negative one is added back by lowering its
                    // discount, turning it into an adjustment when the discount is smaller, or by
                    // raising its adjustment. In the example the discount goes to 3.34 and the
                    // total to 6.66.
                    if ((remainPrice.compareTo(BigDecimal.ZERO) != 0) && maxFeeItem != null) {
                        if (remainPrice.compareTo(BigDecimal.ZERO) > 0 && new BigDecimal(maxFeeItem.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                            maxFeeItem.setDiscountFee(new BigDecimal(maxFeeItem.getDiscountFee() + remainPrice.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        } else if (remainPrice.compareTo(BigDecimal.ZERO) > 0 && new BigDecimal(maxFeeItem.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) >= 0) {
                            maxFeeItem.setAdjustFee(new BigDecimal(maxFeeItem.getAdjustFee() - remainPrice.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        } else if (remainPrice.compareTo(BigDecimal.ZERO) < 0 && new BigDecimal(maxFeeItem.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                            // Example: discount 0.02 and remainder -0.05 clear the discount and
                            // give an adjustment of 0.03.
                            if (new BigDecimal(maxFeeItem.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO.subtract(remainPrice)) < 0) {
                                maxFeeItem.setAdjustFee(new BigDecimal(0 - remainPrice.doubleValue() - maxFeeItem.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                maxFeeItem.setDiscountFee(0d);
                            } else {
                                maxFeeItem.setDiscountFee(new BigDecimal(maxFeeItem.getDiscountFee() + remainPrice.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            }
                        } else if (remainPrice.compareTo(BigDecimal.ZERO) < 0 && new BigDecimal(maxFeeItem.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) >= 0) {
                            maxFeeItem.setAdjustFee(new BigDecimal(0 - remainPrice.doubleValue() + maxFeeItem.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        }

                        if (new BigDecimal(maxFeeItem.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                            maxFeeItem.setTotalFee(new BigDecimal(maxFeeItem.getPrice() * maxFeeItem.getNumber() - maxFeeItem.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        } else if (new BigDecimal(maxFeeItem.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                            maxFeeItem.setTotalFee(new BigDecimal(maxFeeItem.getPrice() * maxFeeItem.getNumber() + maxFeeItem.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        }
                    }

                    // The change line compares the goods target with the list-price sum: below it
                    // shows blue, otherwise red, with "+" only when above. The three-item example
                    // shows -10.00.
                    if (changePrice.subtract(basePriceAmount).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) < 0) {
                        paymentCaculationNum.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_44b2ff));
                    } else {
                        paymentCaculationNum.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_ff0000));
                    }
                    String priceChangeStr;
                    if (changePrice.subtract(basePriceAmount).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                        priceChangeStr = "+" + changePrice.subtract(basePriceAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        priceChangeStr = changePrice.subtract(basePriceAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    }
                    paymentCaculationNum.setText(priceChangeStr);


                    // Results reach the adapter items only here, and notifyDataSetChanged redraws
                    // the list.
                    syncItemFees();
                    // A positive order-level discount is shown with a leading "-".
                    if (changedItem.getTotalOrderDiscount() > 0) {
                        totalOrderDiscountTxtview.setVisibility(View.VISIBLE);
                        totalOrderDiscountTxtview.setText("-" + changedItem.getTotalOrderDiscount());
                    }
                    // The receipts line shows the entered total itself, not a sum of the item
                    // totals.
                    String priceStr = finalAmount.toString();
                    receiptsNumText.setText(priceStr);
                    priceInputText.setHint(priceStr);
                    ((ChangePriceOrderItemAdapter) orderListView.getAdapter()).notifyDataSetChanged();
                }
            } else {
                ToastUtils.showShort(mActivity,
                        AppContext.getInstance().getContext().getString(R.string.custom_keyboard_illegal_characters_please_enter_correct_characters));
            }
            // The field is emptied after any parsed or rejected entry, but not when an exception
            // is caught below.
            editText.setText("");
        } catch (Exception e) {
            ToastUtils.showShort(mActivity,
                    AppContext.getInstance().getContext().getString(R.string.custom_keyboard_illegal_characters_please_enter_correct_characters));
        }
    }


    private void saveLastCommit(BigDecimal[] finals, BigDecimal[] discounts) {
        int count = orderListView.getAdapter().getCount();
        for (int i = 0; i < finals.length && i < count; i++) {
            ((TradeOrderItemDetail) orderListView.getAdapter().getItem(i)).lastCommit = finals[i].floatValue() > 0 ? (double) finals[i].floatValue() : (0 - Math.abs(discounts[i].floatValue()));
        }
    }


    private void applyLastCommit() {
        int count = orderListView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TradeOrderItemDetail item = (TradeOrderItemDetail) orderListView.getAdapter().getItem(i);
            BigDecimal lastCommit = new BigDecimal(item.lastCommit);
            if (lastCommit.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                item.setAdjustFee(lastCommit.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else if (lastCommit.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) < 0) {
                item.setDiscountFee(BigDecimal.ZERO.subtract(lastCommit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else {
                item.setDiscountFee(0d);
            }

            if (new BigDecimal(item.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                item.setTotalFee(new BigDecimal(item.getPrice() * item.getNumber() - item.getDiscountFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else if (new BigDecimal(item.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0) {
                item.setTotalFee(new BigDecimal(item.getPrice() * item.getNumber() + item.getAdjustFee()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }

        }
    }


    //算出已经更改的订单费用
    private BigDecimal calcOtherItemsDiscount() {
        // Net change of all items except the edited one: each adds its adjustment and subtracts
        // its discount, so discounts of 5 and adjustments of 2 give -3.
        BigDecimal result = BigDecimal.ZERO;

        for (int i = 0; i < orderListView.getAdapter().getCount(); i++) {
            if (i != position) {
                TradeOrderItemDetail item = (TradeOrderItemDetail) orderListView.getAdapter().getItem(i);
                result = result.subtract(new BigDecimal(item.getDiscountFee())).add(new BigDecimal(item.getAdjustFee()));
            }
        }
        return result;
    }


    /**
     * 获取当前正在操作的ListView
     *
     * @return 当前正在操作的ListView
     */
    public ListView getListView() {
        return orderListView;
    }

    private int scrollToPositionAndGetTop(int position) {
        int top = orderListView.getFirstVisiblePosition();
        orderListView.setSelection(position * 200 + 100);
        return top;
    }

    private void scrollToPosition(int position) {
        orderListView.setSelection(position);
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(boolean flag) {
        initSuccess = flag;
    }

    /**
     * True only if the text parses both as a double and as a BigDecimal; blank text fails. "NaN"
     * and "Infinity" pass Double.parseDouble but are refused by BigDecimal, so they count as
     * non-numeric.
     */
    public static boolean isNumeric(String str) {
        if (StringUtils.isBlank(str)) {
            return false;
        }
        try {
            Double.parseDouble(str);
            new BigDecimal(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清除全局的缓存，以备下次使用
     */
    public static void clearBackupItems() {
        // Emptying the snapshot makes the next shortcut commit take a new one from the adapter's
        // current items; the working list is left for clearWorkingItems.
        backupItems.clear();
    }

    /**
     * Only the working copies are dropped; a snapshot that is still present rebuilds them on the
     * next commit.
     */
    public static void clearWorkingItems() {
        workingItems.clear();
    }

}
