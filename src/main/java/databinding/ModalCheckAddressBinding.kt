/*
 * Looks up the check-address modal's title, address and two buttons once, when bind wraps an
 * inflated root. An id missing from that view fails at bind rather than at first use.
 */
package databinding

import android.view.View
import android.widget.TextView
import ru.lifemart.android.R

/**
 * The views of modal_check_address, written by hand in the form of a view binding.
 */
class ModalCheckAddressBinding private constructor(val root: View) {

    val titleText: TextView = root.findViewById(R.id.titleText)
    val addressText: TextView = root.findViewById(R.id.addressText)
    val confirmButton: View = root.findViewById(R.id.confirmButton)
    val cancelButton: View = root.findViewById(R.id.cancelButton)

    companion object {
        fun bind(view: View) = ModalCheckAddressBinding(view)
    }
}
