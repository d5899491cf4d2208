/*
 * Stand-in for BluetoothKit's SearchRequest (com.inuker.bluetooth.library), which no registry
 * serves: how long a Bluetooth LE search runs.
 */
package com.inuker.bluetooth.library.search;

public class SearchRequest {

    public final int duration;

    private SearchRequest(int duration) {
        this.duration = duration;
    }

    public static class Builder {
        private int duration = 10000;

        public Builder searchBluetoothLeDevice(int duration) {
            this.duration = duration;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration);
        }
    }
}
