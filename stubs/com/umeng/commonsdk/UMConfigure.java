package com.umeng.commonsdk;

public class UMConfigure {
}
