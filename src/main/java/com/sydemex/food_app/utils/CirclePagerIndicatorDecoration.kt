/*
 * Draws a page indicator over the bottom of a horizontally paged RecyclerView: a dark band across
 * the full width, one dim dot per item centred horizontally, and a white dot for the first visible
 * page. onDrawOver works out the row's geometry from the item count and parent size, then calls
 * the three draw helpers in that order, so each one paints over the previous. All helpers share
 * one Paint and overwrite its color and stroke width, and the layout manager must be a
 * LinearLayoutManager.
 */
package com.sydemex.food_app.utils

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.animation.AccelerateDecelerateInterpolator

/**
 *
 *
 * A [android.support.v7.widget.RecyclerView.ItemDecoration] that is responsible for
 * displaying the page indication circles on the bottom of the pages.<br></br>
 *
 *
 * This class also takes care of drawing "during scroll" animations based on the position and
 * the offset of the child on the screen.
 */
@Suppress("NAME_SHADOWING")
open class CirclePagerIndicatorDecoration : RecyclerView.ItemDecoration() {

    /**
     * Height of the space the indicator takes up at the bottom of the view.
     */
    private val mIndicatorHeight: Int = (dp * 24).toInt()

    /**
     * Indicator stroke width.
     */
    private val mIndicatorStrokeWidth = dp * 2

    /**
     * Indicator width.
     */
    private val mIndicatorItemLength: Float

    /**
     * Padding between indicators.
     */
    private val mIndicatorItemPadding: Float
    /**
     * Some more natural animation interpolation
     */
    private val mInterpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()

    private val mLineStrokeWidth: Float

    private val mPaint: Paint = Paint()

    /**
     * dp is read once from the system display density, so every size below is in pixels for that
     * density.
     */
    companion object {
        private val dp: Float

        init {
            dp = Resources.getSystem().displayMetrics.density
        }
    }

    init {

        mLineStrokeWidth = dp * 24
        mIndicatorItemLength = dp * 16
        mIndicatorItemPadding = dp * 4
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = mIndicatorStrokeWidth
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val itemCount = parent.adapter.itemCount
        // center horizontally, calculate width and subtract half from center
        val totalLength = mIndicatorItemLength * itemCount
        // Worked example at dp 2 with 3 items: dots of 32 each give 96, two gaps of 8 give 16, for
        // a total of 112, and a 400 px wide parent starts the row at 144.
        val paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding
        val indicatorTotalWidth = totalLength + paddingBetweenItems
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2f
        // center vertically in the allotted space
        val indicatorPosY = parent.height - mIndicatorHeight / 2f
        drawBackGroundLine(c, indicatorPosY)
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount)
        // find active page (which should be highlighted)
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val activePosition = layoutManager.findFirstVisibleItemPosition()
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }
        // find offset of active page (if the user is scrolling)
        val activeChild = layoutManager.findViewByPosition(activePosition)
        val left = activeChild.left
        val width = activeChild.width
        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        val progress = mInterpolator.getInterpolation(left * -1 / width.toFloat())
        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount)
    }

    private fun drawInactiveIndicators(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {
        mPaint.color = 0x66FFFFFF
        // width of item indicator including padding
        val itemWidth = mIndicatorItemLength + mIndicatorItemPadding
        var start = indicatorStartX
        for (i in 0 until itemCount) {
            // draw a circle for every item
            c.drawCircle(start + mIndicatorItemLength, indicatorPosY, itemWidth / 6, mPaint)
            start += itemWidth
        }
    }


    private fun drawBackGroundLine(c: Canvas, indicatorPosY: Float) {
        mPaint.color = Color.BLACK
        mPaint.alpha = 140
        // This stroke width stays on the shared Paint afterwards; the dots are drawn with FILL, so
        // it does not change their size.
        mPaint.strokeWidth = mLineStrokeWidth
        c.drawLine(0F, indicatorPosY, c.width.toFloat(), indicatorPosY, mPaint)
    }

    private fun drawHighlights(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, highlightPosition: Int,
                               progress: Float, itemCount: Int) {
        mPaint.color = Color.WHITE
        // width of item indicator including padding
        val itemWidth = mIndicatorItemLength + mIndicatorItemPadding
        val highlightStart = indicatorStartX + highlightPosition * itemWidth
        // Both branches draw the same white dot over the inactive dot of highlightPosition, so
        // progress does not move it.
        if (progress == 0f) {
            // draw highlight circle
            c.drawCircle(highlightStart + mIndicatorItemLength, indicatorPosY, itemWidth / 6, mPaint)

        } else {
            // draw highlight circle
            c.drawCircle((highlightStart + mIndicatorItemLength), indicatorPosY, itemWidth / 6, mPaint)

        }

    }

}
