/*
 * Exposes a mutable mask rectangle and the View that renders it.
 */
package me.pelvavo.libocr.component

import android.graphics.RectF
import android.view.View

interface MaskViewImpl {
    var maskRect: RectF
    fun getMaskView(): View
}
