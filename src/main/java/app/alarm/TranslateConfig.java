/*
 * The alarm event texts and icons of the app language that the translation service sent, kept
 * for the alarm lists: init reads the list saved for the language, the main screen merges each
 * reply into it, saves it per language and hands the changed entries to notifyUpdate, which
 * fetches their icons ahead of the lists.
 */
package app.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydevia.data.PmsTranslateBean;

import java.util.List;

import app.util.AppUtils;
import utils.PreferenceHelper;

public class TranslateConfig {
    private static final String KEY = "pms_translations_";
    private static TranslateConfig instance;
    private List<PmsTranslateBean> translations;

    public static synchronized TranslateConfig getInstance() {
        if (instance == null) {
            instance = new TranslateConfig();
        }
        return instance;
    }

    public void init(Context context) {
        String json = PreferenceHelper.getInstance(context).getString(KEY + AppUtils.getLanguage(), "");
        translations = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<List<PmsTranslateBean>>() {}.getType());
    }

    public List<PmsTranslateBean> getTranslateList() {
        return translations;
    }

    public void setTranslations(List<PmsTranslateBean> translations) {
        this.translations = translations;
    }

    public void saveTranslations(String json, String language, Context context) {
        PreferenceHelper.getInstance(context).putString(KEY + language, json);
    }

    public void notifyUpdate(Context context, List<PmsTranslateBean> changed) {
        if (changed == null) {
            return;
        }
        for (PmsTranslateBean bean : changed) {
            if (!TextUtils.isEmpty(bean.getUrl())) {
                Glide.with(context.getApplicationContext()).load(bean.getUrl()).preload();
            }
        }
    }
}
