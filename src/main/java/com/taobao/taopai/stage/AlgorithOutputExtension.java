package com.taobao.taopai.stage;

public class AlgorithOutputExtension {
}
