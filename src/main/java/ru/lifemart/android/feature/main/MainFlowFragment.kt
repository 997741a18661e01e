/*
 * Shows its own layout and carries mode, asClear, isWorld and parent in its arguments. newInstance
 * sets them, so they survive the fragment being recreated.
 */
package ru.lifemart.android.feature.main

import androidx.core.os.bundleOf
import base.BaseFragment
import ru.lifemart.android.R

/**
 * The main flow's host. Its own screens are not in this code, so it shows an empty container.
 */
class MainFlowFragment : BaseFragment() {

    override fun getLayoutResId() = R.layout.fragment_main_flow

    companion object {

        /**
         * Readers such as tests look the values up by these constants, so a key is changed only
         * through them.
         */
        const val EXTRA_MODE = "ru.goulash.dinopizza.extra.MODE"
        const val EXTRA_AS_CLEAR = "ru.goulash.dinopizza.extra.AS_CLEAR"
        const val EXTRA_IS_WORLD = "ru.goulash.dinopizza.extra.IS_WORLD"
        const val EXTRA_PARENT = "ru.goulash.dinopizza.extra.PARENT"

        fun newInstance(mode: String, asClear: Boolean, isWorld: Boolean, parent: String) = MainFlowFragment().apply {
            arguments = bundleOf(EXTRA_MODE to mode, EXTRA_AS_CLEAR to asClear, EXTRA_IS_WORLD to isWorld, EXTRA_PARENT to parent)
        }
    }
}
