/*
 * Paints a divider drawable across the bottom edge of each attached RecyclerView child. Drawing in
 * onDrawOver puts it above item content. Each line follows its child's translationY during
 * animations and, when the list clips to padding, stays inside the padded area.
 */
package com.lorrafen.consent2.ui.adpreferences.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.lorrafen.consent2.R
import kotlin.math.roundToInt

class AdPrefsListDividerDecoration(
   context: Context,
   val showLastDivider: Boolean = true,
) : RecyclerView.ItemDecoration() {

   private val divider: Drawable = AppCompatResources.getDrawable(context, R.drawable.bg_divider)!!

   private val bounds = Rect()

   override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
      canvas.save()

      val left: Int
      val right: Int

      if (parent.clipToPadding) {
         left = parent.paddingLeft
         right = parent.width - parent.paddingRight

         canvas.clipRect(
            left, parent.paddingTop, right,
            parent.height - parent.paddingBottom
         )
      } else {
         left = 0
         right = parent.width
      }

      // With showLastDivider false, the last attached child by index gets no divider: with three
      // children, only indices 0 and 1 get one.
      val childCount =
         if (showLastDivider) parent.childCount else parent.childCount - 1

      for (i in 0 until childCount) {
         val child = parent.getChildAt(i)

         parent.getDecoratedBoundsWithMargins(child, bounds)

         val bottom = bounds.bottom + child.translationY.roundToInt()
         val top = bottom - divider.intrinsicHeight

         divider.setBounds(left, top, right, bottom)

         divider.draw(canvas)

      }

      canvas.restore()
   }
}
