/*
 * Hosts the Compose runtime on a terminal. Composables emit Node objects through NodeApplier into
 * a tree rooted at a column. Each frame, that tree is turned into nested measurables, measured at
 * the terminal size and printed as one block of lines. Keys read in raw mode go to
 * KeyboardInterceptor, whose handlers change Compose state, and the loop lets the recomposer apply
 * those changes before measuring again.
 */
package io.github.telsaza.dispatch.runtime

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.staticCompositionLocalOf
import com.github.ajalt.mordant.input.KeyboardEvent
import com.github.ajalt.mordant.input.enterRawMode
import com.github.ajalt.mordant.terminal.Terminal
import io.github.telsaza.dispatch.constraints.Constraints
import io.github.telsaza.dispatch.layout.ColumnMeasurable
import io.github.telsaza.dispatch.layout.Measurable
import io.github.telsaza.dispatch.modifier.Modifier
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import kotlin.time.Duration.Companion.milliseconds

/** The terminal that [runDispatch] draws on. */
val LocalTerminal = staticCompositionLocalOf<Terminal> { error("LocalTerminal is provided by runDispatch") }

/** The keyboard handlers of the running program. */
val LocalKeyboardInterceptor =
    staticCompositionLocalOf<KeyboardInterceptor> { error("LocalKeyboardInterceptor is provided by runDispatch") }

/** Offers each key to the registered handlers, oldest first, until one returns true. */
class KeyboardInterceptor {
    private val handlers = mutableListOf<(KeyboardEvent) -> Boolean>()

    /** Returns the function that unregisters [handler]. */
    fun register(handler: (KeyboardEvent) -> Boolean): () -> Unit {
        handlers += handler
        // Removes one occurrence of the handler, so a handler registered twice needs both returned
        // functions called.
        return { handlers -= handler }
    }

    /**
     * Iterates over a copy, so a handler that registers or unregisters during dispatch does not
     * disturb the walk. any stops at the first true, and the result says whether the key was
     * consumed.
     */
    internal fun dispatch(event: KeyboardEvent): Boolean = handlers.toList().any { it(event) }
}

/** A node of the composed tree; [factory] turns its children's measurables into its own. */
internal class Node(val name: String) {
    /**
     * Replaced by the update block of composableContainer; measuring a node that never got a
     * factory throws.
     */
    var factory: (List<Measurable>) -> Measurable = { error("$name has no factory") }
    val children = mutableListOf<Node>()

    fun measurable(): Measurable = factory(children.map { it.measurable() })
}

internal class NodeApplier(root: Node) : AbstractApplier<Node>(root) {
    override fun insertTopDown(index: Int, instance: Node) = current.children.add(index, instance)
    override fun insertBottomUp(index: Int, instance: Node) {}
    override fun remove(index: Int, count: Int) = current.children.remove(index, count)
    override fun move(from: Int, to: Int, count: Int) = current.children.move(from, to, count)
    override fun onClear() = root.children.clear()
}

/** Emits a leaf node measured by what [factory] builds. */
@Composable
fun composableWidget(name: String, factory: () -> Measurable) {
    composableContainer(name, Modifier, { factory() }) {}
}

/**
 * Emits a node whose [factory] gets the measurables of the nodes that [content] emits. The factory
 * applies [modifier] through the measurable it builds.
 */
@Composable
fun composableContainer(
    name: String,
    @Suppress("UNUSED_PARAMETER") modifier: Modifier,
    factory: (List<Measurable>) -> Measurable,
    content: @Composable () -> Unit,
) {
    ComposeNode<Node, NodeApplier>(
        factory = { Node(name) },
        update = { set(factory) { this.factory = it } },
        content = content,
    )
}

/**
 * Runs [content] on [terminal] until Ctrl+C: draws it as a column at the terminal's size, hands
 * each key to [LocalKeyboardInterceptor] and draws again when the frame changes. Input is read
 * with a short timeout so that timed effects go on between keys.
 */
fun runDispatch(terminal: Terminal = Terminal(), content: @Composable () -> Unit) {
    // Serves as the context's frame clock, which the recomposer waits on before recomposing.
    val clock = BroadcastFrameClock()
    runBlocking(clock) {
        val recomposer = Recomposer(coroutineContext)
        launch { recomposer.runRecomposeAndApplyChanges() }
        val root = Node("Root").apply { factory = { ColumnMeasurable(Modifier, it) } }
        val composition = Composition(NodeApplier(root), recomposer)
        val interceptor = KeyboardInterceptor()
        composition.setContent {
            CompositionLocalProvider(
                LocalTerminal provides terminal,
                LocalKeyboardInterceptor provides interceptor,
                content = content,
            )
        }
        var drawn: String? = null
        terminal.enterRawMode().use { rawMode ->
            while (true) {
                // Publishes state written outside composition, such as by key handlers, so the
                // recomposer sees it. The yields let the recomposer's coroutine run on this single
                // thread.
                Snapshot.sendApplyNotifications()
                yield()
                while (recomposer.hasPendingWork) {
                    // Each frame sent lets pending recomposition proceed; the loop ends once none
                    // remains.
                    clock.sendFrame(System.nanoTime())
                    yield()
                }
                val size = terminal.size
                val frame = root.measurable().measure(Constraints(0, size.width, 0, size.height))
                    .lines.joinToString("\r\n")
                if (frame != drawn) terminal.rawPrint("\u001B[H\u001B[2J$frame")
                drawn = frame
                // The 50 ms timeout brings the loop back even without input, so delays such as the
                // spinner's can progress. Events that are not keyboard events are skipped.
                val event = rawMode.readEventOrNull(50.milliseconds) as? KeyboardEvent ?: continue
                // Ctrl+C ends the loop before any handler sees it.
                if (event.ctrl && event.key == "c") break
                interceptor.dispatch(event)
            }
        }
        terminal.rawPrint("\r\n")
        // Disposing the composition cancels its effects. Cancelling the recomposer ends its
        // launched loop, so runBlocking can return.
        composition.dispose()
        recomposer.cancel()
    }
}
