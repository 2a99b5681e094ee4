package com.alibaba.com.fastipc.server;

/**
 * Marks the service end of the IPC link.
 */
public interface ServerInterface {
}
