/*
 * The user's cloud-disk plan as drive user/userinfo returns it: whether photo and video sync is
 * on, whether the plan has expired, when it expires (seconds), its size in GB and the bytes already used.
 */
package com.sydevia.data;

import java.io.Serializable;

public class CloudInfo implements Serializable {
    private boolean syncIs;
    private boolean expireIs;
    private String expiry_date;
    private long memory_size;
    private long memory_size_used;

    public boolean syncIs() {
        return syncIs;
    }

    public boolean expireIs() {
        return expireIs;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public long getMemory_size() {
        return memory_size;
    }

    public long getMemory_size_used() {
        return memory_size_used;
    }
}
