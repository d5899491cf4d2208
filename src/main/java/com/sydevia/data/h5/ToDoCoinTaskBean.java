/* The JSON the welfare page passes to toDoCoinTask: the task's type number (see TaskEnum). */
package com.sydevia.data.h5;

public class ToDoCoinTaskBean {
    private int type;

    public int getType() {
        return type;
    }
}
