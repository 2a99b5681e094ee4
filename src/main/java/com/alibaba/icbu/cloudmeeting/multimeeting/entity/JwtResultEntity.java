package com.alibaba.icbu.cloudmeeting.multimeeting.entity;

/**
 * Answer of getJwt: the token that signs the meeting engine in.
 */
public class JwtResultEntity {
    public String jwt;
}
