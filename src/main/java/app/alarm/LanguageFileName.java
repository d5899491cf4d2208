/*
 * Chooses a language-specific .txt file name from the default locale's language code, and for
 * Chinese and Korean also from its country, returning en.txt when nothing matches.
 */
package app.alarm;

import java.util.Locale;

public class LanguageFileName
	{

		public static String getLanguageFileName(){
			String sCfgFileName = "en.txt";
			// Language codes are compared case-insensitively, and each branch reads the default
			// locale again.
			if(Locale.getDefault().getLanguage().compareToIgnoreCase("zh")==0){
				String sCountry = Locale.getDefault().getCountry();
				// Chinese is split by country: TW or HK give zh_TW.txt, and any other country,
				// including an empty one, gives zh_CN.txt.
				if( sCountry.compareToIgnoreCase("TW")==0 ||
					sCountry.compareToIgnoreCase("HK")==0	)
				{
					sCfgFileName = "zh_TW.txt";
				}else{
					sCfgFileName = "zh_CN.txt";
				}
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("ko")==0){
				String sCountry = Locale.getDefault().getCountry();
				// Korean changes the result only for country KR, so ko with no country keeps
				// en.txt.
				if(sCountry.compareToIgnoreCase("KR") == 0){
					sCfgFileName = "ko_KR.txt";
				}
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("vi")==0){
				sCfgFileName = "vi_CN.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("de")==0){
				sCfgFileName = "de_US.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("es")==0){
				sCfgFileName = "es_US.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("fr")==0){
				sCfgFileName = "fr_US.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("it")==0){
				sCfgFileName = "it_US.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("ja")==0){
				sCfgFileName = "ja_CN.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("pt")==0){
				sCfgFileName = "pt_BR.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("th")==0){
				sCfgFileName = "th_CN.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("tr")==0){
				sCfgFileName = "tr.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("ru")==0){
				sCfgFileName = "ru_CN.txt";
			}
			else if(Locale.getDefault().getLanguage().compareToIgnoreCase("pl")==0){
				sCfgFileName = "pl.txt";
			}
			// Any language not listed above, such as ar, falls through to en.txt.
			return sCfgFileName;
		}
}
