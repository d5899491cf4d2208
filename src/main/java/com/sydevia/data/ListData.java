/* One page of a list reply from the cloud drive: the items and the total count. */
package com.sydevia.data;

import java.util.List;

public class ListData<T> {
    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
