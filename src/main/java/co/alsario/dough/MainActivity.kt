/*
 * Single activity that shows the Compose UI, building PizzaApp around one PizzaViewModel that
 * viewModels() keeps across configuration changes. The model's themeMode sets the theme. An
 * "openCook" extra switches the model to page 1, both at launch and when the running activity
 * receives a new intent. Each resume calls tick on the model.
 */
package co.alsario.dough

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels

class MainActivity : ComponentActivity() {
    private val model: PizzaViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Timer alarms post a notification, which needs this permission from Android 13 on.
        if (Build.VERSION.SDK_INT >= 33) requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        if (intent.getBooleanExtra("openCook", false)) model.page = 1
        setContent {
            PizzaTheme(model.themeMode) {
                PizzaApp(model)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The extra is read from the incoming parameter because getIntent still returns the old
        // intent here.
        if (intent.getBooleanExtra("openCook", false)) model.page = 1
    }

    override fun onResume() {
        super.onResume()
        model.tick()
    }
}
