/*
 * An alteration entry of name, status, type, value and tip, plus special-process data whose setter
 * takes a JSON string and parses it into a list.
 */
package android.alibaba.orders.sdk.pojo;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;

/**
 * alterations 的item
 */
public class Item {

    /**
     * 改动类型常量的枚举值
     */
    //修改
    public static final String MODIFY_ALTERATION = "modify";
    //删除
    public static final String DELETE_ALTERATION = "delete";
    //新增
    public static final String ADD_ALTERATION = "add";
    //TI类型键
    public static final String TT_TYPE = "tt";
    //TI提示值，对应的键
    public static final String TT_TIP = "tip";

    public String name;
    public String status;
    public int type;
    public String value;
    public String tip;
    //消息内所支持展示的方式
    public String specialProcessKey;
    //消息内所支持展示的方式-的值---暂只支持tt语句
    public ArrayList<SpecialProcessValue> specialProcessValue;

    public ArrayList<SpecialProcessValue> getSpecialProcessValue() {
        return specialProcessValue;
    }

    /**
     * Takes a String while the getter returns the parsed list. If parsing throws, the stack trace
     * is printed and the earlier list is kept, so bad input leaves the field unchanged.
     */
    public void setSpecialProcessValue(String specialProcessValue) {
        try {
            this.specialProcessValue = JsonMapper.string2PojoList(specialProcessValue, SpecialProcessValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
