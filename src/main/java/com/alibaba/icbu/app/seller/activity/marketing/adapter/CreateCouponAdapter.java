/*
 * Builds a list of up to four coupon rows, each with a distinct face value of 10, 20, 50 or 100,
 * plus editable amount and quantity steppers. addCoupon appends the first unused value, the type
 * buttons in a row swap that row's value, and the cancel button removes the row after
 * confirmation; after an add or a removal the registered CouponStatusListener hears the new count
 * and whether another row may be added. Each view holder remembers the position it last bound, and
 * its click listeners and text watchers write into the CouponBean at that position. A flag on the
 * holder keeps stepper text changes from reaching the bean while new bounds are applied.
 */
package com.alibaba.icbu.app.seller.activity.marketing.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.increament.IncrementNumView;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;

public class CreateCouponAdapter extends RecyclerViewBaseAdapter<CreateCouponAdapter.CouponBean> {
    /**
     * Upper bound on rows, one per face value.
     */
    public static final int MAX_SIZE = 4;
    /**
     * Used only as the dividend for each coupon's maximum quantity; the amount stepper has its own
     * cap of 99999.
     */
    public static final int MAX_MONEY = 50000;
    /**
     * Base quantity from the caller; every new or retyped coupon starts at twice this value.
     */
    private int mNumber;
    private CouponStatusListener mCouponStatusListener;
    private PageTrackInfo mPageTrackInfo;

    public CreateCouponAdapter(Context context, int number, PageTrackInfo pageTrackInfo) {
        super(context);
        mNumber = number;
        mPageTrackInfo = pageTrackInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreateCouponViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_create_coupon, parent, false));
    }

    /**
     * Appends the first unused type in the order 10, 20, 50, 100 and refreshes; once four rows
     * exist nothing is added, but the listener is still told the size, with isCanCreate false.
     */
    public void addCoupon(){
        if (mArrayList == null){
            mArrayList = new ArrayList<>();
        }
        // As long as rows keep distinct types, a list shorter than four always leaves one of the
        // branches below an unused type.
        if (mArrayList.size() < MAX_SIZE){
            if (!isTypeUsed(10)){
                mArrayList.add(new CouponBean(10,mNumber));
            }else if (!isTypeUsed(20)){
                mArrayList.add(new CouponBean(20,mNumber));
            }else if (!isTypeUsed(50)){
                mArrayList.add(new CouponBean(50,mNumber));
            }else if (!isTypeUsed(100)){
                mArrayList.add(new CouponBean(100,mNumber));
            }
            notifyDataSetChanged();
        }

        if (mCouponStatusListener != null){
            mCouponStatusListener.onCouponStatus(mArrayList.size(),mArrayList.size() != MAX_SIZE);
        }
    }

    /**
     * 查看优惠券是否使用过
     */
    public boolean isTypeUsed(int type){
        if (mArrayList != null){
            for (CouponBean bean : mArrayList){
                if (bean.type == type){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A non-static inner class, so replace can read the adapter's mNumber; instances need an
     * enclosing adapter.
     */
    public class CouponBean{
        public int type;
        public int money;
        public int number;
        public int minMoney;
        public int minNumber;
        public int maxNumber;

        /**
         * Only 10, 20, 50 and 100 are accepted; anything else throws. Example: type 20 with number
         * 5 gives money and minMoney 40, number and minNumber 10, and maxNumber 50000 / 20 = 2500.
         */
        public CouponBean(int type,int number) {
            if (type != 10 && type != 20 && type != 50 && type != 100){
                throw new RuntimeException("Coupon type is error, please check type is 10|20|50|100");
            }
            this.type = type;
            money = type * 2;
            minMoney = type * 2;
            this.number = number * 2;
            minNumber = number * 2;
            maxNumber = MAX_MONEY / type;
        }

        /**
         * Resets every derived field for the new type, including the quantity, which comes from
         * the adapter's mNumber rather than the value the bean was built with; it does no type
         * check, and only the four type buttons call it, each with a valid value.
         */
        public void replace(int type){
            this.type = type;
            money = type * 2;
            minMoney = type * 2;
            number = mNumber * 2;
            minNumber = mNumber * 2;
            maxNumber = MAX_MONEY / type;
        }
    }


    class CreateCouponViewHolder extends ViewHolder{
        private IncrementNumView moneyINV;
        private IncrementNumView numberINV;
        private TextView cancelCoupon;
        private TextView coupon10TV;
        private TextView coupon20TV;
        private TextView coupon50TV;
        private TextView coupon100TV;
        /**
         * Position of the row this holder last bound; the listeners made once per holder use it to
         * reach the right bean after recycling.
         */
        private int curPosition;
        /**
         * Gates the two text watchers; false while stepper bounds change and after a row is
         * removed, until the next bind.
         */
        private boolean isAbleSet;

        public CreateCouponViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Views and listeners are wired once per holder; every listener reads curPosition when the
         * event fires rather than capturing a position.
         */
        @Override
        protected void createViewHolderAction(View itemView) {
            cancelCoupon = (TextView) itemView.findViewById(R.id.item_create_coupon_cancel_tv);
            coupon10TV = (TextView) itemView.findViewById(R.id.item_create_coupon_10_tv);
            coupon20TV = (TextView) itemView.findViewById(R.id.item_create_coupon_20_tv);
            coupon50TV = (TextView) itemView.findViewById(R.id.item_create_coupon_50_tv);
            coupon100TV = (TextView) itemView.findViewById(R.id.item_create_coupon_100_tv);
            moneyINV = (IncrementNumView) itemView.findViewById(R.id.item_create_coupon_money_inv);
            numberINV = (IncrementNumView) itemView.findViewById(R.id.item_create_coupon_number_inv);
            moneyINV.getNumView().setImeOptions(EditorInfo.IME_ACTION_DONE);
            numberINV.getNumView().setImeOptions(EditorInfo.IME_ACTION_DONE);

            // The size check skips a position left stale after a removal shrank the list.
            coupon10TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mArrayList!=null && curPosition<mArrayList.size()){
                        mArrayList.get(curPosition).replace(10);
                        notifyDataSetChanged();
                    }
                    if (mPageTrackInfo != null){
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("type","10");
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"choose_coupon_type", trackMap);
                    }
                }
            });
            coupon20TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mArrayList!=null && curPosition<mArrayList.size()){
                        mArrayList.get(curPosition).replace(20);
                        notifyDataSetChanged();
                    }

                    if (mPageTrackInfo != null){
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("type","20");
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"choose_coupon_type", trackMap);
                    }
                }
            });
            coupon50TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mArrayList!=null && curPosition<mArrayList.size()){
                        mArrayList.get(curPosition).replace(50);
                        notifyDataSetChanged();
                    }

                    if (mPageTrackInfo != null){
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("type","50");
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"choose_coupon_type", trackMap);
                    }
                }
            });
            coupon100TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mArrayList!=null && curPosition<mArrayList.size()){
                        mArrayList.get(curPosition).replace(100);
                        notifyDataSetChanged();
                    }

                    if (mPageTrackInfo != null){
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("type","100");
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"choose_coupon_type", trackMap);
                    }
                }
            });

            // Empty or non-numeric text makes Integer.valueOf throw; the catch swallows it, so the
            // bean keeps its last valid amount.
            moneyINV.getNumView().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (isAbleSet){
                            if(mArrayList!=null && curPosition<mArrayList.size()){
                                mArrayList.get(curPosition).money = Integer.valueOf(s.toString());
                            }
                        }
                    }catch (Exception e){

                    }
                }
            });
            // Same rule for the quantity: unparsable text leaves the bean's number unchanged.
            numberINV.getNumView().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (isAbleSet){
                            if(mArrayList!=null && curPosition<mArrayList.size()){
                                mArrayList.get(curPosition).number = Integer.valueOf(s.toString());
                            }
                        }
                    }catch (Exception e){

                    }
                }
            });
        }

        @Override
        public void bindViewHolderAction(final int position) {
            // With a single row the cancel button is hidden, so the last coupon cannot be removed.
            if (mArrayList.size() == 1) {
                cancelCoupon.setVisibility(View.INVISIBLE);
            }else{
                cancelCoupon.setVisibility(View.VISIBLE);
            }

            curPosition = position;
            // Every used type first gets the invalid icon, then the bound row's own type is
            // redrawn blue, so types held by other rows look invalid and free types get the
            // outlined style.
            displayCoupon(10,R.drawable.icon_coupon_invalid);
            displayCoupon(20,R.drawable.icon_coupon_invalid);
            displayCoupon(50,R.drawable.icon_coupon_invalid);
            displayCoupon(100,R.drawable.icon_coupon_invalid);

            displayCoupon(mArrayList.get(position).type,R.drawable.icon_coupon_blue);
            // Disables the buttons of every used type, this row's own included, which keeps types
            // distinct across rows.
            bindCoupon();

            /**
             * 把setMinMaxPerSize设置放在setNumber之前，防止两个cell之间切换时，后者的最大最小值
             * 还没有来得及设置到输入框中
             */
            isAbleSet = false;
            moneyINV.setMinMaxPerSize(mArrayList.get(position).minMoney,99999,1,false);
            numberINV.setMinMaxPerSize(mArrayList.get(position).minNumber,mArrayList.get(position).maxNumber,1,false);
            // Turned back on before setNumber, so whatever text the steppers show for the bean's
            // values is what the watchers store.
            isAbleSet = true;
            moneyINV.setNumber(mArrayList.get(position).money);
            numberINV.setNumber(mArrayList.get(position).number);

            // This listener captures the bind's position parameter, not curPosition.
            cancelCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog(position);
                }
            });
        }

        /**
         * Removal happens only on the positive button.
         */
        public void showCancelDialog(final int position){
            new DialogConfirm(mContext)
                    .setTextContent(mContext.getString(R.string.marketing_create_label_cancel_current_coupon))
                    .setConfirmLabel(mContext.getString(R.string.common_ok))
                    .setCancelLabel(mContext.getString(R.string.common_cancel))
                    .setConfirmPositiveColorRes(R.color.colorPrimary)
                    .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int button) {
                            if (DialogInterface.BUTTON_POSITIVE == button){
                                // The watchers of this holder are switched off before the row is
                                // removed and stay off until the next bind.
                                isAbleSet = false;
                                // The full refresh that follows rebinds every row, giving each
                                // holder a fresh position.
                                mArrayList.remove(position);
                                if (mCouponStatusListener != null){
                                    mCouponStatusListener.onCouponStatus(mArrayList.size(),mArrayList.size() != MAX_SIZE);
                                }
                                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"cancel_item_coupon_confirm", null);
                                notifyDataSetChanged();
                            }
                        }
                    }).show();
        }

        /**
         * Maps a type to its button and ignores unknown types; the given icon and white text apply
         * only when some row uses the type, otherwise the button gets the common blue outline and
         * primary-colour text.
         */
        public void displayCoupon(int couponType,int displayIC){
            TextView display = null;
            if (couponType == 10){
                display = coupon10TV;
            }else if (couponType == 20){
                display = coupon20TV;
            }else if (couponType == 50){
                display = coupon50TV;
            }else if (couponType == 100){
                display = coupon100TV;
            }
            if (display != null){
                if (isTypeUsed(couponType)){
                    display.setBackgroundResource(displayIC);
                    display.setTextColor(mContext.getResources().getColor(R.color.white));
                }else{
                    display.setBackgroundResource(R.drawable.icon_coupon_blue_common);
                    display.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            }
        }

        /**
         * A button is enabled exactly when no row holds its type.
         */
        public void bindCoupon(){
            if (!isTypeUsed(10)){
                coupon10TV.setEnabled(true);
            }else{
                coupon10TV.setEnabled(false);
            }
            if (!isTypeUsed(20)){
                coupon20TV.setEnabled(true);
            }else{
                coupon20TV.setEnabled(false);
            }
            if (!isTypeUsed(50)){
                coupon50TV.setEnabled(true);
            }else{
                coupon50TV.setEnabled(false);
            }
            if (!isTypeUsed(100)){
                coupon100TV.setEnabled(true);
            }else{
                coupon100TV.setEnabled(false);
            }
        }
    }


    public CouponStatusListener getmCouponStatusListener() {
        return mCouponStatusListener;
    }

    public void setmCouponStatusListener(CouponStatusListener mCouponStatusListener) {
        this.mCouponStatusListener = mCouponStatusListener;
    }

    /**
     * Receives the current row count and whether it differs from MAX_SIZE, that is, whether
     * another coupon may be added.
     */
    public interface CouponStatusListener{
        void onCouponStatus(int couponSize,boolean isCanCreate);
    }
}
