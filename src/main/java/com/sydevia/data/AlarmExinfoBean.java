/*
 * The extra info of a video-diary alarm: which kind of diary the clips were joined into.
 */
package com.sydevia.data;

public class AlarmExinfoBean {
    private String concatType;

    public String getConcatType() {
        return concatType;
    }

    public void setConcatType(String concatType) {
        this.concatType = concatType;
    }
}
