/*
 * Holds the startup settings parsed from remote JSON; BizAppUtil passes its domain whitelist and
 * forbidden H5 list to GlobalConfig.
 */
package com.alibaba.icbu.app.boot.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AppDynamicConfig implements Serializable {
    public ArrayList<String> domainWhiteList;
    public HashMap<String, String> domainMapping;
    public ArrayList<String> cardTypeList;
    public ArrayList<String> forbiddenH5List;
}
