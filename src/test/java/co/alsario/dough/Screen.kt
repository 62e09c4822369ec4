package co.alsario.dough

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** MainActivity started under Robolectric, read and clicked through its Compose semantics. */
class Screen(intent: Intent? = null) {
    init {
        // The library's factory keeps the first test's Application in a static field; a real process has only one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    val activity: MainActivity get() = controller.get()
    val model get() = ViewModelProvider(activity)[PizzaViewModel::class.java]
    val view get() = (activity.findViewById<ViewGroup>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup

    fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
        return walk((view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
    }

    fun texts() = nodes().flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    /** Clicks the nearest clickable node around the index-th text that equals [text]. */
    fun click(text: String, index: Int = 0) {
        var node: SemanticsNode? = nodes().filter { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text } }[index]
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types into the first text field. */
    fun type(text: String) {
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
