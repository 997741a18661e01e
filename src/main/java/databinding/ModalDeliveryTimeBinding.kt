/*
 * Finds the delivery-time modal's title, subtitle, close view and change-type button once, when
 * bind wraps the inflated root. An id missing from that view fails at bind, not at first use.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import ru.lifemart.android.R

/**
 * The views of modal_delivery_time, written by hand in the form of a view binding.
 */
class ModalDeliveryTimeBinding private constructor(val root: View) {

    val titleText: TextView = root.findViewById(R.id.titleText)
    val subtitleText: TextView = root.findViewById(R.id.subtitleText)
    val closeButton: View = root.findViewById(R.id.closeButton)
    val buttonChangeType: Button = root.findViewById(R.id.buttonChangeType)

    companion object {
        fun bind(view: View) = ModalDeliveryTimeBinding(view)
    }
}
