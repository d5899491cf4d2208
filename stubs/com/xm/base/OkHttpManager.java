package com.xm.base;

public class OkHttpManager {
}
