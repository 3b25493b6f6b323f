/*
 * Swaps the shutter button's image on touch. Pressing shows the highlight drawable and schedules a
 * Timer to restore the normal drawable after 1000 ms. Releasing cancels that timer and restores
 * the image at once. The timer is kept in the activity's timer field, so a release can reach it.
 */
package me.pelvavo.libocr.activity

import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton

import java.util.Timer
import java.util.TimerTask

import me.pelvavo.R

// 快门触摸监听器
internal class OcrCardTouchListener(private val activity: OcrCardActivity) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            (v as ImageButton).setImageDrawable(activity.resources
                    .getDrawable(R.drawable.take_photo_highlight, null))
            activity.timer = Timer()
            activity.timer!!.schedule(object : TimerTask() {
                override fun run() {
                    (v as ImageButton).post {
                        v.setImageDrawable(activity.resources
                                .getDrawable(R.drawable.take_photo_normal, null))
                    }
                }
            }, 1000)
        } else if (event.action == MotionEvent.ACTION_UP) {
            if (activity.timer != null) {
                activity.timer!!.cancel()
                activity.timer!!.purge()
                activity.timer = null
            }
            (v as ImageButton).setImageDrawable(activity.resources
                    .getDrawable(R.drawable.take_photo_normal, null))
        }
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false
    }
}
