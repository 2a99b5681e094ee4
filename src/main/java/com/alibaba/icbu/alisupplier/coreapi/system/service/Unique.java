/*
 * Contract for anything that can produce a unique identifier string.
 */
package com.alibaba.icbu.alisupplier.coreapi.system.service;

public interface Unique {

    String genUniqueId();

}
