/*
 * Wraps a PizzaViewModel as a one-Boolean function that passes its argument to updateFahrenheit; a
 * receiver of any other type fails the cast.
 */
package co.alsario.dough

import kotlin.jvm.internal.FunctionReferenceImpl

private class FahrenheitUpdateReference(receiver: Any) : FunctionReferenceImpl(1, receiver, PizzaViewModel::class.java, "updateFahrenheit", "updateFahrenheit(Z)V", 0), Function1<Boolean, Any?> { override fun invoke(p1: Boolean) { (receiver as PizzaViewModel).updateFahrenheit(p1) } }
