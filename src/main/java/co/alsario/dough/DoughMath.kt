/*
 * Scales recipes to a batch and formats quantities, temperatures and times. adjusted retimes the
 * steps for the ferment length, amounts splits the batch weight by ingredient ratios, and display
 * renders each weight in the chosen unit.
 */
package co.alsario.dough

import kotlin.math.ceil
import kotlin.math.roundToInt

object DoughMath {
    fun adjusted(recipe: Recipe, days: Int): Recipe {
        // Zero days means a same-day schedule: bench-rest becomes a 2-hour bulk ferment and
        // cold-ferment a 4-hour proof, while other steps stay as they are.
        if (days == 0) return recipe.copy(steps = recipe.steps.map { step -> when (step.id) {
            "bench-rest" -> step.copy(title = "Bulk ferment on the bench", instruction = "Cover the dough and let it bulk ferment on the bench for about 2 hours.", durationSeconds = 2*60*60L, timerLabel = "Same-day bulk ferment")
            "cold-ferment" -> step.copy(title = "Proof the dough balls", instruction = "Leave the covered dough balls on the bench to proof for 3–5 hours, depending on room temperature.", durationSeconds = 4*60*60L, timerLabel = "Same-day proof", badge = "same-day-proof")
            else -> step }})
        // Every fermentation step lasts the whole number of days, e.g. 3 days gives 259200
        // seconds.
        return recipe.copy(steps = recipe.steps.map { if (it.timerKind == "fermentation") it.copy(durationSeconds = days*24L*60*60) else it })
    }
    fun amounts(recipe: Recipe, batch: DoughBatch): List<Pair<Ingredient,Double>> {
        require(batch.balls in 1..24 && batch.ballGrams in 150.0..500.0)
        val ingredients = recipe.ingredients
        // Yeast uses the yeastRatiosByDays entry for the batch's days and falls back to its own
        // ratio when there is none.
        val ratios = ingredients.map { (if (it.kind == "yeast") recipe.yeastRatiosByDays[batch.days] else null) ?: it.ratio }
        val ratioSum = ratios.sum()
        require(ratioSum > 0 && ratios.all { it.isFinite() && it >= 0 })
        // Each weight is the total times its share of the ratio sum, e.g. ratios 100, 65 and 2 on
        // 1080 g give about 646.7 g flour.
        return ingredients.mapIndexed { index, ingredient -> ingredient to (batch.totalGrams * ratios[index] / ratioSum) }
    }
    fun number(value: Double, places: Int = 1): String = String.format(java.util.Locale.getDefault(), "%.${places}f", value)
    /**
     * Values under 10 keep two decimals and larger ones round up to whole grams, so 646.2 shows as
     * 647 g.
     */
    fun grams(value: Double): String = "${number(if (value < 10) value else ceil(value), if (value < 10) 2 else 0)} g"
    fun temperature(celsius: Double, fahrenheit: Boolean): String = "${(if (fahrenheit) celsius*9/5+32 else celsius).roundToInt()}°${if (fahrenheit) "F" else "C"}"
    /**
     * Yeast under 10 g always stays in grams, and kinds without a teaspoon or cup conversion fall
     * back to grams.
     */
    fun display(ingredient: Ingredient, grams: Double, unit: MassUnit): String = when {
        ingredient.kind == "yeast" && grams < 10 -> grams(grams)
        unit == MassUnit.GRAMS -> grams(grams)
        unit == MassUnit.OUNCES -> "${number(grams/28.349523125, 2)} oz"
        ingredient.kind == "salt" -> "≈ ${number(grams/6.0, 2)} tsp"
        ingredient.kind == "sugar" -> "≈ ${number(grams/4.0, 2)} tsp"
        ingredient.kind == "oil" -> "≈ ${number(grams/4.5, 2)} tsp"
        ingredient.kind in setOf("flour", "bread-flour", "00flour", "pizza-flour") -> "≈ ${number(grams/120.0, 2)} US cups"
        ingredient.kind == "water" -> "≈ ${number(grams/236.5882365, 2)} US cups"
        ingredient.kind == "starter" -> "≈ ${number(grams/227.0, 2)} US cups"
        else -> grams(grams)
    }
    fun countdown(seconds: Long): String { val safe = seconds.coerceAtLeast(0); val h = safe/3600; val m = (safe%3600)/60; val s = safe%60; return if (h>0) String.format(java.util.Locale.US, "%d:%02d:%02d", h,m,s) else String.format(java.util.Locale.US, "%02d:%02d", m,s) }
    /**
     * Whole days take precedence over hours, e.g. 172800 gives "2 days" and 7200 gives "2 hr", and
     * anything else rounds up to minutes, so 90 s gives "2 min".
     */
    fun duration(seconds: Long): String = when { seconds >= 24*60*60 && seconds % (24*60*60) == 0L -> "${seconds/(24*60*60)} day${if (seconds==24L*60*60) "" else "s"}"; seconds >= 3600 && seconds % 3600 == 0L -> "${seconds/3600} hr"; else -> "${ceil(seconds/60.0).toInt()} min" }
}
