/*
 * Pairs a sort key with a direction; equal pairs compare equal.
 */
package model

data class SortModel(val type: SortType, val order: SortOrder) {

    enum class SortType {
        PRICE, TOP, RATING
    }

    enum class SortOrder {
        ASK, DESC
    }
}
