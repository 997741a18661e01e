/*
 * Robolectric tests for CheckAddressModal. The modal shows the street and house number under a
 * title chosen by the pickup flag, and it reports the user's answer once as a fragment result. The
 * activity's fragment manager collects every result into answers, and each modal is shown on that
 * manager.
 */
package modal

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.lifemart.android.AppActivity
import ru.lifemart.android.R

@RunWith(RobolectricTestRunner::class)
class CheckAddressModalTest {

    private lateinit var activity: AppActivity
    private val answers = mutableListOf<Boolean>()

    @Before
    fun startApp() {
        activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        activity.supportFragmentManager.setFragmentResultListener(CheckAddressModal.REQUEST_KEY, activity) { _, result ->
            answers.add(result.getBoolean(CheckAddressModal.RESULT_KEY))
        }
    }

    private fun show(modal: CheckAddressModal): View {
        modal.show(activity.supportFragmentManager, null)
        // show commits a transaction that runs on the main looper; idling it makes the modal's
        // view exist before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return modal.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsAddressUnderTitleByDeliveryKind() {
        val delivery = show(CheckAddressModal("Main St", "12", false))
        assertEquals("Main St 12", delivery.text(R.id.addressText))
        assertEquals("Delivery to", delivery.text(R.id.titleText))

        // An empty house number leaves the street alone, with no trailing space.
        val pickup = show(CheckAddressModal("Main St", "", true))
        assertEquals("Main St", pickup.text(R.id.addressText))
        assertEquals("Pickup from", pickup.text(R.id.titleText))
    }

    @Test
    fun confirmAnswersTrueCancelAndBackFalseOnce() {
        show(CheckAddressModal("Main St", "12", false)).findViewById<View>(R.id.confirmButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        show(CheckAddressModal("Main St", "12", false)).findViewById<View>(R.id.cancelButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val modal = CheckAddressModal("Main St", "12", false)
        show(modal)
        // Back on the dialog counts as a cancel and must report false.
        modal.requireDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        // One entry per modal, in closing order, so no modal answered twice or stayed silent.
        assertEquals(listOf(true, false, false), answers)
    }
}
