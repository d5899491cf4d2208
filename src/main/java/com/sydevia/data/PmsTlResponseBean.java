/*
 * Reply of the alarm translation service: for each language code, the alarm event texts and
 * icons, with the versions of the texts and of the icons.
 */
package com.sydevia.data;

import java.util.List;
import java.util.Map;

public class PmsTlResponseBean {
    private Map<String, List<PmsTranslateBean>> ifs;
    private String icvs;
    private Map<String, String> tlvs;

    public Map<String, List<PmsTranslateBean>> getIfs() {
        return ifs;
    }

    /**
     * Version of the icon set that this reply brings.
     */
    public String getIcvs() {
        return icvs;
    }

    /**
     * Version of the texts that this reply brings, per language code.
     */
    public Map<String, String> getTlvs() {
        return tlvs;
    }
}
