/*
 * A recognised face of the user's face library: its id and the name given to it.
 */
package com.sydevia.data;

public class RecFaceMemberBean {
    private String faceId;
    private String faceSampleName;

    public String getFaceId() {
        return faceId;
    }

    public String getFaceSampleName() {
        return faceSampleName;
    }
}
