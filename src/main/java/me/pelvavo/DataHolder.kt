/*
 * Keeps a process-wide map from string ids to any object, so one component can store a value and
 * another can fetch, test or remove it by id.
 */
package me.pelvavo

object DataHolder {
    private val map = HashMap<String, Any>()
    @JvmStatic
    fun saveData(id : String, `object` : Any) {
        map[id] = `object`
    }
    @JvmStatic
    fun getData(id: String):Any? {
        return map[id]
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
