package co.alsario.dough

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlannerTest {
    /** The README's start command runs this test, which prints the planner. */
    @Test
    fun startsOnThePlanner() {
        val texts = Screen().texts()
        texts.forEach(::println)
        assertTrue("Neapolitan-style dough" in texts)
        assertTrue("Start cooking" in texts)
    }

    @Test
    fun recipeAndBallsChangeTheAmountsAndAreKept() {
        val screen = Screen()
        val before = screen.texts().filter { it.startsWith("Water: ") }
        screen.click("New York-style dough")
        screen.click("+")
        val after = screen.texts()
        assertTrue("Balls: 5" in after)
        assertTrue("Olive oil: 24 g" in after)
        assertNotEquals(before, after.filter { it.startsWith("Water: ") })
        val restored = PizzaViewModel(RuntimeEnvironment.getApplication())
        assertEquals(DoughBatch("new-york", 5, 270.0, 3), restored.batch)
    }

    @Test
    fun tickedIngredientIsClearedByABatchChangeAndCarriedIntoTheCook() {
        val screen = Screen()
        screen.click("Salt: 20 g")
        assertEquals(setOf("salt"), screen.model.checkedIngredients)
        screen.click("+")
        assertEquals(emptySet<String>(), screen.model.checkedIngredients)
        screen.click("Water: 523 g")
        screen.click("Start cooking")
        assertEquals(setOf("water"), screen.model.session!!.checkedIngredients)
    }

    @Test
    fun startButtonOpensTheCookPage() {
        val screen = Screen()
        screen.click("Start cooking")
        assertEquals(DoughBatch("neapolitan"), screen.model.session!!.batch)
        assertTrue("Done" in screen.texts())
        assertTrue("Discard" in screen.texts())
    }
}
