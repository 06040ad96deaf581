/*
 * Checks the tree: keys move the cursor, expand and collapse nodes, and scroll a window of three
 * rows. The cursor is a row index that gets clamped when a collapse removes rows.
 * computeWindowSlice keeps the selected row inside a full window, and TreeState's moves stop at
 * both ends.
 */
package io.github.telsaza.dispatch.widget

import androidx.compose.runtime.DisposableEffect
import io.github.telsaza.dispatch.frames
import io.github.telsaza.dispatch.runtime.LocalKeyboardInterceptor
import kotlin.test.Test
import kotlin.test.assertEquals

class TreeTest {
    /**
     * "a" holds "b" and the leaf "d", and "b" holds the leaf "c". "e" is a second root with no
     * children.
     */
    private val roots = listOf(
        TreeNode("a", listOf(TreeNode("b", listOf(TreeNode("c"))), TreeNode("d"))),
        TreeNode("e"),
    )

    @Test
    fun `keys move the cursor, expand and collapse, and a hidden cursor row is clamped`() {
        val state = TreeState()
        // The fourth ArrowDown starts on "e", the last row, so it draws no frame. The keys
        // therefore give 10 frames, counting the first.
        val frames = frames("ArrowRight", "ArrowDown", "Enter", "ArrowLeft", "Enter", *Array(4) { "ArrowDown" }, "x") {
            // A program collapsing "a" while the cursor is on a row under it.
            val interceptor = LocalKeyboardInterceptor.current
            DisposableEffect(Unit) {
                // This handler consumes only "x". Every other key returns false and goes on to the
                // tree.
                val unregister = interceptor.register { (it.key == "x").also { x -> if (x) state.collapse("a") } }
                onDispose { unregister() }
            }
            Tree(roots, visibleCount = 3, state = state) { value, _, _ -> Text(value) }
        }
        // A row starts with "> " on the cursor row and two spaces otherwise, then two spaces per
        // depth level, then "▸" or "▾" for a node with children, or two spaces for a leaf.
        val a = "  ▸ a"
        val e = "    e"
        // After "x", the rows are only "a" and "e". The cursor index of 4 clamps to 1, which
        // leaves it on "e".
        assertEquals(
            listOf(
                "> ▸ a\n$e",
                "> ▾ a\n    ▸ b\n      d",
                "  ▾ a\n>   ▸ b\n      d",
                "  ▾ a\n>   ▾ b\n        c",
                "  ▾ a\n>   ▸ b\n      d",
                "  ▾ a\n>   ▾ b\n        c",
                "  ▾ a\n    ▾ b\n>       c",
                "    ▾ b\n        c\n>     d",
                "        c\n      d\n>   e",
                "$a\n>   e",
            ),
            frames,
        )
    }

    @Test
    fun `the window holds the selected row and stays full`() {
        val rows = (0..9).toList()
        // The result holds the window rows, the selected row's place in the window, where the
        // window starts, and the total row count.
        assertEquals(WindowSlice(listOf(0, 1, 2), 1, 0, 10), computeWindowSlice(rows, 1, 3))
        // Index 12 clamps to row 9, so the window is rows 7 to 9 with the selection at its last
        // place.
        assertEquals(WindowSlice(listOf(7, 8, 9), 2, 7, 10), computeWindowSlice(rows, 12, 3))
        // A window larger than the list returns every row.
        assertEquals(WindowSlice(rows, 5, 0, 10), computeWindowSlice(rows, 5, 20))
        assertEquals(WindowSlice(emptyList<Int>(), 0, 0, 0), computeWindowSlice(emptyList<Int>(), 0, 3))
    }

    @Test
    fun `the cursor stops at both ends and clamps to 0 without rows`() {
        val state = TreeState(initialSelectedIndex = 1)
        // With one row, moveDown does not pull the index 1 back down.
        state.moveDown(1)
        assertEquals(1, state.selectedIndex)
        state.moveUp(); state.moveUp()
        assertEquals(0, state.selectedIndex)
        state.moveDown(5); state.moveDown(5)
        // A negative row count clamps the index to 0.
        state.clampSelection(-1)
        assertEquals(0, state.selectedIndex)
    }
}
