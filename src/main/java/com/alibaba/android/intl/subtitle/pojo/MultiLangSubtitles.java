package com.alibaba.android.intl.subtitle.pojo;

import java.util.List;

/** The subtitle cues of one video in one language. */
public class MultiLangSubtitles {
    public List<SubtitleInfo> subtitleDTO;
}
