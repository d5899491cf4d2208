package com.lib;

public class MsgContent {
    public int sender;
    public int seq;
    public String str;
    public byte[] pData;
    public int arg3;
}
