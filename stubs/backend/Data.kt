// Part of the backend stand-in (see BackendServer.kt): the data it ships.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject

object Data {
    private val loaded = HashMap<String, JsonObject>()

    /** backend/data/<area>.json from the class path, read once; changes made to it stay in memory. */
    @Synchronized
    fun load(area: String): JsonObject = loaded.getOrPut(area) {
        val stream = Data::class.java.getResourceAsStream("/backend/data/$area.json")
            ?: error("No data file for $area")
        stream.reader().use { Gson().fromJson(it, JsonObject::class.java) }
    }
}
