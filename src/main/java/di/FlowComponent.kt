/*
 * Declares the Dagger graph that gives out the app's router and the holder a navigator attaches
 * to. Both come from the single Cicerone in the module instance, so commands sent to the router
 * reach whatever navigator that holder has.
 */
package di

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import dagger.Component
import dagger.Module
import dagger.Provides
import navigation.AppRouter
import tutorial.TutorialFlowFragment

/**
 * Made by AppActivity and handed to its fragments through BaseFragment.getComponent.
 */
@Component(modules = [NavigationModule::class])
interface FlowComponent {

    fun inject(fragment: TutorialFlowFragment)

    fun router(): AppRouter

    fun navigatorHolder(): NavigatorHolder
}

/**
 * One Cicerone per component, so every injection gets the same router.
 */
@Module
class NavigationModule {

    private val cicerone = Cicerone.create(AppRouter())

    @Provides
    fun router(): AppRouter = cicerone.router

    @Provides
    fun navigatorHolder(): NavigatorHolder = cicerone.getNavigatorHolder()
}
