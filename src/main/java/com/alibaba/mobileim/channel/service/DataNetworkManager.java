package com.alibaba.mobileim.channel.service;

public class DataNetworkManager {
}
