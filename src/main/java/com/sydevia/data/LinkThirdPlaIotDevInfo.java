/*
 * One device as a voice assistant (Alexa, Google Home) receives it: id and name, and either the
 * login user and password or the device's admin token.
 */
package com.sydevia.data;

public class LinkThirdPlaIotDevInfo {
    public String devId;
    public String devName;
    public String u;
    public String p;
    public String adminToken;
}
