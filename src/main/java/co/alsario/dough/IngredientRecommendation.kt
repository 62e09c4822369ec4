/*
 * Private value holding a recommendation's title, its detail text and a list of examples.
 */
package co.alsario.dough

private data class IngredientRecommendation(
    val title: String,
    val detail: String,
    val examples: List<String>,
)
