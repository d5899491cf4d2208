/*
 * What the extra-lens player tells about a frame it reports: its
 * type, 1 for a frame that carries the multi-lens data (MultiLensParam), 0 for another.
 */
package frame;

public class FrameInfo {
    private final int type;

    public FrameInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
