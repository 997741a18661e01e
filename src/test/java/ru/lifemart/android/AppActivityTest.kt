/*
 * Checks that a fresh AppActivity puts the tutorial in its container as the root screen. It also
 * checks that, once the tutorial has started, the bottom bar is gone and the action bar is hidden.
 */
package ru.lifemart.android

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import tutorial.TutorialFlowFragment

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {

    @Test
    fun startOpensTutorialWithoutBars() {
        // Frames run only as the test moves the clock, so the 10 s stories stay on page 0.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // 100 ms lets the queued root-screen command and the tutorial's start-up run on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is TutorialFlowFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomBar).visibility)
        assertFalse(activity.actionBar!!.isShowing)
    }
}
