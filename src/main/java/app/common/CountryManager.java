/*
 * Converts between SDK country beans and CountryItem through a per-language JSON country list in
 * the app assets. Every lookup calls loadCountryList, which re-reads and re-parses the asset each
 * time, so no state is cached and each list is built fresh. Entries are matched on their index
 * string. Names come from the asset, while area code and phone rule come from the SDK data when it
 * is given. The selected country is saved as JSON in preferences, and initSysBasicInfo passes a
 * country index to FunSDK.
 */
package app.common;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.CountryList;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.SysInitBasicInfo;

import app.alarm.LanguageFileName;
import app.util.AppUtils;
import utils.PreferenceHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CountryManager {
    public static final Companion companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        /**
         * Wraps the index in SysInitBasicInfo and hands its Gson JSON to the SDK; any exception,
         * including one from a null country, is printed and swallowed.
         */
        public final void initSysBasicInfo(CountryItem country) {
            try {
                SysInitBasicInfo basicInfo = new SysInitBasicInfo(country.getIndex());
                FunSDK.SysInitBasicInfo(new Gson().toJson(basicInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The name comes from the first asset entry whose index equals the bean's country remark;
         * area code, index and rule are copied from the bean. A null bean or no match gives null.
         */
        public final CountryItem fromCountryFlag(CountryFlagBean bean) {
            CountryItem countryItem = null;
            if (bean == null) {
                return null;
            }
            for (CountryItem item : loadCountryList()) {
                if (!Objects.equals(item.getIndex(), bean.getCountryRemark())) {
                    continue;
                }
                countryItem = new CountryItem();
                countryItem.setName(item.getName());
                countryItem.setAreaCode(bean.getCountryNum());
                countryItem.setIndex(bean.getCountryRemark());
                countryItem.setRule(bean.getPhoneNumberRule());
                break;
            }
            return countryItem;
        }

        /**
         * Mutates and returns the given item, setting only its name; with no matching index it
         * returns null and leaves the item as it was.
         */
        public final CountryItem fillCountryName(CountryItem countryItem) {
            if (countryItem == null) {
                return null;
            }
            for (CountryItem item : loadCountryList()) {
                if (Objects.equals(item.getIndex(), countryItem.getIndex())) {
                    countryItem.setName(item.getName());
                    return countryItem;
                }
            }
            return null;
        }

        /**
         * Matches on getRemark(), then fills the area code from head, and the index and rule from
         * the remark and rule fields via toString, with a null field staying null.
         */
        public final CountryItem fromPhoneLocal(PhoneLocalResp phoneLocalResp) {
            if (phoneLocalResp == null) {
                return null;
            }
            for (CountryItem item : loadCountryList()) {
                if (Objects.equals(item.getIndex(), phoneLocalResp.getRemark())) {
                    CountryItem countryItem = new CountryItem();
                    countryItem.setName(item.getName());
                    countryItem.setAreaCode(phoneLocalResp.head);
                    Object remark = phoneLocalResp.remark;
                    countryItem.setIndex(remark != null ? remark.toString() : null);
                    Object rule = phoneLocalResp.rule;
                    countryItem.setRule(rule != null ? rule.toString() : null);
                    return countryItem;
                }
            }
            return null;
        }

        public final void setSelectedCountry(CountryItem countryItem) {
            // Saved under the preference key RegisterCountryItem.
            PreferenceHelper.getInstance(MyApplication.getInstance()).putString("RegisterCountryItem", new Gson().toJson(countryItem));
        }

        public final CountryItem getCurrentCountry() {
            String countryIndex = AppUtils.getCountryIndex();
            for (CountryItem item : loadCountryList()) {
                if (Objects.equals(item.getIndex(), countryIndex)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Overlays area code and rule from the responses onto a freshly loaded asset list and
         * returns that list. Responses are keyed by their remark string, with a null remark
         * becoming "", so for duplicate remarks the last one wins. Example: responses A and B
         * against asset entries A, B and C update A and B, while C keeps its asset values. Any
         * exception returns an empty list.
         */
        public final List<CountryItem> mergeLocalResps(List<? extends PhoneLocalResp> list) {
            try {
                java.util.HashMap hashMap = new java.util.HashMap();
                if (list != null) {
                    for (PhoneLocalResp phoneLocalResp : list) {
                        Object obj = phoneLocalResp.remark;
                        hashMap.put((obj == null || (obj = obj.toString()) == null) ? "" : obj, phoneLocalResp);
                    }
                }
                List<CountryItem> loadCountryList = loadCountryList();
                for (CountryItem countryItem : loadCountryList) {
                    if (hashMap.containsKey(countryItem.getIndex())) {
                        PhoneLocalResp phoneLocalResp2 = (PhoneLocalResp) hashMap.get(countryItem.getIndex());
                        String str = null;
                        countryItem.setAreaCode(phoneLocalResp2 != null ? phoneLocalResp2.head : null);
                        if (phoneLocalResp2 != null) {
                            Object obj2 = phoneLocalResp2.rule;
                            if (obj2 != null) {
                                str = obj2.toString();
                            }
                        }
                        countryItem.setRule(str);
                    }
                }
                return loadCountryList;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList();
            }
        }

        /**
         * Reads country/ plus the current language file name and joins the lines without
         * separators before Gson parses them. A missing asset, bad JSON or an empty file (parsed
         * to null) lands in the catch, and a null RESULT is also replaced, so the result is never
         * null.
         */
        public final List<CountryItem> loadCountryList() {
            try {
                StringBuilder append = new StringBuilder().append("country/");
                InputStreamReader inputStreamReader = new InputStreamReader(MyApplication.getInstance().getResources().getAssets().open(append.append(LanguageFileName.getLanguageFileName()).toString()));
                try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String _string = "";
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    _string += readLine;
                }
                List<CountryItem> RESULT = new Gson().fromJson(_string, CountryList.class).getRESULT();
                return RESULT != null ? RESULT : new ArrayList();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList();
            }
        }
    }

    
}
