package co.alsario.dough

/**
 * Only id, title, ingredients and steps are required in the JSON; the other text fields load as
 * empty strings when absent.
 */
data class Recipe(
    val id: String,
    val title: String,
    val subtitle: String,
    val sourceURL: String,
    val sourceLabel: String,
    val formulaNote: String,
    val ingredients: List<Ingredient>,
    val steps: List<RecipeStep>,
    /** Yeast ratios keyed by total days. Optional; empty by default. */
    val yeastRatiosByDays: Map<Int, Double> = emptyMap(),
    val sourceNote: String = "",
)
