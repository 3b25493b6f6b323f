/*
 * Shows a captured card bitmap in a dialog that cannot be cancelled, so the user must submit it or
 * retake. The dialog and its ImageView are built only when none exists and are kept on the
 * activity. Each run puts its bitmap into the view and also stores it as the view's tag, so submit
 * sends whichever image is shown. Both buttons dismiss the dialog and clear these references, so
 * the next run builds a new one. Retaking in automatic mode also turns scanning back on.
 */
package me.pelvavo.libocr.activity

import android.content.DialogInterface
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import me.pelvavo.R

/* alertDialog处理*/
internal class ShowCardPictureRunnable(private val activity: OcrCardActivity, private val bitmap: Bitmap) : Runnable {
    override fun run() {
        if (activity.alertDialog == null) {
            activity.ivDialog = ImageView(activity)
            activity.alertDialog = AlertDialog.Builder(activity)
                    .setView(activity.ivDialog)
                    .setPositiveButton("提交", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // The bitmap is read here before ivDialog is set to null below.
                            val shown = activity.ivDialog!!.tag as Bitmap
                            activity.alertDialog!!.dismiss()
                            activity.alertDialog = null
                            activity.ivDialog = null
                            activity.submitData(shown)
                        }
                    })
                    .setNegativeButton("重新拍摄", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            activity.alertDialog!!.dismiss()
                            activity.alertDialog = null
                            activity.ivDialog = null
                            if (OcrCardActivity.SHOOTING_MODE == OcrCardActivity.ShootingMode.AUTOMATIC) {
                                activity.scaningStatus = true
                            }
                        }
                    })
                    .setCancelable(false).create()
            activity.alertDialog!!.window.setBackgroundDrawableResource(R.color.colorWhite)
        }
        activity.ivDialog!!.setImageBitmap(bitmap)
        activity.ivDialog!!.tag = bitmap
        activity.alertDialog!!.show()
    }
}
