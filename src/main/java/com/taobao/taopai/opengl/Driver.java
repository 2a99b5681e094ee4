package com.taobao.taopai.opengl;

public class Driver {
}
