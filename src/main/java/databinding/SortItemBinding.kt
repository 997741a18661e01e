/*
 * Wraps one sort row's root and finds its radio button at bind, so a row without that id fails
 * there.
 */
package databinding

import android.view.View
import android.widget.RadioButton
import ru.lifemart.android.R

/**
 * The views of sort_item, written by hand in the form of a view binding.
 */
class SortItemBinding private constructor(val root: View) {

    val sortItem: RadioButton = root.findViewById(R.id.sortItem)

    companion object {
        fun bind(view: View) = SortItemBinding(view)
    }
}
