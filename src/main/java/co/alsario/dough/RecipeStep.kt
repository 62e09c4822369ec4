package co.alsario.dough

/** A step may carry its own timer metadata. Most fields are mutable. */
data class RecipeStep(
    val id: String,
    var title: String,
    var instruction: String,
    var durationSeconds: Long = 0,
    var timerLabel: String = "Rest timer",
    val temperatureC: Double? = null,
    val sourceTimestamp: String = "",
    /** Kind of this step's timer; empty by default. */
    var timerKind: String = "",
    val badge: String = "",
)
