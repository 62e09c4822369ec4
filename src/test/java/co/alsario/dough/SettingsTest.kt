package co.alsario.dough

import android.app.LocaleManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun settings() = Screen().apply { click("Settings") }

    @Test
    fun ouncesAreShownAndKept() {
        val screen = settings()
        screen.click("Ounces")
        screen.click("Plan")
        assertTrue("Water: 14.73 oz" in screen.texts())
        assertEquals(MassUnit.OUNCES, PizzaViewModel(RuntimeEnvironment.getApplication()).unit)
    }

    @Test
    fun celsiusChangesTheStepTemperature() {
        val screen = settings()
        screen.click("Fahrenheit")
        screen.click("Plan")
        assertTrue("2 min · 450°C" in screen.texts())
    }

    @Test
    fun keepAwakeSetsAndClearsTheScreenOnFlag() {
        val screen = settings()
        screen.click("Keep screen awake")
        assertTrue(screen.view.getChildAt(0).keepScreenOn)
        screen.click("Keep screen awake")
        assertFalse(screen.view.getChildAt(0).keepScreenOn)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkThemeDrawsTheDarkBackground() {
        val screen = settings()
        fun background(): Int {
            val decor = screen.activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            return bitmap.getPixel(decor.width - 2, decor.height / 2)
        }
        assertEquals(LightColors.background.toArgb(), background())
        screen.click("Dark")
        assertEquals(DarkColors.background.toArgb(), background())
    }

    @Test
    fun languageSetsAndClearsTheAppLocale() {
        val screen = settings()
        val locales = RuntimeEnvironment.getApplication().getSystemService(Context.LOCALE_SERVICE) as LocaleManager
        screen.click("Español")
        assertEquals("es", locales.applicationLocales.toLanguageTags())
        screen.click("System default", 1)
        assertTrue(locales.applicationLocales.isEmpty)
    }
}
