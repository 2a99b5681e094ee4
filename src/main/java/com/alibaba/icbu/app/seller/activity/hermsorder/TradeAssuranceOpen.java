package com.alibaba.icbu.app.seller.activity.hermsorder;

import java.io.Serializable;

/**
 * The answer of the check whether the seller has opened the trade assurance service; callers only
 * tell a successful answer from none.
 */
public class TradeAssuranceOpen implements Serializable {
}
