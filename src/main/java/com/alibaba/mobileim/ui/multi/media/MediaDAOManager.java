package com.alibaba.mobileim.ui.multi.media;

public class MediaDAOManager {
}
