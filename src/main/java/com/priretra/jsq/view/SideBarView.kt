/*
 * Draws the 27 index letters in equal rows and maps each touch's y position back to a row. The
 * letter in that row goes to the single listener, which setOnSideBarTouchListener replaces.
 */
package com.priretra.jsq.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Letter index bar: A-Z and # down its height. The listener gets the letter under the finger,
 * touching true on down and move, false on up.
 */
class SideBarView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var listener: ((String, Boolean) -> Unit)? = null

    fun setOnSideBarTouchListener(listener: (String, Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // Each row is the view height split evenly. The baseline below centres the glyph in its
        // row using the paint's ascent, which is negative, and its descent.
        val h = height.toFloat() / letters.size
        letters.forEachIndexed { i, s ->
            canvas.drawText(s, width / 2f, h * i + (h - paint.ascent() - paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Clamping keeps touches above or below the bar in range. With height 540 and 27 letters,
        // y 25 gives row 1 ('B'), y -5 gives 'A' and y 600 gives '#'.
        val s = letters[(event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)]
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> listener?.invoke(s, true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.invoke(s, false)
        }
        // Returning true for every action keeps the gesture's later move and up events coming to
        // this view.
        return true
    }
}
