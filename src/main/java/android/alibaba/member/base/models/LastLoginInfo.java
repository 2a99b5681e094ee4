package android.alibaba.member.base.models;

import java.io.Serializable;

public class LastLoginInfo implements Serializable {
}
