package com.alibaba.poplayer.layermanager;

public class LayerManager {
}
