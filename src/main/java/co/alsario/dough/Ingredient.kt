/*
 * Value record for one ingredient: its id, name, ratio, kind and stage.
 */
package co.alsario.dough

data class Ingredient(val id: String, val name: String, val ratio: Double, val kind: String, val stage: String = "")
