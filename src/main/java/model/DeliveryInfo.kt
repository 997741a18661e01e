/*
 * Holds the delivery kinds that labels and modals switch on.
 */
package model

class DeliveryInfo {

    /**
     * Ordinals travel in arguments, so the order of the constants stays.
     */
    enum class DeliveryType {
        DELIVERY, SELF, RESTAURANT, UNDEFINED
    }
}
