/*
 * Concrete JDY_ENCRYPT row type; it inherits all of its mapping from JdyEncryptEntity.
 */
package com.alibaba.icbu.alisupplier.network.net.client.jdy.model;

public class JdyEncrypt extends JdyEncryptEntity {
}
