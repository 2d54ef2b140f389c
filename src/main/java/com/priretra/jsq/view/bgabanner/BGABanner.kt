/*
 * Builds every page up front. setData decodes each drawable once, downsampled by decode, into its
 * own ImageView, then installs an adapter that hands out those same views. The adapter adds a page
 * to the pager when asked for it and removes it when it is paged away. getItemCount reads whatever
 * adapter is set and gives 0 before setData.
 */
package com.priretra.jsq.view.bgabanner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Paging banner of local images, one page per drawable; setOnPageChangeListener is ViewPager's.
 */
class BGABanner(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    fun setData(size: BGALocalImageSize, scaleType: ImageView.ScaleType, vararg drawableResIds: Int) {
        val pages = drawableResIds.map { resId ->
            ImageView(context).also {
                it.scaleType = scaleType
                it.setImageBitmap(decode(resId, size))
            }
        }
        adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            // Pages are their own keys, because instantiateItem returns the view itself.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                pages[position].also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
                container.removeView(obj as View)
        }
    }

    fun getItemCount() = adapter?.count ?: 0

    /** Halves the decode until one more halving would drop below the max size. */
    private fun decode(resId: Int, size: BGALocalImageSize): Bitmap? {
        val options = BitmapFactory.Options()
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, resId, options)
        var sample = 1
        // Both sides must stay at least the max after another halving. A 1000x800 image with max
        // 200x200 halves to 500x400 and then 250x200. It stops there since 125 < 200, so it
        // decodes at sample 4.
        while (options.outWidth / (sample * 2) >= size.maxWidth && options.outHeight / (sample * 2) >= size.maxHeight) {
            sample *= 2
        }
        options.inSampleSize = sample
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeResource(resources, resId, options)
    }
}
