/*
 * Shows a street with an optional building number and asks the user to confirm it, answering with
 * a Boolean through the fragment result API under REQUEST_KEY, with the value under RESULT_KEY.
 * The companion invoke packs the three inputs into the arguments Bundle, onCreate copies them into
 * fields, and onViewCreated renders them and wires the two buttons. Confirm posts true and cancel
 * posts false; both set answered before closing so that onDismiss does not post a second, false
 * result.
 */
package modal

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.fragment.app.setFragmentResult

import base.BaseModalFragment
import base.viewBinding

import databinding.ModalCheckAddressBinding

import ru.lifemart.android.R

class CheckAddressModal : BaseModalFragment() {

    companion object {

        const val REQUEST_KEY = "ru.goulash.dinopizza.CheckAddressModal.REQUEST_KEY"
        const val RESULT_KEY = "ru.goulash.dinopizza.CheckAddressModal.RESULT_KEY"

        private const val ADDRESS_STREET = "ru.goulash.dinopizza.CheckAddressModal.ADDRESS_STREET"
        private const val ADDRESS_BUILD_NUMBER = "ru.goulash.dinopizza.CheckAddressModal.ADDRESS_BUILD_NUMBER"
        private const val IS_SELF_DELIVERY = "ru.goulash.dinopizza.CheckAddressModal.IS_SELF_DELIVERY"

        /**
         * The JVM name of this factory is newInstance, while Kotlin callers write
         * CheckAddressModal(street, build, isSelf) through the companion's operator invoke.
         */
        @JvmName("newInstance")
        operator fun invoke(
            addressStreet: String,
            addressBuildNumber: String,
            isSelfDelivery: Boolean
        ) = CheckAddressModal().apply {
            // Inputs travel in arguments rather than constructor fields, so a recreated fragment
            // gets them back and onCreate can read them again.
            arguments = Bundle().apply {
                putString(ADDRESS_STREET, addressStreet)
                putString(ADDRESS_BUILD_NUMBER, addressBuildNumber)
                putBoolean(IS_SELF_DELIVERY, isSelfDelivery)
            }
        }
    }

    private val binding by viewBinding(ModalCheckAddressBinding::bind)

    private var street: String? = null
    private var buildNumber: String? = null
    private var selfDelivery: Boolean = false
    /**
     * Set by either button; onDismiss reads it to tell a button answer from a back press or
     * outside tap.
     */
    private var answered = false

    override fun getLayoutId(): Int = R.layout.modal_check_address

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            street = bundle.getString(ADDRESS_STREET)
            buildNumber = bundle.getString(ADDRESS_BUILD_NUMBER)
            selfDelivery = bundle.getBoolean(IS_SELF_DELIVERY)
        }
    }

    /**
     * A dismissal that no button answered, such as back or a tap outside, cancels and posts false.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (answered) return
        setFragmentResult(
            REQUEST_KEY,
            Bundle().apply { putBoolean(RESULT_KEY, false) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a null street the address view keeps its layout text; street "Lenina" with build
        // "5" shows "Lenina 5", and an empty or null build shows just "Lenina".
        street?.let {
            val addressString = StringBuilder(it)
            if (!buildNumber.isNullOrEmpty()) {
                addressString.append(" ").append(buildNumber)
            }
            binding.addressText.text = addressString.toString()
        }
        updateTitle(selfDelivery)
        binding.confirmButton.setOnClickListener(::onConfirmClick)
        binding.cancelButton.setOnClickListener(::onCancelClick)
    }

    private fun onConfirmClick(view: View) {
        setFragmentResult(REQUEST_KEY, Bundle().apply { putBoolean(RESULT_KEY, true) })
        // Must be set before the dismiss call, which leads to onDismiss, or that callback would
        // follow the true result with a false one.
        answered = true
        dismiss()
    }

    private fun onCancelClick(view: View) {
        setFragmentResult(REQUEST_KEY, Bundle().apply { putBoolean(RESULT_KEY, false) })
        // Same ordering as in onConfirmClick, so onDismiss skips its own false result.
        answered = true
        dismissModal()
    }

    private fun updateTitle(isSelfDelivery: Boolean) {
        binding.titleText.setText(
            if (isSelfDelivery)
                R.string.delivery_time_modal_title_self_when_press_about_when
            else
                R.string.delivery_time_modal_title_delivery_when_press_about_when
        )
    }
}
