/*
 * Finds the tutorial flow's pager, stories strip, Next button and skip view once, when bind wraps
 * the inflated root, so an id missing from the layout fails at bind. Every field comes from this
 * one root, so the binding belongs to one inflated view.
 */
package ru.lifemart.android.databinding

import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import ru.lifemart.android.R
import ru.lifemart.android.view.component.stories.StoriesProgressView

/**
 * The views of fragment_tutorial_flow, written by hand in the form of a view binding.
 */
class FragmentTutorialFlowBinding private constructor(val root: View) {

    val viewPager: ViewPager = root.findViewById(R.id.viewPager)
    val storiesView: StoriesProgressView = root.findViewById(R.id.storiesView)
    val nextButton: Button = root.findViewById(R.id.nextButton)
    val skip: View = root.findViewById(R.id.skip)

    companion object {
        fun bind(view: View) = FragmentTutorialFlowBinding(view)
    }
}
