/*
 * Static view helpers for colored spans, dp-to-pixel conversion, rounded-corner image loading with
 * optional signature encoding, password masking, visibility changes and file-name substitution.
 * loadImage$default fills in omitted loadImage arguments from a bitmask.
 */
package app.common;

import android.app.Activity;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.net.URLEncoder;

public final class ViewExtensionsKt {
    public static final void setColorSpan(TextView tv, String text, int color, int start, int end) {
        SpannableString sp = new SpannableString(text);
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. start and end must lie within text, or setSpan
        // throws.
        sp.setSpan(new ForegroundColorSpan(color), start, end, 33);
        tv.setText(sp);
    }

    public static final int dpToPx(int $this$dpToPx) {
        Resources system = Resources.getSystem();
        // Unit 1 is COMPLEX_UNIT_DIP, and the system display metrics are used so no Context is
        // needed. The float is truncated, e.g. 3 dp at density 2.75 gives 8.25, which becomes 8.
        return (int) TypedValue.applyDimension(1, $this$dpToPx, system.getDisplayMetrics());
    }

    public static final void loadImage(ImageView imageView, final String url, int radius, boolean useSignature, Integer defaultImage) {
        String result;
        if (TextUtils.isEmpty(url) || imageView.getContext() == null) {
            return;
        }
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(dpToPx(radius)));
        if (defaultImage != null) {
            requestOptions.placeholder(defaultImage.intValue());
        }
        String result2 = url;
        if (useSignature) {
            // 对 "Signature=" 之后的签名部分做 URL 编码
            try {
                String sepStr = "Signature=";
                // The text after the marker position that indexOf returns is URL-encoded as
                // UTF-8, while the part before it and the marker stay as given. If anything
                // throws, the URL is used unchanged.
                int index0 = result2.indexOf("Signature=");
                String signurl = result2.substring(sepStr.length() + index0);
                String firstUrl = result2.substring(0, index0);
                result = firstUrl + sepStr + URLEncoder.encode(signurl, "utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
                result = result2;
            }
            result2 = result;
        }
        if (imageView.getContext() instanceof Activity) {
            Glide.with(imageView.getContext()).load(result2).apply(requestOptions).into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(result2).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Bit 2 of i2 sets radius to 4, bit 4 sets useSignature to false and bit 8 sets defaultImage
     * to null. With i2 = 6 the call becomes loadImage(imageView, str, 4, false, num).
     */
    public static /* synthetic */ void loadImage$default(ImageView imageView, String str, int i, boolean z, Integer num, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            i = 4;
        }
        if ((i2 & 4) != 0) {
            z = false;
        }
        if ((i2 & 8) != 0) {
            num = null;
        }
        loadImage(imageView, str, i, z, num);
    }

    public static final void togglePasswordVisibility(EditText editText, boolean visible) {
        // Masking is applied only when no transformation is set, so hiding an already masked field
        // does nothing. Both branches put the cursor after the last character.
        if (editText.getTransformationMethod() == null && !visible) {
            editText.setTransformationMethod(new PasswordTransformationMethod());
            editText.setSelection(editText.getText().toString().length());
        } else if (visible) {
            editText.setTransformationMethod(null);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    public static final void setVisibleOrGone(View $this$setVisibleOrGone, boolean visible) {
        // 0 is View.VISIBLE and 8 is View.GONE, which, unlike INVISIBLE (4) used below, also gives
        // up the layout space.
        $this$setVisibleOrGone.setVisibility(visible ? 0 : 8);
    }

    public static final void setVisibleOrInvisible(View $this$setVisibleOrInvisible, boolean visible) {
        $this$setVisibleOrInvisible.setVisibility(visible ? 0 : 4);
    }

    public static final String fileNameSafe(File $this$fileNameSafe) {
        String name = $this$fileNameSafe.getName();
        // String.replace is applied to the file name three times, with the argument pairs
        // space/underscore, hyphen/underscore and colon/underscore. The parent path is not used.
        return name.replace(" ", "_").replace("-", "_").replace(":", "_");
    }
}
