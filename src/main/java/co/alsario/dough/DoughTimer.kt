/*
 * Immutable countdown that runs while deadlineMillis is set and is paused otherwise, holding
 * pausedSeconds left. Every operation takes the current clock and returns a new copy.
 */
package co.alsario.dough

import kotlin.math.ceil

data class DoughTimer(
    val configuredSeconds: Long,
    val pausedSeconds: Long = configuredSeconds,
    val deadlineMillis: Long? = null,
) {
    fun remaining(nowMillis: Long): Long {
        val deadline = deadlineMillis
        // Partial seconds round up, so 1,200 ms left reads 2, and a passed deadline reads 0.
        return if (deadline == null) pausedSeconds else ceil((deadline - nowMillis) / 1000.0).toLong().coerceAtLeast(0)
    }

    fun start(nowMillis: Long): DoughTimer {
        if (deadlineMillis != null && remaining(nowMillis) > 0) return this
        // A finished countdown restarts from configuredSeconds.
        val seconds = remaining(nowMillis).takeIf { it != 0L } ?: configuredSeconds
        return copy(pausedSeconds = seconds, deadlineMillis = nowMillis + seconds * 1000)
    }

    fun pause(nowMillis: Long): DoughTimer = copy(
        pausedSeconds = remaining(nowMillis),
        deadlineMillis = null,
    )

    fun reset(): DoughTimer = DoughTimer(configuredSeconds)
}
