/*
 * Gathers flow samples per device and stream from any thread; on each TimerManager tick it sums
 * them on the main thread, reports the total through FlowListener and starts an empty period. Both
 * paths lock valueSums.
 */
package app.alarm;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import app.timer.TimerManager;

public class TrafficStatistics {

    /**
     * Holds one running value per device and stream key, averaged rather than summed by
     * accumulate.
     */
    public HashMap<String, Long> valueSums;
    public FlowListener listener;

    public TrafficStatistics(FlowListener listener) {
        this.listener = listener;
        this.valueSums = new HashMap<>();
        TimerManager.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (valueSums) {
                            long totalFlow = 0;
                            for (Map.Entry<String, Long> en : valueSums.entrySet()){
                                totalFlow += en.getValue();
                            }

                            // Cleared after each report, so an idle period reports 0.
                            valueSums.clear();
                            if (TrafficStatistics.this.listener != null) {
                                TrafficStatistics.this.listener.onFlowReport(totalFlow);
                            }
                        }
                    }
                });
            }
        }, 0, 1);
    }

    public void accumulate(String dev, int streamType, long value) {
        synchronized (valueSums) {
            String flowId = dev + "_" + streamType;
            if (valueSums.containsKey(flowId)) {
                long old = valueSums.get(flowId);
                // A repeated sample is averaged with the stored one using integer division, so 100
                // then 200 stores 150, and a further 51 gives 100.
                valueSums.put(flowId, (value + old) / 2);
            } else {
                valueSums.put(flowId, value);
            }
        }
    }

    public void stop() {
        TimerManager.getInstance().cancel();
    }

    public interface FlowListener {
        void onFlowReport(long flow);
    }
}
