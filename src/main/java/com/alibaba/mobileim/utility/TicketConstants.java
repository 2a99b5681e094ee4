/*
 * Holds string keys and coupon tip texts. The tip texts are read from app resources once, when the
 * class is first loaded.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.SysUtil;

public class TicketConstants {
    public static final String HAS_DRAWABLE_TICKET = "has_drawable_ticket";

    public static final String DRAWED_NUM = "drawed_num";
    /**
     * The lookups run during static initialization, so the application must already exist at that
     * point. The texts stay in the language that was active then.
     */
    public static final String DRAWED_TICKET_TIP = SysUtil.getApplication().getString(R.string.get_discount_coupon);
    public static final String HAS_DRAWABLE_TICKET_TIP = SysUtil.getApplication().getString(R.string.new_discount_coupon);
    public static final String NO_EXISIT_TICKET = SysUtil.getApplication().getString(R.string.no_discount_coupon);

}
