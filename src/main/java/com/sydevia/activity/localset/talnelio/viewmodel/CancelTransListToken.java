package com.sydevia.activity.localset.talnelio.viewmodel;

import com.google.gson.reflect.TypeToken;
import com.sydevia.activity.localset.talnelio.data.DevTransCancelBean;

import java.util.List;

/** Gson type of the cancelled-transfer list. */
public final class CancelTransListToken extends TypeToken<List<? extends DevTransCancelBean>> {
}
