/*
 * Wraps a PizzaViewModel as a no-argument function that calls its completeStep when invoked.
 */
package co.alsario.dough

import kotlin.jvm.internal.FunctionReferenceImpl

private class CompleteStepReference(receiver: Any) : FunctionReferenceImpl(0, receiver, PizzaViewModel::class.java, "completeStep", "completeStep()V", 0), Function0<Any?> { override fun invoke() = (receiver as PizzaViewModel).completeStep() }
