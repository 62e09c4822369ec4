package co.alsario.dough

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val LightColors = lightColorScheme(primary = Color(0xFFB3261E), secondary = Color(0xFF3E7B27), primaryContainer = Color(0xFFFFDAD4))
internal val DarkColors = darkColorScheme(primary = Color(0xFFFFB4A8), secondary = Color(0xFFA3D78A), primaryContainer = Color(0xFF8C1D18))

/** SYSTEM follows the system's dark setting; LIGHT and DARK force their scheme. */
@Composable
fun PizzaTheme(mode: ThemeMode, content: @Composable () -> Unit) {
    val dark = when (mode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    MaterialTheme(colorScheme = if (dark) DarkColors else LightColors, content = content)
}
