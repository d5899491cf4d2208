package com.sydevia.activity.localset.talnelio.viewmodel;

import com.google.gson.reflect.TypeToken;
import com.sydevia.activity.localset.talnelio.data.DevCanTransBean;

import java.util.List;

/** Gson type of the transferable-device list. */
public final class CanTransListToken extends TypeToken<List<? extends DevCanTransBean>> {
}
