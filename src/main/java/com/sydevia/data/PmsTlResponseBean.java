/*
 * Reply of the alarm translation service: for each language code, the alarm event texts and
 * icons.
 */
package com.sydevia.data;

import java.util.List;
import java.util.Map;

public class PmsTlResponseBean {
    private Map<String, List<PmsTranslateBean>> ifs;

    public Map<String, List<PmsTranslateBean>> getIfs() {
        return ifs;
    }
}
