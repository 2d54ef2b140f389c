/*
 * Extension that asks Glide, scoped to context, to load url through a RoundedCorners bitmap
 * transformation into the receiving ImageView.
 */
package unnamed

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Loads url into this ImageView with corners rounded by radius pixels.
 */
fun ImageView.loadRadius(context: Context, url: String?, radius: Int) {
    Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(radius))).into(this)
}
