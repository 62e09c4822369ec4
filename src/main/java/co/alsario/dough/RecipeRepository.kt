/*
 * Turns the bundled recipes.json asset into Recipe objects, keeping the JSON order of recipes,
 * ingredients and steps. The object holds no state, so each load call reopens and reparses the
 * file.
 */
package co.alsario.dough

import android.content.Context
import org.json.JSONObject

/** Loads the recipe catalog from `assets/recipes.json`. */
object RecipeRepository {
    /**
     * Fields read with getString, getJSONArray or getDouble are required, and a missing one throws
     * JSONException for the whole load. Fields read with optString fall back to an empty string.
     */
    fun load(context: Context): List<Recipe> {
        // The whole asset is read into memory, and use closes the reader afterwards.
        val root = context.assets.open("recipes.json").bufferedReader().use { it.readText() }
        val recipes = JSONObject(root).getJSONArray("recipes")
        return (0 until recipes.length()).map { index ->
            val recipe = recipes.getJSONObject(index)
            val ingredients = recipe.getJSONArray("ingredients")
            val steps = recipe.getJSONArray("steps")
            // This is null when the key is absent or not an object, which gives an empty map. For
            // example, {"2": 0.004, "1.5": 0.01} becomes a map of 2 to 0.004 only.
            val yeast = recipe.optJSONObject("yeastRatiosByDays")
            Recipe(
                id = recipe.getString("id"),
                title = recipe.getString("title"),
                subtitle = recipe.optString("subtitle"),
                sourceURL = recipe.optString("sourceURL"),
                sourceLabel = recipe.optString("sourceLabel"),
                formulaNote = recipe.optString("formulaNote"),
                ingredients = (0 until ingredients.length()).map { i ->
                    val ingredient = ingredients.getJSONObject(i)
                    Ingredient(
                        id = ingredient.getString("id"),
                        name = ingredient.getString("name"),
                        ratio = ingredient.getDouble("ratio"),
                        kind = ingredient.optString("kind"),
                        stage = ingredient.optString("stage"),
                    )
                },
                steps = (0 until steps.length()).map { i ->
                    val step = steps.getJSONObject(i)
                    // temperatureC stays null whether the key is absent or holds JSON null, and an
                    // absent durationSeconds becomes 0.
                    RecipeStep(
                        id = step.getString("id"),
                        title = step.getString("title"),
                        instruction = step.getString("instruction"),
                        durationSeconds = step.optLong("durationSeconds", 0),
                        timerLabel = step.optString("timerLabel", "Rest timer"),
                        temperatureC = if (step.has("temperatureC") && !step.isNull("temperatureC")) step.getDouble("temperatureC") else null,
                        sourceTimestamp = step.optString("sourceTimestamp"),
                        timerKind = step.optString("timerKind"),
                    )
                },
                // Keys that are not whole numbers of days are skipped.
                yeastRatiosByDays = yeast?.keys()?.asSequence()?.mapNotNull { key ->
                    key.toIntOrNull()?.let { it to yeast.getDouble(key) }
                }?.toMap() ?: emptyMap(),
                sourceNote = recipe.optString("sourceNote"),
            )
        }
    }
}
