/*
 * Makes the main-flow screen; the fragment is built from the four values given here only when a
 * navigator runs the command.
 */
package ru.lifemart.android

import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.lifemart.android.feature.main.MainFlowFragment

object Screens {

    /**
     * The main flow replaces the screen under it, so that screen's view and its stories stop.
     */
    fun mainFlow(mode: String, asClear: Boolean, isWorld: Boolean, parent: String) =
        FragmentScreen { MainFlowFragment.newInstance(mode, asClear, isWorld, parent) }
}
