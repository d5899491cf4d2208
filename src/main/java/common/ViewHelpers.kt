/*
 * View helpers of the app's Kotlin screens: show or hide a view (also as an extension of the
 * view), and load a picture from a URL into an ImageView with rounded corners, showing the given
 * drawable while it loads or when it fails.
 */
package common

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

fun setVisibleOrGone(view: View?, visible: Boolean) {
    view?.visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setViewVisibleOrGone")
fun View?.setVisibleOrGone(visible: Boolean) = setVisibleOrGone(this, visible)

/** radius is in dp. */
fun ImageView.loadImage(url: String?, radius: Int, defaultDraw: Int) {
    val px = (radius * resources.displayMetrics.density).toInt().coerceAtLeast(1)
    Glide.with(this).load(url)
        .apply(RequestOptions().transform(RoundedCorners(px)).placeholder(defaultDraw).error(defaultDraw))
        .into(this)
}
