/*
 * Holds one serializable receipt record with single-letter fields for group id, version, time,
 * receipt id and error code. The five-argument constructor fills these fields through the setters.
 * The numeric fields are boxed Longs, so any of them may be null, for example after the
 * no-argument constructor.
 */
package com.taobao.wswitch.model;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

/**
 * 回执信息
 */
public class ReceiptInfo implements Serializable {

    /**
     * Fixes the identity of the serialized form, so renaming or retyping the five fields can make
     * data serialized earlier fail to read or lose values.
     */
    private static final long serialVersionUID = -4198816716389627477L;

    public ReceiptInfo() {
        super();
    }

    /**
     * Maps its arguments in order: gid to g, version to v, time to t, id to i and error to e. Null
     * values are stored as given.
     */
    public ReceiptInfo(String gid, Long version, Long time, Long id, String error) {
        super();
        setG(gid);
        setV(version);
        setT(time);
        setI(id);
        setE(error);
    }

    /**
     * 错误编码
     */
    private String e;

    /**
     * 业务开关组id
     */
    private String g;

    /**
     * 回执id
     */
    private Long i;

    /**
     * 回执当前时间
     */
    private Long t;

    /**
     * 回执的版本
     */
    private Long v;

    public String getE() {
        Exist.mark(Exist.check() ? 1 : 0);
        return e;
    }

    public String getG() {
        Exist.mark(Exist.check() ? 1 : 0);
        return g;
    }

    public Long getI() {
        Exist.mark(Exist.check() ? 1 : 0);
        return i;
    }

    public Long getT() {
        Exist.mark(Exist.check() ? 1 : 0);
        return t;
    }

    public Long getV() {
        Exist.mark(Exist.check() ? 1 : 0);
        return v;
    }

    public void setE(String e) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.e = e;
    }

    public void setG(String g) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.g = g;
    }

    public void setI(Long i) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.i = i;
    }

    public void setT(Long t) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.t = t;
    }

    public void setV(Long v) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.v = v;
    }
}
