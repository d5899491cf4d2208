/*
 * Stand-in for the vendor media library's frame view (md.a_2): from the lens parameters a stream
 * reports it tells which picture kind (field a) the window must show and which surface that takes
 * (a VRSoftGLView for a fish-eye image the app corrects, a plain GLSurfaceView20 otherwise).
 */
package md;

import android.content.Context;
import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

public class a_2 {
    public final b_2 a;

    public a_2(SDK_FishEyeFrame frame) {
        a = frame instanceof SDK_FishEyeFrameSW ? b_2.FISH_EYE : b_2.GENERAL_VIDEO;
    }

    /** A window that shows the given picture kind. */
    public a_2(b_2 kind) {
        a = kind;
    }

    /** True when the given surface already suits this picture kind. */
    public boolean e(SurfaceView current) {
        return (a == b_2.FISH_EYE) == (current instanceof VRSoftGLView);
    }

    public SurfaceView createView(Context context) {
        return a == b_2.FISH_EYE ? new VRSoftGLView(context) : new GLSurfaceView20(context);
    }
}
