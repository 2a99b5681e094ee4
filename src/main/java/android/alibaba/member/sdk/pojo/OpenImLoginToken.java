/*
 * Holds a single token string as a public serializable field.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class OpenImLoginToken implements Serializable {

    private static final long serialVersionUID = 1L;

    public String token;
}
