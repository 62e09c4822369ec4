package co.alsario.dough

import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class DoughRulesTest {
    private val flour = Ingredient("flour", "Flour", 100.0, "00flour")
    private val yeast = Ingredient("yeast", "Yeast", 1.0, "yeast")
    private val recipe = Recipe("r", "R", "", "", "", "", listOf(flour, Ingredient("water", "Water", 60.0, "water"), yeast), emptyList(), mapOf(0 to 2.0))

    init { Locale.setDefault(Locale.US) }

    @Test
    fun amountsAreSharesOfTheTotalWithTheDaysYeastRatio() {
        val amounts = DoughMath.amounts(recipe, DoughBatch("r", 4, 250.0, 3)).map { it.second }
        assertEquals(listOf(1000 * 100 / 161.0, 1000 * 60 / 161.0, 1000 / 161.0), amounts)
        assertEquals(2000 / 162.0, DoughMath.amounts(recipe, DoughBatch("r", 4, 250.0, 0))[2].second, 1e-9)
        assertThrows(IllegalArgumentException::class.java) { DoughMath.amounts(recipe, DoughBatch("r", 25)) }
        assertThrows(IllegalArgumentException::class.java) { DoughMath.amounts(recipe, DoughBatch("r", 4, 100.0)) }
    }

    @Test
    fun displayFollowsTheUnitButKeepsSmallYeastInGrams() {
        assertEquals("622 g", DoughMath.display(flour, 621.1, MassUnit.GRAMS))
        assertEquals("21.91 oz", DoughMath.display(flour, 621.1, MassUnit.OUNCES))
        assertEquals("≈ 5.18 US cups", DoughMath.display(flour, 621.1, MassUnit.KITCHEN))
        assertEquals("6.20 g", DoughMath.display(yeast, 6.2, MassUnit.KITCHEN))
    }

    @Test
    fun countdownAndDurationTexts() {
        assertEquals("1:02:05", DoughMath.countdown(3725))
        assertEquals("00:00", DoughMath.countdown(-5))
        assertEquals(listOf("2 min", "2 hr", "1 day", "2 days"), listOf(90L, 7200L, 86400L, 172800L).map(DoughMath::duration))
    }

    @Test
    fun timerStartsPausesRestartsAndResets() {
        val running = DoughTimer(600).start(0)
        assertEquals(600_000L, running.deadlineMillis)
        assertSame(running, running.start(1000))
        val paused = running.pause(100_500)
        assertEquals(DoughTimer(600, 500), paused)
        assertEquals(900_000L, paused.start(400_000).deadlineMillis)
        assertEquals(1_300_000L, running.start(700_000).deadlineMillis)
        assertEquals(DoughTimer(600), paused.reset())
    }

    @Test
    fun sessionJsonRoundTripKeepsANullDeadline() {
        val timers = mapOf("mix" to DoughTimer(600, 300), "bake" to DoughTimer(90, 90, 5000))
        val session = CookSession(batch = DoughBatch("r", 2, 300.0, 1), stepIndex = 2, completed = setOf("mix"), checkedIngredients = setOf("salt"), timers = timers, finished = true)
        assertEquals(session, CookSession.fromJson(JSONObject(session.toJson().toString())))
    }
}
