package base

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/**
 * Binds the fragment's current view with bind on each read, so it is read from onViewCreated on.
 */
fun <T> Fragment.viewBinding(bind: (View) -> T) =
    ReadOnlyProperty<Fragment, T> { fragment, _ -> bind(fragment.requireView()) }
