/*
 * Shows the delivery or pickup time for an order and may offer one button that switches to another
 * delivery type. The companion invoke stores the current type and the available types as enum
 * ordinals, the date as a Serializable, the time as an Int and the time zone as a String.
 * onViewCreated decodes them, builds a DeliveryTimeLabel only when a date is present, fills the
 * title, icon and subtitle from it, and then lets updateChangeButton choose which alternative the
 * button offers. Pressing that button posts the chosen DeliveryButtonType ordinal under RESULT_KEY
 * and closes the modal; the close button just dismisses without posting anything.
 */
package modal

import android.os.Bundle
import android.os.SystemClock
import android.view.View

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.setFragmentResult

import base.BaseModalFragment
import base.viewBinding

import databinding.ModalDeliveryTimeBinding

import extensions.hide
import extensions.show

import label.DeliveryTimeLabel

import model.DeliveryInfo

import java.util.Date

import ru.lifemart.android.R

class DeliveryTimeModal : BaseModalFragment() {
    /**
     * Results carry the ordinal of these constants, so their order is part of what receivers of
     * REQUEST_KEY get.
     */
    enum class DeliveryButtonType {
        DELIVERY, SELF, RESTAURANT, ANY_ANOTHER
    }

    companion object {

        const val REQUEST_KEY = "ru.goulash.dinopizza.DeliveryTimeModal.REQUEST_KEY"
        const val RESULT_KEY = "ru.goulash.dinopizza.DeliveryTimeModal.RESULT_KEY"
        private const val ARG_AVAILABLE_TYPES =
            "ru.goulash.dinopizza.DeliveryTimeModal.ARG_AVAILABLE_TYPES"

        private const val INFO_TYPE = "ru.goulash.dinopizza.DeliveryTimeModal.INFO_TYPE"
        private const val DELIVERY_TIME = "ru.goulash.dinopizza.DeliveryTimeModal.DELIVERY_TIME"
        private const val DELIVERY_DATE = "ru.goulash.dinopizza.DeliveryTimeModal.DELIVERY_DATE"
        private const val DISPLAY_TIME_ZONE = "display_time_zone"

        @JvmName("newInstance")
        operator fun invoke(
            deliveryType: DeliveryInfo.DeliveryType,
            availableDeliveryTypes: List<DeliveryInfo.DeliveryType>,
            deliveryDate: Date?,
            deliveryTime: Int?,
            displayTimeZone: String?
        ) =
            DeliveryTimeModal().apply {
                arguments = Bundle(4).apply {
                    // Stored as ordinals and turned back with values()[index] in onViewCreated, so
                    // both sides depend on the same DeliveryInfo.DeliveryType order.
                    putInt(INFO_TYPE, deliveryType.ordinal)
                    putIntArray(ARG_AVAILABLE_TYPES, availableDeliveryTypes.map { it.ordinal }.toIntArray())
                    // A null date is stored as null, and onViewCreated then builds no label.
                    putSerializable(DELIVERY_DATE, deliveryDate)
                    // A null time is stored as 0, so later code cannot tell a missing time from a
                    // time of 0.
                    putInt(DELIVERY_TIME, deliveryTime ?: 0)
                    putString(DISPLAY_TIME_ZONE, displayTimeZone)
                }
            }
    }

    private val binding by viewBinding(ModalDeliveryTimeBinding::bind)

    /**
     * The first three cases join the shared "change type" prefix and the target type's name with a
     * space; ANY_ANOTHER uses one complete string.
     */
    private fun getButtonText(type: DeliveryButtonType): CharSequence = when (type) {
        DeliveryButtonType.DELIVERY -> String.format(
            "%s %s",
            requireContext().getString(R.string.delivery_time_change_type),
            requireContext().getString(R.string.delivery_time_delivery)
        )
        DeliveryButtonType.SELF -> String.format(
            "%s %s",
            requireContext().getString(R.string.delivery_time_change_type),
            requireContext().getString(R.string.delivery_time_self_delivery_reversed)
        )
        DeliveryButtonType.RESTAURANT -> String.format(
            "%s %s",
            requireContext().getString(R.string.delivery_time_change_type),
            requireContext().getString(R.string.delivery_time_booking_reversed)
        )
        DeliveryButtonType.ANY_ANOTHER -> requireContext().getString(R.string.delivery_time_change_type_other)
    }

    private fun updateChangeButton(
        type: DeliveryInfo.DeliveryType,
        availableTypes: List<DeliveryInfo.DeliveryType>
    ) {
        // Picks the alternative to offer, or null to hide the button. DELIVERY prefers SELF over
        // RESTAURANT, and SELF prefers DELIVERY over RESTAURANT: for DELIVERY with [DELIVERY,
        // SELF, RESTAURANT] the button offers SELF. RESTAURANT looks at the other real types:
        // [RESTAURANT, DELIVERY] gives DELIVERY, [RESTAURANT, DELIVERY, SELF] gives ANY_ANOTHER,
        // and [RESTAURANT, UNDEFINED] gives null. Any other current type gets no button.
        val changeButtonType: DeliveryButtonType? = when (type) {
            DeliveryInfo.DeliveryType.DELIVERY -> when {
                availableTypes.contains(DeliveryInfo.DeliveryType.SELF) -> {
                    DeliveryButtonType.SELF
                }
                availableTypes.contains(DeliveryInfo.DeliveryType.RESTAURANT) -> {
                    DeliveryButtonType.RESTAURANT
                }
                else -> {
                    null
                }
            }
            DeliveryInfo.DeliveryType.SELF -> when {
                availableTypes.contains(DeliveryInfo.DeliveryType.DELIVERY) -> {
                    DeliveryButtonType.DELIVERY
                }
                availableTypes.contains(DeliveryInfo.DeliveryType.RESTAURANT) -> {
                    DeliveryButtonType.RESTAURANT
                }
                else -> {
                    null
                }
            }
            DeliveryInfo.DeliveryType.RESTAURANT -> {
                // The current type and UNDEFINED are dropped, and distinct makes [DELIVERY,
                // DELIVERY] count as one type, so it yields DELIVERY rather than ANY_ANOTHER.
                val types =
                    availableTypes.filter { it != DeliveryInfo.DeliveryType.RESTAURANT && it != DeliveryInfo.DeliveryType.UNDEFINED }
                        .distinct()
                when {
                    types.isEmpty() -> {
                        null
                    }
                    types.size == 1 -> {
                        // A single remaining type other than DELIVERY or SELF has no button label,
                        // so it hides the button.
                        when (types.firstOrNull()) {
                            DeliveryInfo.DeliveryType.DELIVERY -> {
                                DeliveryButtonType.DELIVERY
                            }
                            DeliveryInfo.DeliveryType.SELF -> {
                                DeliveryButtonType.SELF
                            }
                            else -> {
                                null
                            }
                        }
                    }
                    else -> {
                        DeliveryButtonType.ANY_ANOTHER
                    }
                }
            }
            else -> null
        }

        if (changeButtonType != null) {
            binding.buttonChangeType.text = getButtonText(changeButtonType)
            binding.buttonChangeType.setOnClickListener(object : View.OnClickListener {
                // Each listener object keeps its own timestamp, and the first click is compared
                // against 0.
                private var lastClickTime = 0L

                // Ignores repeated clicks within 1000 ms
                override fun onClick(v: View) {
                    val now = SystemClock.elapsedRealtime()
                    // Only accepted clicks move lastClickTime: clicks at 5000, 5600 and 6100 ms
                    // send at 5000, ignore 5600 (600 ms later) and send at 6100 (1100 ms after
                    // 5000).
                    if (now - lastClickTime < 1000L) return
                    lastClickTime = now
                    sendResult(changeButtonType)
                }
            })
            binding.buttonChangeType.show()
        } else {
            binding.buttonChangeType.hide()
        }
    }

    override fun getLayoutId(): Int = R.layout.modal_delivery_time

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws when the fragment was built without the companion factory, and
        // an ordinal outside the enum throws here.
        val type = DeliveryInfo.DeliveryType.values()[requireArguments().getInt(INFO_TYPE)]
        // Missing types give an empty list, which leaves updateChangeButton with no alternative,
        // so the button is hidden.
        val availableTypes = arguments?.getIntArray(ARG_AVAILABLE_TYPES)?.map {
            DeliveryInfo.DeliveryType.values()[it]
        } ?: listOf()
        val deliveryDate = BundleCompat.getSerializable(requireArguments(), DELIVERY_DATE, Date::class.java)
        val deliveryTime = requireArguments().getInt(DELIVERY_TIME)
        val displayTimeZone = requireArguments().getString(DISPLAY_TIME_ZONE)

        // Without a date, info is null, and the title, icon and subtitle below are all set to
        // null.
        val info = deliveryDate?.let { date ->
            DeliveryTimeLabel(type, date, deliveryTime, displayTimeZone)
        }

        binding.titleText.text = info?.text(requireContext())
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
            binding.titleText, info?.icon(requireContext()), null, null, null
        )
        binding.subtitleText.text = info?.description(requireContext())
        binding.closeButton.setOnClickListener(::onCloseClick)
        // Runs after the label views are filled and reads only the decoded type and list.
        updateChangeButton(type, availableTypes)
    }

    private fun onCloseClick(view: View) {
        // Closes without posting a result, so listeners on REQUEST_KEY hear nothing.
        dismiss()
    }

    private fun sendResult(type: DeliveryButtonType) {
        // The value is a DeliveryButtonType ordinal, not a DeliveryInfo.DeliveryType ordinal.
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to type.ordinal))
        dismissModal()
    }

}
