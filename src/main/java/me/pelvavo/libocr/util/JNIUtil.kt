/*
 * Wraps a Context so that a long Toast can be shown from a string, for example one passed from
 * native code.
 */
package me.pelvavo.libocr.util

import android.content.Context
import android.widget.Toast

class JNIUtil(ctx: Context) {
    private var context: Context = ctx

    /**
     * 测试JNI输出
     */
    fun toast(s: String) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show()
    }
}
