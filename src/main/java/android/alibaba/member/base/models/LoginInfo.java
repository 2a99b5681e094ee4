package android.alibaba.member.base.models;

import java.io.Serializable;

public class LoginInfo implements Serializable {
}
