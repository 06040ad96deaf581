/*
 * Composes one demo screen from the library's widgets and runs it with runDispatch: a status row
 * with a spinner, a twelve-line row holding a file tree, a filterable list of languages and a
 * scrollable diff with its scrollbar, and a footer with diff counts. A single focus index picks
 * which pane gets keys. A Tab handler registered on the shared keyboard interceptor advances that
 * index, and each pane learns through its enabled flag whether it may react. The diff is built
 * once, at start-up, from sixty generated lines.
 */
package io.github.telsaza.dispatch.example

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.github.ajalt.mordant.rendering.TextColors.black
import com.github.ajalt.mordant.rendering.TextColors.brightCyan
import com.github.ajalt.mordant.rendering.TextColors.white
import io.github.telsaza.dispatch.input.Key
import io.github.telsaza.dispatch.input.asKeyEvent
import io.github.telsaza.dispatch.layout.Column
import io.github.telsaza.dispatch.layout.Row
import io.github.telsaza.dispatch.modifier.Modifier
import io.github.telsaza.dispatch.modifier.height
import io.github.telsaza.dispatch.modifier.width
import io.github.telsaza.dispatch.runtime.LocalKeyboardInterceptor
import io.github.telsaza.dispatch.runtime.LocalTerminal
import io.github.telsaza.dispatch.runtime.runDispatch
import io.github.telsaza.dispatch.widget.DividerStyle
import io.github.telsaza.dispatch.widget.FileChangeLine
import io.github.telsaza.dispatch.widget.FilterableTable
import io.github.telsaza.dispatch.widget.FilterableTableState
import io.github.telsaza.dispatch.widget.HorizontalDivider
import io.github.telsaza.dispatch.widget.LineChangeKind
import io.github.telsaza.dispatch.widget.ScrollableList
import io.github.telsaza.dispatch.widget.Scrollbar
import io.github.telsaza.dispatch.widget.Spinner
import io.github.telsaza.dispatch.widget.Surface
import io.github.telsaza.dispatch.widget.SurfaceBox
import io.github.telsaza.dispatch.widget.SurfaceStyle
import io.github.telsaza.dispatch.widget.Text
import io.github.telsaza.dispatch.widget.TextOverflow
import io.github.telsaza.dispatch.widget.Tree
import io.github.telsaza.dispatch.widget.TreeNode
import io.github.telsaza.dispatch.widget.VerticalDivider
import io.github.telsaza.dispatch.widget.buildFileDiff
import io.github.telsaza.dispatch.widget.rememberScrollState

private val roots = listOf(
    TreeNode("src", listOf(TreeNode("main", listOf(TreeNode("Tree.kt"), TreeNode("Text.kt"))), TreeNode("test"))),
    TreeNode("pom.xml"),
)

private val languages = listOf("Kotlin", "Java", "Scala", "Groovy", "Clojure", "Rust", "Go", "Python")

/**
 * Each block of twenty lines has an added, a deleted and a modified line at offsets 7–9 (indices
 * 7–9, 27–29 and 47–49), so the footer reads 60 lines: +3 -3 ~3. With the default three lines of
 * context, the built diff holds 27 shown lines and four collapsed runs of 4, 11, 11 and 7 lines.
 */
private val diff = buildFileDiff(
    List(60) { i ->
        when (i % 20) {
            // Added lines exist only in the new file, so their old number is null; deleted lines,
            // on the next line, have no new number.
            7 -> FileChangeLine(LineChangeKind.Added, null, i + 1, "val added$i = true")
            8 -> FileChangeLine(LineChangeKind.Deleted, i + 1, null, "val removed$i = false")
            9 -> FileChangeLine(LineChangeKind.Modified, i + 1, i + 1, "val changed$i = 2")
            else -> FileChangeLine(LineChangeKind.Unchanged, i + 1, i + 1, "line $i")
        }
    },
)

private val panes = listOf("tree", "table", "diff")

/** One screen of the widgets; Tab moves the keys between the tree, the table and the diff. */
fun main() = runDispatch {
    // Read during composition, so each Tab recomposes the screen with the next pane enabled.
    var focus by remember { mutableIntStateOf(0) }
    val interceptor = LocalKeyboardInterceptor.current
    DisposableEffect(interceptor) {
        // Returns true only for Tab, which stops the key before handlers later in the
        // interceptor's list; any other key returns false and goes on to them. The index wraps 0,
        // 1, 2, 0.
        val unregister = interceptor.register {
            (it.asKeyEvent().key == Key.Tab).also { tab -> if (tab) focus = (focus + 1) % panes.size }
        }
        onDispose { unregister() }
    }
    val table = remember { FilterableTableState<String>() }
    val scroll = rememberScrollState()
    // Whatever is left of the terminal width after 50 cells. On a terminal narrower than that the
    // value is negative, and Modifier.width clamps it up to the row's minimum of 0.
    val diffWidth = LocalTerminal.current.size.width - 50
    Surface(style = SurfaceStyle(SurfaceBox(), black on white)) {
        Row {
            Spinner(textStyle = brightCyan)
            Text(" keys: ${panes[focus]} (Tab switches, Ctrl+C quits)")
        }
        HorizontalDivider(DividerStyle.Double)
        Row(Modifier.height(12)) {
            Tree(roots, Modifier.width(20), enabled = focus == 0) { value, _, _ -> Text(value) }
            VerticalDivider()
            Column(Modifier.width(24)) {
                Text("filter: ${table.filterText}")
                // Matches case-insensitively anywhere in the name, so an empty filter keeps every
                // language.
                FilterableTable(languages, table, { item, text -> item.contains(text, true) }, enabled = focus == 1) { item, selected ->
                    Text((if (selected) "> " else "  ") + item)
                }
            }
            VerticalDivider(DividerStyle.Heavy)
            ScrollableList(scroll, Modifier.width(diffWidth), enabled = focus == 2) {
                // Each row prints its old and new line numbers right-aligned in three cells, blank
                // when null, then the marker and the text. The text is cut with an ellipsis at the
                // list's width.
                diff.page(0, 40).rows.forEach { row ->
                    Text("%3s %3s %c %s".format(row.oldLineNumber ?: "", row.newLineNumber ?: "", row.marker, row.content), overflow = TextOverflow.Ellipsis)
                }
            }
            // Placed after the list in the same row, since the scrollbar reads the sizes the list
            // measured.
            Scrollbar(scroll, Modifier.height(12))
        }
        HorizontalDivider()
        Text("${diff.stats.totalLines} lines: +${diff.stats.addedLines} -${diff.stats.deletedLines} ~${diff.stats.modifiedLines}")
    }
}
