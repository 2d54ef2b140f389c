/*
 * Shows a list of apps, each with a Base64-encoded icon and a name, optionally followed by one
 * extra cell for adding an entry. isAddNumber decides whether that trailing cell exists:
 * getItemCount adds one for it, getItemViewType marks it as type 1, and onCreateViewHolder
 * inflates a separate layout for each type. Taps, long presses and taps on the extra cell all go
 * to one ItemClickListener, and flushAdapter swaps in a new list and redraws.
 */
package com.priretra.jsq.ui.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priretra.jsq.R
import com.priretra.jsq.entity.SelectAppListEntityItemV2

class HomeAdapter(private val mContext: Context, private var isAddNumber: Boolean, private var mEntities: MutableList<SelectAppListEntityItemV2>, private var isDelete: Boolean = true) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called; every callback goes through ?. so clicks do
     * nothing before then.
     */
    private var mItemClickListener: ItemClickListener? = null

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * onItemClick fires on a tap and deleteImage on a long press, both with the bound position;
     * addImage fires from the trailing cell.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int)
        fun addImage()
        fun deleteImage(position: Int)
    }

    override fun getItemCount(): Int {
        return mEntities.size + if (isAddNumber) {
            1
        } else {
            0
        }
    }


    /**
     * With isAddNumber on, only the last position is type 1: for 3 entities the count is 4,
     * positions 0 to 2 give 0 and position 3 gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!isAddNumber) {
            0
        } else {
            if (position < itemCount - 1) {
                0
            } else {
                1
            }
        }
    }

    fun setDelete(isDelete: Boolean) {
        this.isDelete = isDelete
    }

    /**
     * Only stores the flag; rows change after the next notify call, such as the one in
     * flushAdapter.
     */
    fun setIsAddNumber(isAddNumber: Boolean) {
        this.isAddNumber = isAddNumber
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.home_adapter_item, parent, false)
            ImageViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.home_adapter_item_append, parent, false)
            AddViewHolder(view)
        }
    }

    class ImageViewHolder constructor(itemView: View) : ViewHolder(itemView) {
        val mIvPicture: ImageView = itemView.findViewById(R.id.mIvIcon)
        val mTvTitle: TextView =itemView.findViewById(R.id.mTvTitle)
        val mLinearLayout: LinearLayout = itemView.findViewById(R.id.mLinearLayout)
    }

    class AddViewHolder constructor(itemView: View) : ViewHolder(itemView) {
        val mLlAddIcon: LinearLayout = itemView.findViewById(R.id.mLlAddIcon)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The trailing cell has no entity behind it, so only its click listener is bound.
        if (holder is AddViewHolder) {
            holder.mLlAddIcon.setOnClickListener {
                mItemClickListener?.addImage()
            }
        }


        if (holder is ImageViewHolder) {
            // iconV2 must not be null here; an empty string leaves the image view untouched.
            if (!TextUtils.isEmpty(mEntities[position].iconV2!!)){
                holder.mIvPicture.setImageDrawable(getImage(mEntities[position].iconV2!!))
            }
            holder.mTvTitle.text=mEntities[position].appName
            holder.mLinearLayout.setOnClickListener {
                mItemClickListener?.onItemClick(position)
            }
            holder.mLinearLayout.setOnLongClickListener {
                // Returning true marks the long press as handled, so the tap listener does not
                // fire as well.
                mItemClickListener?.deleteImage(position)
                true
            }
        }
    }

    @Synchronized
    fun getImage(image: String): Drawable? {
        // Strings shorter than 10 characters count as no icon and give null.
        if (image.length < 10) {
            return null
        }
        var bytes = ByteArray(0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Decodes with Base64.DEFAULT, then builds a bitmap from the decoded bytes.
            bytes = Base64.decode(image.toByteArray(), Base64.DEFAULT)
        }
        if (bytes != null) {
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            return BitmapDrawable(bitmap)
        }
        return null
    }


    fun setOnItemClickListener(itemClickListener: ItemClickListener) {
        mItemClickListener = itemClickListener
    }

    /**
     * Keeps the given list itself, not a copy, so later edits to it show on the next redraw.
     */
    fun flushAdapter(entities: MutableList<SelectAppListEntityItemV2>) {
        mEntities = entities
        notifyDataSetChanged()
    }
}
