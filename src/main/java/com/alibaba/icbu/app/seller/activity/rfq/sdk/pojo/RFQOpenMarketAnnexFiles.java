package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import com.alibaba.icbu.app.seller.activity.rfq.RFQAnnexFiles;

/**
 * An attachment of an RFQ in the open market list; it has the fields of any RFQ attachment.
 */
public class RFQOpenMarketAnnexFiles extends RFQAnnexFiles {
}
