/*
 * Turns a delivery kind, an instant and a duration into what a screen shows. text formats the
 * instant in the chosen zone and puts the kind's word in front, icon maps the kind to a drawable,
 * and description gives the duration. UNDEFINED drops the word and the icon, and a time of zero or
 * less drops the description.
 */
package label

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import model.DeliveryInfo
import ru.lifemart.android.R
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * When an order arrives: time is the minutes that it takes, and the date is shown in
 * displayTimeZone, or the device's zone when that is null.
 */
class DeliveryTimeLabel(
    private val type: DeliveryInfo.DeliveryType,
    private val date: Date,
    private val time: Int,
    private val displayTimeZone: String?
) {

    /**
     * The delivery kind's word with the day and time of day, e.g. "Delivery 16.12 at 14:30".
     */
    fun text(context: Context): String {
        // An ID that TimeZone does not know gives GMT, not the device zone.
        val calendar = Calendar.getInstance(displayTimeZone?.let(TimeZone::getTimeZone) ?: TimeZone.getDefault())
        calendar.time = date
        // The Calendar, not the Date, is the format argument, so its zone is used; e.g. 11:30 UTC
        // in Europe/Moscow becomes 14:30.
        val dateText = context.getString(R.string.delivery_time_label_date, calendar)
        val kind = when (type) {
            DeliveryInfo.DeliveryType.DELIVERY -> R.string.delivery_time_label_delivery
            DeliveryInfo.DeliveryType.SELF -> R.string.delivery_time_label_self
            DeliveryInfo.DeliveryType.RESTAURANT -> R.string.delivery_time_label_restaurant
            // No kind word, so the date text comes back alone.
            DeliveryInfo.DeliveryType.UNDEFINED -> return dateText
        }
        return "${context.getString(kind)} $dateText"
    }

    fun icon(context: Context): Drawable? = when (type) {
        DeliveryInfo.DeliveryType.DELIVERY -> R.drawable.ic_delivery
        DeliveryInfo.DeliveryType.SELF -> R.drawable.ic_self
        DeliveryInfo.DeliveryType.RESTAURANT -> R.drawable.ic_restaurant
        DeliveryInfo.DeliveryType.UNDEFINED -> null
    }?.let { ContextCompat.getDrawable(context, it) }

    /**
     * "about N min" when the order takes any time, else null.
     */
    fun description(context: Context): String? =
        if (time > 0) context.getString(R.string.delivery_time_label_about, time) else null
}
