package me.pelvavo

import java.lang.ref.WeakReference

object DataHolder {
    private val map = HashMap<String, WeakReference<Any>>()
    @JvmStatic
    fun saveData(id : String, `object` : Any) {
        map[id] = WeakReference(`object`)
    }
    @JvmStatic
    fun getData(id: String):Any? {
        return map[id]?.get()
    }
    @JvmStatic
    fun removeData(id: String) {
        map.remove(id)
    }
    @JvmStatic
    fun has(id: String): Boolean {
        return map.containsKey(id)
    }
}
