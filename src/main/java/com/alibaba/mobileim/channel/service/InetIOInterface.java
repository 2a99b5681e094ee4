/*
 * An interface with no methods; InetIOImpl implements it.
 */
package com.alibaba.mobileim.channel.service;

public interface InetIOInterface {
}
