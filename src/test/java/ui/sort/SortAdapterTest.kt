/*
 * Robolectric test for SortAdapter inside a RecyclerView on the activity. submitWithSelection
 * shows one radio row per SortModel with the given model checked, and a click on either a row or
 * its radio button passes that row's model to the callback.
 */
package ui.sort

import android.os.Looper
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import model.SortModel
import model.SortModel.SortOrder
import model.SortModel.SortType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.lifemart.android.AppActivity
import ru.lifemart.android.R

@RunWith(RobolectricTestRunner::class)
class SortAdapterTest {

    @Test
    fun showsOptionsWithSelectionAndReportsClicks() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        val clicked = mutableListOf<SortModel>()
        // The callback records every model it gets, in click order.
        val adapter = SortAdapter { clicked.add(it) }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        val options = listOf(
            SortModel(SortType.PRICE, SortOrder.ASK), SortModel(SortType.PRICE, SortOrder.DESC),
            SortModel(SortType.TOP, SortOrder.DESC), SortModel(SortType.RATING, SortOrder.DESC)
        )
        adapter.submitWithSelection(options, SortModel(SortType.PRICE, SortOrder.DESC))
        // The rows appear only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()

        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<RadioButton>(R.id.sortItem) }
        assertEquals(listOf("Price: low to high", "Price: high to low", "Popular", "Rating"), rows.map { it.text.toString() })
        // Only the selected model, PRICE with DESC, is checked.
        assertEquals(listOf(false, true, false, false), rows.map { it.isChecked })

        // A click on the row view and one on the radio button each report once.
        list.getChildAt(0).performClick()
        rows[3].performClick()
        assertEquals(listOf(options[0], options[3]), clicked)

        // The same list with another selection moves the check.
        adapter.submitWithSelection(options, options[3])
        shadowOf(Looper.getMainLooper()).idle()
        // Rows are read by adapter position, so each value lines up with options.
        val checked = options.indices.map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<RadioButton>(R.id.sortItem).isChecked }
        assertEquals(listOf(false, false, false, true), checked)
    }
}
