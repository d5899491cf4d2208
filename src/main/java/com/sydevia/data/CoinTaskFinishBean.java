/*
 * The reply to a finished coin task (integral/userTask/execByApp): how often the task may be
 * done, how often it has been done and the coins it gave.
 */
package com.sydevia.data;

import java.io.Serializable;

public class CoinTaskFinishBean implements Serializable {
    private int taskTimes;
    private int execTimes;
    private int awardCoins;

    public int getTaskTimes() {
        return taskTimes;
    }

    public int getExecTimes() {
        return execTimes;
    }

    public int getAwardCoins() {
        return awardCoins;
    }
}
