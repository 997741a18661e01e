/*
 * Base for the app's screens. It inflates the subclass's layout, applies a stored choice about the
 * action bar to the host activity on each resume, and hands out the host's Dagger component. Every
 * helper casts the host to AppActivity, so a subclass shown in any other activity fails on resume.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import ru.lifemart.android.AppActivity

/**
 * A screen of the app, inflated from getLayoutResId() and shown in AppActivity.
 */
abstract class BaseFragment : Fragment() {

    private var toolbarVisible = true

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onResume() {
        super.onResume()
        // The stored choice takes effect only here, so a setToolbarVisible call made after resume
        // shows at the next resume.
        getHostActivity().actionBar?.run { if (toolbarVisible) show() else hide() }
    }

    /**
     * Shows or hides the host activity's action bar while this fragment is shown.
     */
    fun setToolbarVisible(visible: Boolean) {
        toolbarVisible = visible
    }

    /**
     * The Dagger component that the host activity holds.
     */
    fun <T> getComponent(type: Class<T>): T = type.cast(getHostActivity().component)

    fun getHostActivity() = requireActivity() as AppActivity
}
