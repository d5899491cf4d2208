/*
 * Loads the SystemFunction document of the device named by the screen's "devId" extra and keeps
 * it as a flat list of abilities: one AbilityInfo per child key, with its group as parent name.
 */
package abilitypresenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.activity.device.devset.ability.data.AbilityInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import abilityview.DevAbilityView;

public class DevAbilityPresenter implements IFunSDKResult {
    private final DevAbilityView view;
    private final List<AbilityInfo> abilities = new ArrayList<>();
    private final int userId;

    public DevAbilityPresenter(DevAbilityView view) {
        this.view = view;
        this.userId = FunSDK.GetId(0, this);
    }

    /** Undoes the constructor's registration, so the SDK no longer holds the presenter and its closed screen. */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    public void requestDevAbility() {
        String devId = view.getActivity().getIntent().getStringExtra("devId");
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 8192, -1, 8000, 0);
    }

    public int getAbilityCount() {
        return abilities.size();
    }

    public AbilityInfo getAbilityInfo(int position) {
        return abilities.get(position);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != 5128 || !"SystemFunction".equals(msgContent.str)) {
            return 0;
        }
        JSONObject groups = msg.arg1 < 0 || msgContent.pData == null ? null
                : JSON.parseObject(new String(msgContent.pData, StandardCharsets.UTF_8).trim()).getJSONObject("SystemFunction");
        boolean success = groups != null;
        if (success) {
            abilities.clear();
            for (Map.Entry<String, Object> group : groups.entrySet()) {
                if (group.getValue() instanceof JSONObject) {
                    for (Map.Entry<String, Object> child : ((JSONObject) group.getValue()).entrySet()) {
                        abilities.add(new AbilityInfo(group.getKey(), child.getKey(), Boolean.TRUE.equals(child.getValue())));
                    }
                }
            }
        }
        view.onAbilityLoaded(success);
        return 0;
    }
}
