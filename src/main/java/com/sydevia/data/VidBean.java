/*
 * One cloud clip of a BatchSearchVideoClipInfo answer: its start and end time, the storage bucket
 * and object it lies in, and its size in bytes.
 */
package com.sydevia.data;

public class VidBean {
    public String st;
    public String et;
    public String bucket;
    public String obj;
    public long size;
}
