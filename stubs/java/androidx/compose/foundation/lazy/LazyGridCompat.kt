// Stand-in for the old Compose grid API (LazyVerticalGrid with cells = GridCells, LazyGridScope in foundation.lazy), handing on to foundation.lazy.grid.
package androidx.compose.foundation.lazy

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.grid.GridCells as NewGridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid as NewLazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed as newItemsIndexed

typealias LazyGridScope = androidx.compose.foundation.lazy.grid.LazyGridScope

/** How the grid's columns are made. */
sealed class GridCells(internal val columns: NewGridCells) {
    /** A fixed number of columns of equal width. */
    class Fixed(count: Int) : GridCells(NewGridCells.Fixed(count))
}

/** A vertically scrolling grid; the list state gives the first visible item and its offset. */
@Composable
fun LazyVerticalGrid(
    cells: GridCells,
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(),
    content: LazyGridScope.() -> Unit
) {
    // The list state only seeds the grid's start position. Unlike the old library grid, which
    // scrolled that state itself, scrolling here never moves it.
    val gridState = rememberLazyGridState(state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset)
    NewLazyVerticalGrid(
        columns = cells.columns,
        modifier = modifier,
        state = gridState,
        contentPadding = contentPadding,
        content = content
    )
}

fun <T> LazyGridScope.itemsIndexed(
    items: List<T>,
    itemContent: @Composable LazyGridItemScope.(index: Int, item: T) -> Unit
) = newItemsIndexed(items) { index, item -> itemContent(index, item) }
