/*
 * Effect cleanup whose dispose does nothing, so leaving composition releases nothing.
 */
package co.alsario.dough

import androidx.compose.runtime.DisposableEffectResult

internal class PizzaAppDisposableEffect : DisposableEffectResult {
    override fun dispose() = Unit
}
