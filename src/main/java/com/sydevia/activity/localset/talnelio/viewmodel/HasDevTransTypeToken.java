package com.sydevia.activity.localset.talnelio.viewmodel;

import com.google.gson.reflect.TypeToken;
import com.sydevia.activity.localset.talnelio.data.DevCanTransBean;

import java.util.List;

/** 格式化解析Json数据 */
public final class HasDevTransTypeToken extends TypeToken<List<? extends DevCanTransBean>> {}
