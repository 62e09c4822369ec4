/*
 * Units offered for showing amounts, each with its user-facing label.
 */
package co.alsario.dough

enum class MassUnit(val label: String) { GRAMS("Grams"), OUNCES("Ounces"), KITCHEN("Cups & spoons") }
