package io.github.telsaza.dispatch.widget

/**
 * A node in a tree structure.
 *
 * @param T Application-defined type for node values
 * @property value The data this node holds
 * @property children Child nodes (empty for leaves)
 */
data class TreeNode<T>(
    val value: T,
    val children: List<TreeNode<T>> = emptyList(),
)
