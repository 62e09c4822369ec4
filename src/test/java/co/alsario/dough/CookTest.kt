package co.alsario.dough

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CookTest {
    private fun cooking() = Screen().apply { click("Start cooking") }

    @Test
    fun completingEveryStepFinishesTheDoughAndUndoReopensIt() {
        val screen = cooking()
        repeat(6) { screen.click("Done") }
        assertTrue("Your dough is finished!" in screen.texts())
        assertTrue(PizzaViewModel(RuntimeEnvironment.getApplication()).session!!.finished)
        screen.click("Undo")
        assertFalse("Your dough is finished!" in screen.texts())
        assertEquals(5, screen.model.session!!.completed.size)
    }

    @Test
    fun stepTimerCountsDownPausesResetsAndTakesANewLength() {
        val screen = cooking()
        assertTrue("Kneading: 10:00" in screen.texts())
        screen.click("Start")
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen.texts().any { it.startsWith("Kneading: 09:5") })
        screen.click("Pause")
        assertNull(screen.model.session!!.timers["mix"]!!.deadlineMillis)
        screen.click("Reset")
        assertTrue("Kneading: 10:00" in screen.texts())
        screen.type("5")
        screen.click("Set")
        assertTrue("Kneading: 05:00" in screen.texts())
        screen.type("soon")
        screen.click("Set")
        assertTrue("Kneading: 05:00" in screen.texts())
    }

    @Test
    fun ingredientTickedWhileCookingIsKeptInTheSession() {
        val screen = cooking()
        screen.click("Salt: 20 g")
        assertEquals(setOf("salt"), PizzaViewModel(RuntimeEnvironment.getApplication()).session!!.checkedIngredients)
    }

    @Test
    fun discardRemovesTheSession() {
        val screen = cooking()
        screen.click("Discard")
        assertNull(PizzaViewModel(RuntimeEnvironment.getApplication()).session)
        assertTrue("Start cooking" in screen.texts())
    }

    @Test
    fun sameDayProofTimerRunsForItsOwnHours() {
        val screen = Screen()
        repeat(3) { screen.click("−", 2) }
        screen.click("Start cooking")
        assertTrue("Same-day proof: 4:00:00" in screen.texts())
    }
}
