/*
 * Shows one tutorial page whose layout and two-part title are chosen entirely by fragment
 * arguments. newInstance stores the layout id, two string ids and a coloring flag, and
 * getLayoutResId reads the layout back when the base class inflates the view. onViewCreated then
 * reads the title ids and the flag and places the spanned text that buildTitle builds into the
 * page's title view.
 */
package tutorial

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.inSpans
import base.BaseFragment
import ru.lifemart.android.R

class TutorialPageFragment : BaseFragment() {

    /**
     * requireArguments throws if the fragment was not created through newInstance, so that factory
     * is the only supported way to build a page.
     */
    override fun getLayoutResId() = requireArguments().getInt(EXTRA_LAYOUT)

    override fun onCreate(savedInstanceState: Bundle?) {
        setToolbarVisible(false)

        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every layout passed to newInstance must contain R.id.titleView.
        val title = view.findViewById<TextView>(R.id.titleView)

        title.text = buildTitle(
            title1 = requireArguments().getInt(EXTRA_TITLE_PART1),
            title2 = requireArguments().getInt(EXTRA_TITLE_PART2),
            colored = requireArguments().getBoolean(EXTRA_TITLE_COLORED1),
        )
    }

    /**
     * Joins the two strings with a space, each part in its own color. When colored is true, part
     * one is grey and part two uses the main color; otherwise the colors are swapped. The result
     * is copied into an immutable SpannedString.
     */
    private fun buildTitle(@StringRes title1: Int, @StringRes title2: Int, colored: Boolean): SpannedString {
        val mainColor = ContextCompat.getColor(requireContext(), R.color.main)
        val grey = ContextCompat.getColor(requireContext(), R.color.grey)

        val ssb = SpannableStringBuilder()

        if(colored) {
            ssb.inSpans(ForegroundColorSpan(grey)) {
                append(getString(title1))
            }
            ssb.append(" ")
            ssb.inSpans(ForegroundColorSpan(mainColor)) {
                append(getString(title2))
            }
        } else {
            ssb.inSpans(ForegroundColorSpan(mainColor)) {
                append(getString(title1))
            }
            ssb.append(" ")
            ssb.inSpans(ForegroundColorSpan(grey)) {
                append(getString(title2))
            }
        }

        return SpannedString(ssb)
    }

    companion object {

        private const val EXTRA_LAYOUT = "ru.goulash.dinopizza.extra.LAYOUT"
        private const val EXTRA_TITLE_PART1 = "ru.goulash.dinopizza.extra.TITLE_PART1"
        private const val EXTRA_TITLE_PART2 = "ru.goulash.dinopizza.extra.TITLE_PART2"
        private const val EXTRA_TITLE_COLORED1 = "ru.goulash.dinopizza.extra.TITLE_COLORED1"

        fun newInstance(@LayoutRes layout: Int, @StringRes title1: Int, @StringRes title2: Int, colored: Boolean): TutorialPageFragment {
            val fragment = TutorialPageFragment()
            // The Bundle is sized for exactly the four values written below, and they are read
            // back in getLayoutResId and onViewCreated.
            fragment.arguments = Bundle(4).apply {
                putInt(EXTRA_LAYOUT, layout)
                putInt(EXTRA_TITLE_PART1, title1)
                putInt(EXTRA_TITLE_PART2, title2)
                putBoolean(EXTRA_TITLE_COLORED1, colored)
            }
            return fragment
        }

    }

}
