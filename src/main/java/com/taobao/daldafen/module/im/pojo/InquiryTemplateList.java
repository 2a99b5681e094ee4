/*
 * Holds a result list of inquiry templates, each carrying only an id and a template name.
 */
package com.taobao.daldafen.module.im.pojo;

import java.util.List;

/**
 * 自定义询盘模板列表实体对象
 */
public class InquiryTemplateList {

    public List<Item> result;

    public static class Item {

        public String id;
        public String templateName;

    }
}
