/*
 * Wraps a PizzaViewModel as a no-argument function that calls its uncompleteStep when invoked.
 */
package co.alsario.dough

import kotlin.jvm.internal.FunctionReferenceImpl

private class UncompleteStepReference(receiver: Any) : FunctionReferenceImpl(0, receiver, PizzaViewModel::class.java, "uncompleteStep", "uncompleteStep()V", 0), Function0<Any?> { override fun invoke() = (receiver as PizzaViewModel).uncompleteStep() }
