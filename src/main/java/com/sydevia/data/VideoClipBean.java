/*
 * The answer of MpsClient.BatchSearchVideoClipInfo (6029): {"vidlist": [clip, ...]}.
 */
package com.sydevia.data;

import java.util.List;

public class VideoClipBean {
    private List<VidBean> vidlist;

    public List<VidBean> getVidlist() {
        return vidlist;
    }
}
