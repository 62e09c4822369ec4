/*
 * Sizes one dough batch, e.g. 4 balls of 270 g give totalGrams 1080.
 */
package co.alsario.dough

data class DoughBatch(
    val recipeId: String,
    val balls: Int = 4,
    val ballGrams: Double = 270.0,
    val days: Int = 3
) { val totalGrams get() = balls * ballGrams }
