/*
 * Maps a numeric shop credit level to a badge: a tier symbol, a repeat count from 1 to 5, a
 * drawable resource id and a picture file name. The level constructor runs init, which checks
 * fixed ranges from low to high. The no-argument constructor skips init and leaves every derived
 * field unset. The grade icon does not depend on the level and is only set from outside.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shop;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class ShopCredit implements Serializable {
    private static final long serialVersionUID = 8109680496262314407L;

    /**
     * Sentinel held in resDrawableId when no badge range applies.
     */
    public static final int NONE = -1;

    /**
     * Tiers in ascending rank. Each picName is a format pattern whose %1$d is filled with the
     * repeat count.
     */
    public enum CreditLevel {
        HEART("s_red_%1$d.gif"), DIAMOND("s_blue_%1$d.gif"), CAP("s_cap_%1$d.gif"), CROWN("s_crown_%1$d.gif");

        String picName;

        private CreditLevel(String picName) {
            this.picName = picName;
        }

        public String getPicName() {
            return picName;
        }
    }

    /**
     * Raw level passed to the constructor; it is 0 when the empty constructor is used.
     */
    private int level = 0;
    private CreditLevel creditLevel;
    /**
     * How many of the tier's symbols the badge shows: 1 to 5 once init has matched a range,
     * otherwise 0.
     */
    private int creditLevelRepeat = 0;
    /**
     * Stays NONE unless init matches a range or a caller sets it.
     */
    private int resDrawableId = NONE;
    private String gradeIcon;

    static {
        ReportUtil.by(655561179);
        ReportUtil.by(1028243835);
    }

    public ShopCredit() {

    }

    public ShopCredit(int level) {
        this.level = level;
        init();
    }

    public int getResDrawableId() {
        return resDrawableId;
    }

    public void setResDrawableId(int resDrawableId) {
        this.resDrawableId = resDrawableId;
    }

    /**
     * Formatted file name such as s_red_3.gif; it is null when no range matched or init never ran.
     */
    private String shopCreditPicName;

    /**
     * Each tier covers five consecutive ranges, one for each repeat count. Levels below 4,
     * including 0 and negatives, match nothing and leave the badge empty. For example, level 45
     * falls in 41 to 90 and gives HEART, repeat 3 and s_red_3. Level 300 falls in 251 to 500 and
     * gives DIAMOND, repeat 1 and s_blue_1.
     */
    private void init() {
        if (level >= 4 && level <= 10) {
            creditLevel = CreditLevel.HEART;
            creditLevelRepeat = 1;
            resDrawableId = R.drawable.s_red_1;
        } else if (level >= 11 && level <= 40) {
            creditLevel = CreditLevel.HEART;
            creditLevelRepeat = 2;
            resDrawableId = R.drawable.s_red_2;
        } else if (level >= 41 && level <= 90) {
            creditLevel = CreditLevel.HEART;
            creditLevelRepeat = 3;
            resDrawableId = R.drawable.s_red_3;
        } else if (level >= 91 && level <= 150) {
            creditLevel = CreditLevel.HEART;
            creditLevelRepeat = 4;
            resDrawableId = R.drawable.s_red_4;
        } else if (level >= 151 && level <= 250) {
            creditLevel = CreditLevel.HEART;
            creditLevelRepeat = 5;
            resDrawableId = R.drawable.s_red_5;
        } else if (level >= 251 && level <= 500) {
            creditLevel = CreditLevel.DIAMOND;
            creditLevelRepeat = 1;
            resDrawableId = R.drawable.s_blue_1;
        } else if (level >= 501 && level <= 1000) {
            creditLevel = CreditLevel.DIAMOND;
            creditLevelRepeat = 2;
            resDrawableId = R.drawable.s_blue_2;
        } else if (level >= 1001 && level <= 2000) {
            creditLevel = CreditLevel.DIAMOND;
            creditLevelRepeat = 3;
            resDrawableId = R.drawable.s_blue_3;
        } else if (level >= 2001 && level <= 5000) {
            creditLevel = CreditLevel.DIAMOND;
            creditLevelRepeat = 4;
            resDrawableId = R.drawable.s_blue_4;
        } else if (level >= 5001 && level <= 10000) {
            creditLevel = CreditLevel.DIAMOND;
            creditLevelRepeat = 5;
            resDrawableId = R.drawable.s_blue_5;
        } else if (level >= 10001 && level <= 20000) {
            creditLevel = CreditLevel.CAP;
            creditLevelRepeat = 1;
            resDrawableId = R.drawable.s_cap_1;
        } else if (level >= 20001 && level <= 50000) {
            creditLevel = CreditLevel.CAP;
            creditLevelRepeat = 2;
            resDrawableId = R.drawable.s_cap_2;
        } else if (level >= 50001 && level <= 100000) {
            creditLevel = CreditLevel.CAP;
            creditLevelRepeat = 3;
            resDrawableId = R.drawable.s_cap_3;
        } else if (level >= 100001 && level <= 200000) {
            creditLevel = CreditLevel.CAP;
            creditLevelRepeat = 4;
            resDrawableId = R.drawable.s_cap_4;
        } else if (level >= 200001 && level <= 500000) {
            creditLevel = CreditLevel.CAP;
            creditLevelRepeat = 5;
            resDrawableId = R.drawable.s_cap_5;
        } else if (level >= 500001 && level <= 1000000) {
            creditLevel = CreditLevel.CROWN;
            creditLevelRepeat = 1;
            resDrawableId = R.drawable.s_crown_1;
        } else if (level >= 1000001 && level <= 2000000) {
            creditLevel = CreditLevel.CROWN;
            creditLevelRepeat = 2;
            resDrawableId = R.drawable.s_crown_2;
        } else if (level >= 2000001 && level <= 5000000) {
            creditLevel = CreditLevel.CROWN;
            creditLevelRepeat = 3;
            resDrawableId = R.drawable.s_crown_3;
        } else if (level >= 5000001 && level <= 10000000) {
            creditLevel = CreditLevel.CROWN;
            creditLevelRepeat = 4;
            resDrawableId = R.drawable.s_crown_4;
        } else if (level >= 10000001) {
            creditLevel = CreditLevel.CROWN;
            creditLevelRepeat = 5;
            resDrawableId = R.drawable.s_crown_5;
        }

        // The name is built only when a range matched, so unmatched levels keep a null picture
        // name.
        if (creditLevel != null && creditLevelRepeat > 0) {
            // For example, DIAMOND with repeat 2 formats "s_blue_%1$d.gif" into "s_blue_2.gif".
            shopCreditPicName = String.format(creditLevel.getPicName(), creditLevelRepeat);
        }
    }

    public String getShopCreditPicName() {
        return shopCreditPicName;
    }

    /**
     * Not derived from the level; it is null until setGradeIcon is called.
     */
    public String getGradeIcon() {
        return gradeIcon;
    }

    public void setGradeIcon(String gradeIcon) {
        this.gradeIcon = gradeIcon;
    }
}
