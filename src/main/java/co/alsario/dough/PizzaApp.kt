package co.alsario.dough

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/** The app's frame: page 0 is the planner, 1 the cook page and 2 the settings. */
@Composable
fun PizzaApp(model: PizzaViewModel) {
    val view = LocalView.current
    DisposableEffect(model.keepAwake) {
        view.keepScreenOn = model.keepAwake
        PizzaAppDisposableEffect()
    }
    // While any timer of the session runs, the clock ticks once a second so countdowns move.
    val running = model.session?.timers?.values?.any { it.deadlineMillis != null && it.remaining(model.now) > 0 } == true
    LaunchedEffect(running) {
        while (running) { delay(1000); model.tick() }
    }
    Scaffold(bottomBar = {
        NavigationBar {
            Tab(model, 0, "Plan") { Image(painterResource(R.drawable.ic_pizza), null, Modifier.size(24.dp)) }
            Tab(model, 1, "Cook") { Image(painterResource(R.drawable.ic_timer), null, Modifier.size(24.dp)) }
            Tab(model, 2, "Settings") { Icon(Icons.Default.Settings, null) }
        }
    }) { padding ->
        Column(Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            when (model.page) {
                0 -> Planner(model)
                1 -> Cook(model)
                else -> Settings(model)
            }
        }
    }
}

@Composable
private fun RowScope.Tab(model: PizzaViewModel, page: Int, label: String, icon: @Composable () -> Unit) =
    NavigationBarItem(model.page == page, { model.page = page }, icon, label = { Text(label) })

@Composable
private fun Planner(model: PizzaViewModel) {
    val batch = model.batch
    val recipe = model.recipe
    model.recipes.forEach { OptionRow(it.id == recipe.id, it.title, it.subtitle) { model.updateBatch(batch.copy(recipeId = it.id)) } }
    Text(recipe.formulaNote)
    Text(listOf(recipe.sourceLabel, recipe.sourceURL, recipe.sourceNote).filter { it.isNotEmpty() }.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
    Heading("Batch")
    Stepper("Balls", "${batch.balls}") { model.updateBatch(batch.copy(balls = (batch.balls + it).coerceIn(1, 24))) }
    Stepper("Ball weight", DoughMath.grams(batch.ballGrams), R.drawable.ic_weight) { model.updateBatch(batch.copy(ballGrams = (batch.ballGrams + 10 * it).coerceIn(150.0, 500.0))) }
    Stepper("Days", if (batch.days == 0) "same day" else "${batch.days}") { model.updateBatch(batch.copy(days = (batch.days + it).coerceIn(0, 3))) }
    Text("Total dough: ${DoughMath.grams(batch.totalGrams)}")
    Ingredients(model, recipe, batch, model.checkedIngredients) { model.toggleIngredient(it) }
    Heading("Steps")
    DoughMath.adjusted(recipe, batch.days).steps.forEach { StepInfo(model, it) }
    Button(model::startCook, Modifier.fillMaxWidth()) { Text("Start cooking") }
}

@Composable
private fun Cook(model: PizzaViewModel) {
    val session = model.session
    val recipe = model.cookRecipe
    if (session == null || recipe == null) {
        Text("No dough in progress.")
        Button({ model.page = 0 }) { Text("Plan a batch") }
        return
    }
    Heading(recipe.title)
    if (session.finished) Text("Your dough is finished!", color = MaterialTheme.colorScheme.primary)
    Ingredients(model, recipe, session.batch, session.checkedIngredients) { model.toggleIngredient(it, inCook = true) }
    Heading("Steps")
    recipe.steps.forEachIndexed { index, step ->
        val current = index == session.stepIndex
        val done = step.id in session.completed
        val colors = CardDefaults.cardColors(if (current) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant)
        Card({ model.goToStep(index) }, Modifier.fillMaxWidth(), colors = colors) {
            Column(Modifier.padding(12.dp)) {
                StepInfo(model, step, done)
                if (step.durationSeconds > 0) Timer(model, step)
                if (current && done) OutlinedButton(model::uncompleteStep) { Text("Undo") }
                if (current && !done) Button(model::completeStep) { Text("Done") }
            }
        }
    }
    OutlinedButton(model::discardCook) { Text("Discard") }
}

@Composable
private fun Timer(model: PizzaViewModel, step: RecipeStep) {
    val timer = model.timerFor(step)
    val remaining = timer.remaining(model.now)
    var minutes by remember { mutableStateOf("") }
    Text("${step.timerLabel}: ${DoughMath.countdown(remaining)}", style = MaterialTheme.typography.titleLarge)
    Row(verticalAlignment = Alignment.CenterVertically) {
        TextButton({ model.toggleTimer(step) }) { Text(if (timer.deadlineMillis != null && remaining > 0) "Pause" else "Start") }
        TextButton({ model.resetTimer(step) }) { Text("Reset") }
        OutlinedTextField(minutes, { minutes = it }, Modifier.weight(1f), label = { Text("Minutes") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
        // An empty field or one that is not a number sets nothing.
        TextButton({ minutes.toLongOrNull()?.let { model.setTimerMinutes(step, it) } }) { Text("Set") }
    }
}

@Composable
private fun Settings(model: PizzaViewModel) {
    val context = LocalContext.current
    Heading("Units")
    MassUnit.entries.forEach { OptionRow(it == model.unit, it.label) { model.updateUnit(it) } }
    SettingSwitch("Fahrenheit", model.fahrenheit, model::updateFahrenheit)
    SettingSwitch("Keep screen awake", model.keepAwake, model::updateKeepAwake)
    Heading("Theme")
    ThemeMode.entries.forEach { OptionRow(it == model.themeMode, it.label) { model.updateTheme(it) } }
    Heading("Language")
    AppLanguage.entries.forEach {
        OptionRow(it == model.language, it.label) {
            model.updateLanguage(it)
            // The platform's per-app language: SYSTEM's null tag gives an empty list, which clears it.
            if (Build.VERSION.SDK_INT >= 33) (context.getSystemService(Context.LOCALE_SERVICE) as LocaleManager).applicationLocales = LocaleList.forLanguageTags(it.tag.orEmpty())
        }
    }
}

@Composable
private fun Ingredients(model: PizzaViewModel, recipe: Recipe, batch: DoughBatch, checked: Set<String>, toggle: (String) -> Unit) {
    Heading("Ingredients")
    DoughMath.amounts(recipe, batch).forEach { (ingredient, grams) ->
        OptionRow(ingredient.id in checked, "${ingredient.name}: ${DoughMath.display(ingredient, grams, model.unit)}", ingredient.stage, check = true) { toggle(ingredient.id) }
    }
}

@Composable
private fun StepInfo(model: PizzaViewModel, step: RecipeStep, done: Boolean = false) {
    Text((if (done) "✓ " else "") + step.title, style = MaterialTheme.typography.titleMedium)
    Text(step.instruction)
    val details = listOfNotNull(
        step.durationSeconds.takeIf { it > 0 }?.let(DoughMath::duration),
        step.temperatureC?.let { DoughMath.temperature(it, model.fahrenheit) },
        step.sourceTimestamp,
        step.badge,
    ).filter { it.isNotEmpty() }
    if (details.isNotEmpty()) Text(details.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
}

@Composable
private fun Heading(text: String) = Text(text, style = MaterialTheme.typography.titleLarge)

@Composable
private fun Stepper(label: String, value: String, icon: Int? = null, change: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        icon?.let { Image(painterResource(it), null, Modifier.size(24.dp)) }
        Text("$label: $value", Modifier.weight(1f))
        TextButton({ change(-1) }) { Text("−") }
        TextButton({ change(1) }) { Text("+") }
    }
}

/** A radio row, or with check a checkbox row, whose whole width is the touch target. */
@Composable
private fun OptionRow(selected: Boolean, text: String, detail: String = "", check: Boolean = false, onClick: () -> Unit) {
    val target = if (check) Modifier.toggleable(selected) { onClick() } else Modifier.selectable(selected, onClick = onClick)
    Row(Modifier.fillMaxWidth().then(target), verticalAlignment = Alignment.CenterVertically) {
        if (check) Checkbox(selected, null) else RadioButton(selected, null)
        Column {
            Text(text)
            if (detail.isNotEmpty()) Text(detail, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun SettingSwitch(label: String, value: Boolean, change: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().toggleable(value, onValueChange = change), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(value, null)
    }
}
