/*
 * Holds the dough calculator's settings and its active cook session as Compose state. Each value
 * is loaded from a private SharedPreferences file at construction and written back whenever its
 * update method runs. Batch and display settings are read with defaults and then clamped or
 * range-checked. The session is parsed from JSON, and the mutating methods save it through
 * updateSession. Step progress, ingredient checks and timers all work on the session's own copy of
 * the batch, and timer changes cancel and reschedule TimerAlarms entries keyed by session id and
 * step id.
 */
package co.alsario.dough

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import org.json.JSONObject

class PizzaViewModel(application: Application) : AndroidViewModel(application) {
    private val preferences = application.getSharedPreferences("pizza-pig", Context.MODE_PRIVATE)
    val recipes: List<Recipe> = RecipeRepository.load(application)
    /**
     * Stored values are clamped on load, so a saved 30 balls becomes 24 and 100 g per ball becomes
     * 150.0. A missing recipe string falls back to the first recipe's id.
     */
    var batch by mutableStateOf(
        DoughBatch(
            recipeId = preferences.getString("recipe", recipes.first().id) ?: recipes.first().id,
            balls = preferences.getInt("balls", 4).coerceIn(1, 24),
            ballGrams = preferences.getFloat("ballGrams", 270f).toDouble().coerceIn(150.0, 500.0),
            days = preferences.getInt("days", 3).coerceIn(0, 3),
        )
    )
        private set
    /**
     * Enums are stored by ordinal, so reordering MassUnit entries changes what a saved value
     * restores to. An out-of-range ordinal falls back to GRAMS.
     */
    var unit by mutableStateOf(
        preferences.getInt("unit", 0).let { value ->
            if (value in MassUnit.entries.indices) MassUnit.entries[value] else MassUnit.GRAMS
        }
    )
        private set
    var fahrenheit by mutableStateOf(preferences.getBoolean("fahrenheit", true))
        private set
    var keepAwake by mutableStateOf(preferences.getBoolean("keepAwake", false))
        private set
    var themeMode by mutableStateOf(
        preferences.getInt("theme", 0).let { value ->
            if (value in ThemeMode.entries.indices) ThemeMode.entries[value] else ThemeMode.SYSTEM
        }
    )
        private set
    var language by mutableStateOf(
        preferences.getInt("language", 0).let { value ->
            if (value in AppLanguage.entries.indices) AppLanguage.entries[value] else AppLanguage.SYSTEM
        }
    )
        private set
    /** Pre-cook ingredient checkbox state, cleared whenever the batch changes. */
    var checkedIngredients by mutableStateOf<Set<String>>(emptySet())
        private set
    /** Active cook session, restored from preferences and persisted on every change. */
    var session by mutableStateOf(
        runCatching {
            // Malformed JSON, or a failure inside fromJson, is caught by runCatching and yields no
            // session.
            preferences.getString("session", null)?.let { CookSession.fromJson(JSONObject(it)) }
        }.getOrNull()
    )
        private set
    /**
     * startCook sets this to 1 and discardCook sets it to 0. Its setter is public.
     */
    var page by mutableStateOf(0)
    /**
     * This value changes only through tick, so time-based reads stay fixed between ticks.
     */
    var now by mutableStateOf(System.currentTimeMillis()); private set

    val recipe: Recipe
        get() = recipes.firstOrNull { it.id == batch.recipeId } ?: recipes.first()
    /**
     * Resolved from the session's batch rather than the current batch, so editing the batch during
     * a cook leaves the steps unchanged. It is null with no session or when the recipe id is
     * unknown.
     */
    val cookRecipe: Recipe?
        get() = session?.batch?.recipeId?.let { id ->
            recipes.firstOrNull { it.id == id }?.let {
                DoughMath.adjusted(it, session?.batch?.days ?: 3)
            }
        }

    init {
        // Fall back to the first recipe if the stored one no longer exists.
        if (recipes.none { it.id == batch.recipeId }) batch = batch.copy(recipeId = recipes.first().id)
        // A persisted session whose recipe no longer exists is dropped instead of crashing.
        if (session != null && cookRecipe == null) session = null
        TimerAlarms.restore(application)
    }

    fun tick() { now = System.currentTimeMillis() }

    fun updateBatch(value: DoughBatch) {
        batch = value
        checkedIngredients = emptySet()   // ingredient checklist is per batch
        // apply writes asynchronously, unlike the session's commit below.
        preferences.edit()
            .putString("recipe", value.recipeId)
            .putInt("balls", value.balls)
            .putFloat("ballGrams", value.ballGrams.toFloat())
            .putInt("days", value.days)
            .apply()
    }
    fun updateUnit(value: MassUnit) { unit = value; preferences.edit().putInt("unit", value.ordinal).apply() }
    fun updateFahrenheit(value: Boolean) { fahrenheit = value; preferences.edit().putBoolean("fahrenheit", value).apply() }
    fun updateKeepAwake(value: Boolean) { keepAwake = value; preferences.edit().putBoolean("keepAwake", value).apply() }
    fun updateTheme(value: ThemeMode) { themeMode = value; preferences.edit().putInt("theme", value.ordinal).apply() }
    fun updateLanguage(value: AppLanguage) { language = value; preferences.edit().putInt("language", value.ordinal).apply() }

    /** Toggle an ingredient row done/undone, in the cook session or in the pre-cook checklist. */
    fun toggleIngredient(id: String, inCook: Boolean = false) {
        if (inCook) {
            session?.let { activeSession ->
                val checked = activeSession.checkedIngredients
                updateSession(activeSession.copy(checkedIngredients = if (id in checked) checked - id else checked + id))
            }
        } else {
            checkedIngredients = if (id in checkedIngredients) checkedIngredients - id else checkedIngredients + id
        }
    }

    private fun updateSession(updated: CookSession?) {
        // Store synchronously.
        session = updated
        // commit blocks until the write finishes, so the stored session matches the in-memory one
        // as soon as this returns.
        preferences.edit().putString("session", updated?.toJson()?.toString()).commit()
    }

    fun startCook() {
        // Must run before updateSession, because it reads the old session's id and timer keys.
        cancelAllTimers()
        // Carry the pre-cook ingredient progress into the session.
        updateSession(CookSession(batch = batch, checkedIngredients = checkedIngredients))
        page = 1
    }
    fun discardCook() {
        cancelAllTimers()
        updateSession(null)
        page = 0
    }
    fun goToStep(index: Int) {
        val activeSession = session ?: return
        // Without a cook recipe, lastIndex is 0 and every index becomes 0. With 5 steps,
        // goToStep(9) lands on 4.
        val lastIndex = (cookRecipe?.steps?.size ?: 1) - 1
        updateSession(activeSession.copy(stepIndex = index.coerceIn(0, lastIndex)))
    }
    fun completeStep() {
        val activeSession = session ?: return
        val activeRecipe = cookRecipe ?: return
        val current = activeRecipe.steps[activeSession.stepIndex]
        val completed = activeSession.completed + current.id
        // On the last step the index stays put. finished turns true only once every step id is in
        // completed, whatever order the steps were done in.
        val nextStep = (activeSession.stepIndex + 1).coerceAtMost(activeRecipe.steps.lastIndex)
        updateSession(
            activeSession.copy(
                stepIndex = nextStep,
                completed = completed,
                finished = activeRecipe.steps.all { it.id in completed },
            )
        )
    }
    fun uncompleteStep() {
        val activeSession = session ?: return
        val activeRecipe = cookRecipe ?: return
        val current = activeRecipe.steps[activeSession.stepIndex]
        // Only the current step is un-completed, and finished is cleared even if other steps
        // remain done.
        updateSession(activeSession.copy(completed = activeSession.completed - current.id, finished = false))
    }
    fun timerFor(step: RecipeStep): DoughTimer =
        session?.timers?.get(step.id) ?: DoughTimer(
            if (step.timerKind == "fermentation") {
                // Fermentation length follows the batch's days rather than the recipe step, e.g. 2
                // days gives 172800 seconds; it falls back to the step's own duration without a
                // session or for a same-day batch, whose proof DoughMath gives in hours.
                session?.batch?.days?.takeIf { it > 0 }?.times(86400L) ?: step.durationSeconds
            } else step.durationSeconds
        )
    fun setTimerMinutes(step: RecipeStep, minutes: Long) {
        val activeSession = session ?: return
        TimerAlarms.cancel(getApplication(), activeSession.id, step.id)
        // Minutes are clamped to 1..10080. For example, 0 gives 60 seconds and 20000 gives 604800.
        // The timer is replaced by a fresh unstarted one, so its old alarm is cancelled first.
        updateSession(activeSession.copy(timers = activeSession.timers + (step.id to DoughTimer(60L * minutes.coerceIn(1, 10080)))))
    }
    fun toggleTimer(step: RecipeStep) {
        val activeSession = session ?: return
        val timer = timerFor(step)
        // Refreshing now first lets pause and start use the current time.
        tick()
        // A timer with a deadline and time left is paused. Any other timer, including an expired
        // or never-started one, is started.
        val changed = if (timer.deadlineMillis != null && timer.remaining(now) > 0) timer.pause(now) else timer.start(now)
        updateSession(activeSession.copy(timers = activeSession.timers + (step.id to changed)))
        // The alarm is always cancelled and then scheduled again only when the resulting timer has
        // a deadline.
        TimerAlarms.cancel(getApplication(), activeSession.id, step.id)
        changed.deadlineMillis?.let { TimerAlarms.schedule(getApplication(), activeSession.id, step.id, it) }
    }
    fun resetTimer(step: RecipeStep) {
        val activeSession = session ?: return
        TimerAlarms.cancel(getApplication(), activeSession.id, step.id)
        updateSession(activeSession.copy(timers = activeSession.timers + (step.id to timerFor(step).reset())))
    }
    private fun cancelAllTimers() {
        // Only steps with a stored timer have alarms cancelled. Steps still on their default timer
        // are skipped.
        session?.let { activeSession -> activeSession.timers.keys.forEach { TimerAlarms.cancel(getApplication(), activeSession.id, it) } }
    }
}
