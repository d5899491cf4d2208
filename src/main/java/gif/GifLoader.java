/*
 * Puts the "please wait" animation into an image view of the SDK sample (the platform's
 * indeterminate progress drawable).
 */
package gif;

import pl.droidsonroids.gif.GifImageView;

public class GifLoader {

    public void load(GifImageView view) {
        view.setImageResource(android.R.drawable.progress_indeterminate_horizontal);
    }
}
