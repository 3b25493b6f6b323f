/*
 * The pieces of OcrCardActivity that live in their own classes in this package.
 */
package me.pelvavo.libocr.activity

import android.graphics.Bitmap

internal fun newStateCallback(a: OcrCardActivity) = OcrCardStateCallbackFactory(a)()

internal fun newAvailableListener(a: OcrCardActivity) = OcrCardAvailableListener(a)

internal fun newTouchListener(a: OcrCardActivity) = OcrCardTouchListener(a)

internal fun newShowCardPictureRunnable(a: OcrCardActivity, bitmap: Bitmap) = ShowCardPictureRunnable(a, bitmap)
