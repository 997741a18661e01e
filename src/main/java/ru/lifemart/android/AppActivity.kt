/*
 * Builds its Dagger component along with the activity object, so every activity instance has its
 * own router. The navigator is attached only from onResumeFragments to onPause; Cicerone keeps
 * commands sent in between until a navigator is set again.
 */
package ru.lifemart.android

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import di.DaggerFlowComponent
import di.FlowComponent
import extensions.hide
import tutorial.TutorialFlowFragment

/**
 * The launcher activity: its router opens the tutorial first, in the container above the bottom
 * bar.
 */
class AppActivity : FragmentActivity(R.layout.activity_app) {

    val component: FlowComponent = DaggerFlowComponent.create()

    private val navigator by lazy { AppNavigator(this, R.id.container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on restore, where the fragment manager brings back the shown screens and a new
        // root would replace them.
        if (savedInstanceState == null) {
            component.router().newRootScreen(FragmentScreen {
                TutorialFlowFragment.newInstance(hasReferralProgram = true, hasBonusProgram = true)
            })
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        component.navigatorHolder().setNavigator(navigator)
    }

    override fun onPause() {
        component.navigatorHolder().removeNavigator()
        super.onPause()
    }

    fun hideBottomBar() {
        findViewById<View>(R.id.bottomBar).hide()
    }
}
