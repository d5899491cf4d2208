/*
 * The tip line of an alarm-host sensor from its InquiryStatus reply: the "Tips" text, at the top
 * of the JSON or inside its first object, or "" when it has none.
 */
package tips;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TipsFormatter {

    public String format(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            if (o == null) {
                return "";
            }
            if (o.containsKey("Tips")) {
                return o.getString("Tips");
            }
            for (Object value : o.values()) {
                if (value instanceof JSONObject && ((JSONObject) value).containsKey("Tips")) {
                    return ((JSONObject) value).getString("Tips");
                }
            }
        } catch (RuntimeException e) {
            return "";
        }
        return "";
    }
}
