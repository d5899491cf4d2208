/*
 * Maps the default JVM locale to an integer language index, defaulting to 0 when the language has
 * no branch below; Chinese is further split by country.
 */
package app.common;

import java.util.Locale;

public class LanguageIndex {

	public static int getLanguageIndex() {
		String language = Locale.getDefault().getLanguage();
		int index = 0;

		// Only the language code is compared, ignoring case, so any zh locale gets 1 unless its
		// country is TW or HK, e.g. zh_TW gives 2 while zh_CN or zh_SG gives 1.
		if (language.compareToIgnoreCase("zh") == 0) {
			index = 1;
			// 繁体
			String country = Locale.getDefault().getCountry();
			if (country.compareToIgnoreCase("TW") == 0
					|| country.compareToIgnoreCase("HK") == 0) {
				index = 2;
			}
		} else if (language.compareToIgnoreCase("ko") == 0) {
			// Korean is matched only together with country KR; ko with any other country falls
			// through and returns 0.
			String country = Locale.getDefault().getCountry();
			if (country.compareToIgnoreCase("KR") == 0) {
				index = 16; // 韩文
			}
		} else if (language.compareToIgnoreCase("vi") == 0) {
			index = 21; // 越南
		} else if (language.compareToIgnoreCase("de") == 0) {
			index = 8; // 德文
		} else if (language.compareToIgnoreCase("es") == 0) {
			index = 4; // 西班牙
		} else if (language.compareToIgnoreCase("fr") == 0) {
			index = 7; // 法文
		} else if (language.compareToIgnoreCase("it") == 0) {
			index = 3; // 意大利
		} else if (language.compareToIgnoreCase("ja") == 0) {
			index = 5; // 日文
		} else if (language.compareToIgnoreCase("pt") == 0) {
			index = 9; // 葡萄牙文
		} else if (language.compareToIgnoreCase("th") == 0) {
			index = 19; // 泰文
		} else if (language.compareToIgnoreCase("tr") == 0) {
			index = 10; // 土耳其语
		} else if (language.compareToIgnoreCase("ru") == 0) {
			index = 6; // 俄文
		}
		return index;
	}
}
