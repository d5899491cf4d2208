/*
 * The views of guide_bind_wx_layout: the device text and the bind and cancel buttons of the
 * WeChat bind guide.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.app.fxw.R;

public final class GuideBindWxLayoutBinding implements ViewBinding {
    public final View rootView;
    public final TextView deviceText;
    public final Button bindButton;
    public final TextView cancelText;

    /**
     * Each view is looked up by id in the inflated root. findViewById returns null for an id the
     * layout lacks, so such a field would stay null.
     */
    private GuideBindWxLayoutBinding(View rootView) {
        this.rootView = rootView;
        deviceText = rootView.findViewById(R.id.tv_wx_bind_device);
        bindButton = rootView.findViewById(R.id.btn_wx_bind);
        cancelText = rootView.findViewById(R.id.tv_wx_bind_cancel);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static GuideBindWxLayoutBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and is not attached. Its root layout parameters
        // therefore take effect only once the view is placed, for example as a dialog's content.
        return new GuideBindWxLayoutBinding(inflater.inflate(R.layout.guide_bind_wx_layout, null, false));
    }
}
