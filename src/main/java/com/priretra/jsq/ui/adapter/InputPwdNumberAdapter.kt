/*
 * Serves twelve fixed labels to a grid; an item is its label and its id is its position.
 */
package com.priretra.jsq.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Keypad of PasswordSetActivity: positions 0-8 are 1-9, 9 clears, 10 is 0, 11 deletes.
 */
class InputPwdNumberAdapter(private val context: Context) : BaseAdapter() {
    private val keys = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "删除")

    override fun getCount() = keys.size

    override fun getItem(position: Int) = keys[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are always TextViews, since only this method creates them. A new one is
        // 64 dp tall in pixels, so 128 px at density 2.0, and textSize is in sp.
        val view = convertView as TextView? ?: TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 22f
            height = (64 * resources.displayMetrics.density).toInt()
        }
        view.text = keys[position]
        return view
    }
}
