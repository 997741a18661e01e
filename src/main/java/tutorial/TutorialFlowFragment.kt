/*
 * Runs a swipeable tutorial whose pages are shown in a ViewPager, with a stories-style progress
 * bar kept in step with it. buildPages picks three to five page fragments from the arguments that
 * newInstance stores, and onViewCreated hands them to the pager adapter and sizes the progress bar
 * to match. Paging can come from four sources: swipes, the next button, the progress bar timing
 * out, and taps on the screen's side zones. Each of them ends in openDelivery once the last page
 * is passed, and the skip button calls it directly.
 */
package tutorial

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import base.BaseFragment
import base.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import di.FlowComponent
import navigation.AppRouter
import ru.lifemart.android.R
import ru.lifemart.android.Screens
import ru.lifemart.android.databinding.FragmentTutorialFlowBinding
import ru.lifemart.android.feature.launch.LaunchFragment
import ru.lifemart.android.view.component.stories.StoriesProgressView
import java.util.Date
import javax.inject.Inject

class TutorialFlowFragment : BaseFragment() {

    private val binding by viewBinding(FragmentTutorialFlowBinding::bind)

    @Inject
    lateinit var appRouter: AppRouter

    /**
     * Stays null until onViewCreated builds it, so the listeners below can only rely on it after
     * that point.
     */
    private var adapter: TutorialPagerAdapter? = null

    override fun getLayoutResId() = R.layout.fragment_tutorial_flow

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the router is set before the base class's
        // onCreate runs.
        getComponent(FlowComponent::class.java).inject(this)
        setToolbarVisible(false)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getHostActivity().hideBottomBar()

        setupInsets()
        val pageFragments = buildPages()

        // The adapter uses childFragmentManager, so the page fragments belong to this fragment and
        // not to the activity.
        adapter = TutorialPagerAdapter(childFragmentManager, pageFragments)
        binding.viewPager.adapter = adapter
        // The bar gets one segment per built page, each lasting 10000 ms, so its indexes line up
        // with pager positions.
        binding.storiesView.setStoriesCount(pageFragments.size)
        binding.storiesView.setStoryDuration(10000L)
        binding.storiesView.startStories()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // This runs on every scroll frame and sets the button text from the current item. With
            // five pages, item 4 shows the start text and items 0 to 3 show the next text.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val itemCount = adapter?.count ?: 0
                if (binding.viewPager.currentItem == itemCount - 1)
                    binding.nextButton.text = getString(R.string.button_tutorial_start)
                else
                    binding.nextButton.text = getString(R.string.button_tutorial_next)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            // Moves the progress bar to the chosen page whatever caused the change, so the bar
            // follows swipes and button presses too.
            override fun onPageSelected(position: Int) {
                binding.storiesView.selectStory(position)
            }
        })

        binding.nextButton.setOnClickListener {
            // The !! assumes the adapter set above is still present. On the last page the button
            // leaves the tutorial instead of paging.
            if (binding.viewPager.currentItem < adapter!!.count - 1) {
                binding.viewPager.currentItem = binding.viewPager.currentItem + 1
            } else {
                openDelivery()
            }
        }

        binding.storiesView.setStoriesListener(object : StoriesProgressView.StoriesListener {
            // Called by the progress bar when its segment runs out, or otherwise goes to the next
            // one.
            override fun onNext() {
                val next = binding.viewPager.currentItem + 1
                binding.viewPager.setCurrentItem(next, true)
            }

            override fun onPrev() {
                val previous = binding.viewPager.currentItem - 1
                binding.viewPager.currentItem = previous
            }

            // Reached when the progress bar finishes its last segment, so an idle user is taken on
            // automatically.
            override fun onComplete() {
                openDelivery()
            }
        })
        // Every branch returns false, so the ViewPager still receives each event and swiping keeps
        // working next to this tap handling.
        binding.viewPager.setOnTouchListener(object : View.OnTouchListener {
            private var _x = 0f
            private var _y = 0f
            // Holds the time of the last ACTION_DOWN. It is null until the first touch, in which
            // case the elapsed-time check measures from zero.
            private var _time: Long? = null
            // Largest distance in pixels, on each axis, that a finger may travel between down and
            // up for the touch to count as a tap.
            private val tapSlop = 50

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        _time = Date().time
                        _x = event.x
                        _y = event.y
                        // The progress bar stays paused for as long as a finger is down, so a
                        // segment does not run out during a touch.
                        binding.storiesView.pause()
                        return false
                    }
                    MotionEvent.ACTION_UP -> {
                        val inTapX = _x + tapSlop > event.x && _x - tapSlop < event.x
                        val inTapY = _y + tapSlop > event.y && _y - tapSlop < event.y

                        // A tap must stay strictly within 50 px of its down point on both axes and
                        // last under 1000 ms. A longer press or a drag just resumes the bar.
                        if (inTapX && inTapY && Date().time - (_time ?: 0) < 1000) {
                            // The integer division splits the width into fifths. On a 1080 px wide
                            // screen the right zone starts past 864 px and the left zone ends
                            // below 216 px.
                            if (_x > resources.displayMetrics.widthPixels / 5 * 4) {
                                // go next
                                val current = binding.viewPager.currentItem + 1

                                // Tapping the right zone on the last page equals the page count
                                // here, so it leaves the tutorial instead of paging past the end.
                                if (current == (adapter?.count ?: 0))
                                    openDelivery()
                                else
                                    binding.viewPager.setCurrentItem(current, true)
                            } else if (_x < resources.displayMetrics.widthPixels / 5) {
                                // go prev

                                val current = binding.viewPager.currentItem - 1

                                // On the first page there is nothing before it, so a left tap only
                                // resumes the bar.
                                if(binding.viewPager.currentItem == 0)
                                    binding.storiesView.resume()
                                else
                                    binding.viewPager.setCurrentItem(current, true)
                            } else {
                                // A tap in the middle only resumes the stories.
                                binding.storiesView.resume()
                            }
                        } else {
                            binding.storiesView.resume()
                        }
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        binding.storiesView.pause()
                        return false
                    }
                }
                return false
            }
        })

        binding.skip.setOnClickListener {
            openDelivery()
        }
    }

    /**
     * Pages 1, 2 and 5 are always added. Pages 3 and 4 depend on the arguments, and a missing key
     * counts as true, so the list holds three to five pages in fixed order.
     */
    private fun buildPages(): MutableList<TutorialPageFragment> {
        return mutableListOf<TutorialPageFragment>().apply {
            add(TutorialPageFragment.newInstance(
                layout = R.layout.fragment_tutorial_page_01,
                title1 = R.string.title_tutorial_page_01_part_01,
                title2 = R.string.title_tutorial_page_01_part_02,
                colored = false
            ))
            add(TutorialPageFragment.newInstance(
                layout = R.layout.fragment_tutorial_page_02,
                title1 = R.string.title_tutorial_page_02_part_01,
                title2 = R.string.title_tutorial_page_02_part_02,
                colored = false
            ))
            // The colored flag is true only for the two optional pages, which flips the title
            // coloring in TutorialPageFragment.buildTitle.
            if (arguments?.getBoolean(EXTRA_HAS_BONUS_PROGRAM, true) == true) {
                add(TutorialPageFragment.newInstance(
                    layout = R.layout.fragment_tutorial_page_03,
                    title1 = R.string.title_tutorial_page_03_part_01,
                    title2 = R.string.title_tutorial_page_03_part_02,
                    colored = true
                ))
            }
            if (arguments?.getBoolean(EXTRA_HAS_REFERRAL_PROGRAM, true) == true) {
                add(TutorialPageFragment.newInstance(
                    layout = R.layout.fragment_tutorial_page_04,
                    title1 = R.string.title_tutorial_page_04_part_01,
                    title2 = R.string.title_tutorial_page_04_part_02,
                    colored = true
                ))
            }
            add(TutorialPageFragment.newInstance(
                layout = R.layout.fragment_tutorial_page_05,
                title1 = R.string.title_tutorial_page_05_part_01,
                title2 = R.string.title_tutorial_page_05_part_02,
                colored = false
            ))
        }
    }

    /**
     * Pads the skip button below the status bar and the whole root above the navigation bar, using
     * margins.
     */
    private fun setupInsets() {
        // top
        binding.skip.applyInsetter {
            type(statusBars = true) {
                margin()
            }
        }

        // bottom
        binding.root.applyInsetter {
            type(navigationBars = true) {
                margin()
            }
        }
    }

    /**
     * Opens the main flow in delivery mode and passes LaunchFragment's class name as the parent,
     * or an empty string if it has no canonical name.
     */
    private fun openDelivery() {
        appRouter.navigateTo(
            Screens.mainFlow(
                mode = "delivery",
                asClear = false,
                isWorld = true,
                parent = LaunchFragment::class.java.canonicalName.orEmpty()
            )
        )
    }

    companion object {

        private const val EXTRA_HAS_REFERRAL_PROGRAM = "ru.goulash.dinopizza.extra.HAS_REFERRAL_PROGRAM"
        private const val EXTRA_HAS_BONUS_PROGRAM = "ru.goulash.dinopizza.extra.HAS_BONUS_PROGRAM"

        /**
         * The flow is created only through this method, so the two flags are always stored as
         * arguments, and buildPages reads them back.
         */
        fun newInstance(hasReferralProgram: Boolean, hasBonusProgram: Boolean): TutorialFlowFragment {
            val fragment = TutorialFlowFragment()
            fragment.arguments = bundleOf(
                EXTRA_HAS_REFERRAL_PROGRAM to hasReferralProgram,
                EXTRA_HAS_BONUS_PROGRAM to hasBonusProgram
            )
            return fragment
        }

    }

}
