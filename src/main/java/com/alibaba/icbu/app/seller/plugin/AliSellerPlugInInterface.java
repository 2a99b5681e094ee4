/*
 * Implements PlugInInterface with a getPlugInId that returns null.
 */
package com.alibaba.icbu.app.seller.plugin;

import com.ali.crm.plugin.PlugInInterface;

public class AliSellerPlugInInterface implements PlugInInterface{

    @Override
    public String getPlugInId() {
        return null;
    }

}
