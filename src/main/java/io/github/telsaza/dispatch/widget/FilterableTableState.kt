/*
 * Exposes a FilterableSelectorState through table-named members, forwarding every read and call to
 * one private instance. Callers outside the module can read visibility, selection and filter text
 * but change them only through the movement and filter methods, while internal code sets them
 * directly and supplies the filtered items list.
 */
package io.github.telsaza.dispatch.widget

/**
 * Table-oriented wrapper around [FilterableSelectorState]; the selection tracks the highlighted row.
 */
class FilterableTableState<T>(
    initialVisible: Boolean = true,
    initialSelectedIndex: Int = 0
) {
    /**
     * Sole state holder; this class stores nothing else.
     */
    private val core = FilterableSelectorState<T>(
        initialVisible = initialVisible,
        initialSelectedIndex = initialSelectedIndex
    )

    var isVisible: Boolean
        get() = core.isVisible
        internal set(value) { core.isVisible = value }
    var selectedIndex: Int
        get() = core.selectedIndex
        internal set(value) { core.selectedIndex = value }
    var filterText: String
        get() = core.filterText
        internal set(value) { core.filterText = value }
    val filteredItems: List<T> get() = core.filteredOptions
    val selectedItem: T? get() = core.selectedOption
    val hasResults: Boolean get() = core.hasResults

    fun moveUp() = core.moveUp()
    fun moveDown() = core.moveDown()
    fun appendFilter(c: Char) = core.appendFilter(c)
    fun removeLastFilter() = core.removeLastFilter()
    fun clearFilter() = core.clearFilter()
    internal fun updateFilteredItems(items: List<T>) = core.updateFilteredOptions(items)
}
