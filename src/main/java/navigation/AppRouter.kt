package navigation

import com.github.terrakok.cicerone.Router

/**
 * The app's router; AppActivity's navigator carries out its commands.
 */
class AppRouter : Router()
