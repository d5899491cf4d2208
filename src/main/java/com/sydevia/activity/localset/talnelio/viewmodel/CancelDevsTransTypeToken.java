package com.sydevia.activity.localset.talnelio.viewmodel;

import com.google.gson.reflect.TypeToken;
import com.sydevia.activity.localset.talnelio.data.DevTransCancelBean;

import java.util.List;

/** 格式化解析Json数据 */
public final class CancelDevsTransTypeToken extends TypeToken<List<? extends DevTransCancelBean>> {}
