/*
 * Decides whether the device counts as Chinese from the default Locale and, in isChineseOperator,
 * from the SIM operator code. All string comparisons go through StringUtils.contrast, and only
 * isChineseOperator uses its Context argument.
 */
package app.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lib.sdk.bean.StringUtils;

import java.util.Locale;

public class LocaleUtils {

    /**
     * 是否为中文语言
     *
     * @return 是中文语言返回true
     */
    public static boolean isChineseLanguage(Context context) {
        String local = Locale.getDefault().getLanguage();
        local = Locale.getDefault().getCountry();

        // Only the language is tested here; the country plays no part in the result.
        if (StringUtils.contrast(Locale.getDefault().getLanguage(), "zh")) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isChineseLocale(Context context) {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        if (StringUtils.contrast(language, "zh") && StringUtils.contrast(country, "CN")) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * SIM 运营商是否为中国大陆运营商；无 SIM 运营商信息时按系统语言和地区（zh_CN）判断
     *
     * @return 是则返回true
     */
    public static boolean isChineseOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the SIM's MCC+MNC digits. When StringUtils.isStringNULL flags
        // that value, for example when there is no SIM, the result falls back to the same zh plus
        // CN locale test that isChineseLocale uses.
        String simCountry = telManager.getSimOperator();
        if (StringUtils.isStringNULL(simCountry)) {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();

            if (StringUtils.contrast(language, "zh") && StringUtils.contrast(country, "CN")) {
                return true;
            } else {
                return false;
            }
        } else if (simCountry.startsWith("460"))/**开头的都是中文*/ {
            return true;
        } else {
            return false;
        }
    }
}
