// Stand-in for the vendor's device/cloud SDK: the payload of one asynchronous SDK answer.
package com.lib;

public class MsgContent {
    /** Handle of the object that answered (a play handle for media answers). */
    public int sender;
    /** The seq the caller passed with its request. */
    public int seq;
    /** Text of the answer: mostly the config, command or device name, or a JSON document. */
    public String str;
    /** Binary or JSON bytes of the answer. */
    public byte[] pData;
    /** Extra number, such as a record or channel count. */
    public int arg3;
}
