package com.alibaba.icbu.ocr.sdk.model;

/**
 * One row of the card table: the server's card id (x_id), a note, and the upload state in tag
 * (0 not uploaded, 1 uploaded).
 */
public class Card {
    private int id; // 实际id
    private String x_id; // 服务器名片id
    private String memo; // 名片备注
    private int tag; // 0-未上传 1-已上传

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getX_id() {
        return x_id;
    }

    public void setX_id(String x_id) {
        this.x_id = x_id;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Card{" +
                "id=" + id +
                ", x_id='" + x_id + '\'' +
                ", memo='" + memo + '\'' +
                ", tag=" + tag +
                '}';
    }
}
