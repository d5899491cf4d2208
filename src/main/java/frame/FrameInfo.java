/*
 * The kind of lens frame a fish-eye player reports: 1 a multi-lens frame (MultiLensParam), 0 any
 * other. The first commit lacks this class.
 */
package frame;

public class FrameInfo {
    public final int type;

    public FrameInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
