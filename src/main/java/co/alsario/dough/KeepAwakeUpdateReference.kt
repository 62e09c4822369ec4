/*
 * Wraps a PizzaViewModel as a one-Boolean function that passes its argument to updateKeepAwake; a
 * receiver of any other type fails the cast.
 */
package co.alsario.dough

import kotlin.jvm.internal.FunctionReferenceImpl

private class KeepAwakeUpdateReference(receiver: Any) : FunctionReferenceImpl(1, receiver, PizzaViewModel::class.java, "updateKeepAwake", "updateKeepAwake(Z)V", 0), Function1<Boolean, Any?> { override fun invoke(p1: Boolean) { (receiver as PizzaViewModel).updateKeepAwake(p1) } }
