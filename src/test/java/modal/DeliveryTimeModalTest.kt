/*
 * Robolectric tests for DeliveryTimeModal. Its title is the label text with the kind's icon at the
 * start, its subtitle is the label's description, and one button offers another delivery kind from
 * the available ones. Picking that kind sends its DeliveryButtonType ordinal once as a fragment
 * result and closes the modal, while the close button closes it with no result. Every modal uses
 * Europe/Moscow, so the fixed instant reads the same on any machine.
 */
package modal

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import java.time.Instant
import java.util.Date
import model.DeliveryInfo.DeliveryType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.lifemart.android.AppActivity
import ru.lifemart.android.R

@RunWith(RobolectricTestRunner::class)
class DeliveryTimeModalTest {

    private lateinit var activity: AppActivity
    private val answers = mutableListOf<Int>()

    @Before
    fun startApp() {
        activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        activity.supportFragmentManager.setFragmentResultListener(DeliveryTimeModal.REQUEST_KEY, activity) { _, result ->
            answers.add(result.getInt(DeliveryTimeModal.RESULT_KEY))
        }
    }

    /**
     * The default instant is 11:30 UTC, which Europe/Moscow shows as 14:30, and the default time
     * is 45 minutes.
     */
    private fun show(
        type: DeliveryType,
        availableTypes: List<DeliveryType>,
        date: Date? = Date.from(Instant.parse("2026-12-16T11:30:00Z")),
        time: Int = 45
    ): DeliveryTimeModal {
        val modal = DeliveryTimeModal(type, availableTypes, date, time, "Europe/Moscow")
        modal.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        return modal
    }

    private fun DeliveryTimeModal.title() = requireView().findViewById<TextView>(R.id.titleText)

    private fun DeliveryTimeModal.subtitle() = requireView().findViewById<TextView>(R.id.subtitleText).text.toString()

    private fun DeliveryTimeModal.changeButton() = requireView().findViewById<Button>(R.id.buttonChangeType)

    @Test
    fun showsTimeAndAnswersTheOfferedTypeOnce() {
        val modal = show(DeliveryType.DELIVERY, listOf(DeliveryType.DELIVERY, DeliveryType.SELF))
        assertEquals("Delivery 16.12 at 14:30", modal.title().text.toString())
        // Slot 0 of compoundDrawablesRelative is the start drawable, where the kind's icon goes.
        assertNotNull(modal.title().compoundDrawablesRelative[0])
        assertEquals("about 45 min", modal.subtitle())
        assertEquals("Change to pickup", modal.changeButton().text.toString())

        // Both clicks land before the looper runs, so the check below shows that the second adds
        // no result.
        modal.changeButton().performClick()
        modal.changeButton().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The answer is the ordinal of the modal's DeliveryButtonType, here SELF.
        assertEquals(listOf(DeliveryTimeModal.DeliveryButtonType.SELF.ordinal), answers)
        assertFalse(modal.isAdded)
    }

    @Test
    fun changeButtonFollowsCurrentAndAvailableTypes() {
        // Each row pairs the current kind and the available list with the expected button text, or
        // null when the button must be gone. The rows pin these rules: a single other available
        // kind is offered by name, and more than one gives "Choose another way". Duplicates count
        // once, UNDEFINED is never offered, and a current UNDEFINED shows no button.
        for ((types, text) in listOf(
            (DeliveryType.DELIVERY to listOf(DeliveryType.RESTAURANT)) to "Change to table booking",
            (DeliveryType.SELF to listOf(DeliveryType.DELIVERY, DeliveryType.SELF)) to "Change to delivery",
            (DeliveryType.SELF to listOf(DeliveryType.SELF)) to null,
            (DeliveryType.RESTAURANT to DeliveryType.values().toList()) to "Choose another way",
            (DeliveryType.RESTAURANT to listOf(DeliveryType.SELF, DeliveryType.SELF)) to "Change to pickup",
            (DeliveryType.RESTAURANT to listOf(DeliveryType.RESTAURANT, DeliveryType.UNDEFINED)) to null,
            (DeliveryType.UNDEFINED to listOf(DeliveryType.DELIVERY)) to null
        )) {
            val button = show(types.first, types.second).changeButton()
            if (text == null) assertEquals(View.GONE, button.visibility) else assertEquals(text, button.text.toString())
        }
    }

    @Test
    fun labelWithoutKindOrTimeShowsTheDateAlone() {
        // UNDEFINED with time 0: the label gives the date alone, no icon and no description, so
        // the subtitle is empty.
        val modal = show(DeliveryType.UNDEFINED, listOf(), time = 0)
        assertEquals("16.12 at 14:30", modal.title().text.toString())
        assertNull(modal.title().compoundDrawablesRelative[0])
        assertEquals("", modal.subtitle())
    }

    @Test
    fun noDateLeavesTitleEmptyAndCloseAnswersNothing() {
        // Without a date, the title and subtitle stay empty even though a kind and a time are
        // given.
        val modal = show(DeliveryType.DELIVERY, listOf(DeliveryType.SELF), date = null)
        assertEquals("", modal.title().text.toString())
        assertEquals("", modal.subtitle())

        modal.requireView().findViewById<View>(R.id.closeButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Closing sends nothing, unlike picking a kind.
        assertEquals(listOf<Int>(), answers)
        assertFalse(modal.isAdded)
    }
}
