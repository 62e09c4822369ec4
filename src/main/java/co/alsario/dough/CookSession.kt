/*
 * Holds the progress of one cooking run over a dough batch and round-trips it through org.json.
 * toJson flattens the batch fields into the top-level object and nests each timer under its own
 * key. fromJson rebuilds the batch and the timers from that same shape, so the two methods must
 * change together.
 */
package co.alsario.dough

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

data class CookSession(
    val id: String = UUID.randomUUID().toString(),
    val batch: DoughBatch,
    val stepIndex: Int = 0,
    val completed: Set<String> = emptySet(),
    val checkedIngredients: Set<String> = emptySet(),
    val timers: Map<String, DoughTimer> = emptyMap(),
    val finished: Boolean = false
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id); put("recipeId", batch.recipeId); put("balls", batch.balls)
        put("ballGrams", batch.ballGrams); put("days", batch.days); put("stepIndex", stepIndex)
        put("completed", JSONArray(completed.toList()))
        put("checkedIngredients", JSONArray(checkedIngredients.toList())); put("finished", finished)
        // A null deadline is written as JSONObject.NULL so that fromJson's isNull check restores
        // it as null.
        put("timers", JSONObject().apply { timers.forEach { (k,v) -> put(k, JSONObject().apply { put("configuredSeconds", v.configuredSeconds); put("pausedSeconds", v.pausedSeconds); put("deadlineMillis", v.deadlineMillis ?: JSONObject.NULL) }) } })
    }
    companion object {
        /**
         * A missing array gives an empty set, and duplicate entries collapse into one.
         */
        private fun stringSet(json: JSONObject, name: String): Set<String> = json.optJSONArray(name)?.let { array -> (0 until array.length()).map { array.getString(it) }.toSet() } ?: emptySet()
        fun fromJson(json: JSONObject): CookSession {
            val timers = json.optJSONObject("timers") ?: JSONObject()
            // Missing days falls back to 3, stepIndex to 0 and finished to false, while id,
            // recipeId, balls and ballGrams are required and their getters throw JSONException if
            // absent.
            return CookSession(
                id = json.getString("id"), batch = DoughBatch(json.getString("recipeId"), json.getInt("balls"), json.getDouble("ballGrams"), json.optInt("days", 3)), stepIndex = json.optInt("stepIndex"),
                completed = stringSet(json, "completed"), checkedIngredients = stringSet(json, "checkedIngredients"), finished = json.optBoolean("finished"),
                timers = timers.keys().asSequence().associateWith { key -> timers.getJSONObject(key).let { DoughTimer(it.getLong("configuredSeconds"), it.getLong("pausedSeconds"), if (it.isNull("deadlineMillis")) null else it.getLong("deadlineMillis")) } }
            )
        }
    }
}
