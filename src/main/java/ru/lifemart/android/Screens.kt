package ru.lifemart.android

import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.lifemart.android.feature.main.MainFlowFragment

object Screens {

    /**
     * asClear clears the container before the main flow opens; with false it opens on top.
     */
    fun mainFlow(mode: String, asClear: Boolean, isWorld: Boolean, parent: String) =
        FragmentScreen(clearContainer = asClear) { MainFlowFragment.newInstance(mode, isWorld, parent) }
}
