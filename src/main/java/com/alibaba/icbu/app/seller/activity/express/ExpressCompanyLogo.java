/*
 * Maps a courier name to its logo drawable by lowercasing the name and looking it up among four
 * lowercase keys. It returns 0 when the name is blank or unknown, and callers read 0 as "no logo".
 */
package com.alibaba.icbu.app.seller.activity.express;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExpressCompanyLogo implements Serializable {
    private Map<String, Integer> iconMap = new HashMap<String, Integer>();

    public ExpressCompanyLogo() {
        iconMap.put("dhl", R.drawable.express_icon_dhl);
        iconMap.put("fedex", R.drawable.express_icon_fedex);
        iconMap.put("ups", R.drawable.express_icon_ups);
        iconMap.put("tnt", R.drawable.express_icon_tnt);
    }

    public int getCompanyLogo(String company) {
        int resId = 0;
        if (!StringUtil.isBlank(company)) {
            // For example, "FedEX" becomes "fedex" and matches its key.
            company = company.toLowerCase();
            if (iconMap.containsKey(company)) {
                resId = iconMap.get(company);
            }
        }
        return resId;
    }
}
