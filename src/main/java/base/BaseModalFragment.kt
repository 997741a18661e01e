/*
 * Base for the app's dialogs: a subclass names its layout, which DialogFragment shows as the
 * dialog's content, and dismissModal closes the dialog through dismiss.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * A modal dialog inflated from getLayoutId().
 */
abstract class BaseModalFragment : DialogFragment() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    fun dismissModal() {
        dismiss()
    }
}
