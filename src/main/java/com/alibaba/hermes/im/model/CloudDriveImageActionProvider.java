package com.alibaba.hermes.im.model;

public class CloudDriveImageActionProvider {

}
