/*
 * Robolectric tests for the tutorial flow, run with a paused Choreographer so that time moves only
 * through advance. The tutorial pages fragments through TutorialPagerAdapter, with one stories
 * segment per page that fills over ten seconds. The tests drive it with the Next and skip buttons,
 * taps at the pager's left and right edges, and passing time. Every exit they try opens
 * MainFlowFragment with the delivery mode, the world flag and LaunchFragment's class name as
 * parent.
 */
package tutorial

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.github.terrakok.cicerone.androidx.FragmentScreen
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import ru.lifemart.android.AppActivity
import ru.lifemart.android.R
import ru.lifemart.android.feature.launch.LaunchFragment
import ru.lifemart.android.feature.main.MainFlowFragment

@RunWith(RobolectricTestRunner::class)
class TutorialFlowFragmentTest {

    private lateinit var activity: AppActivity
    private lateinit var tutorial: TutorialFlowFragment
    /**
     * A canvas of fixed size that advance draws the window into, only so frames and scrolling run;
     * its pixels are never read.
     */
    private val canvas = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))

    @Before
    fun startApp() {
        // Frames run only as the test moves the clock, so the stories run on the test's time.
        ShadowChoreographer.setPaused(true)
        activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // The first 100 ms let the root-screen transaction and the first layout run; page 0's
        // story is then about 1% in.
        advance(100)
        tutorial = activity.supportFragmentManager.findFragmentById(R.id.container) as TutorialFlowFragment
    }

    private fun open(hasReferralProgram: Boolean, hasBonusProgram: Boolean) {
        // newRootScreen replaces the current tutorial, so each call starts a fresh one with the
        // given flags.
        activity.component.router().newRootScreen(FragmentScreen {
            TutorialFlowFragment.newInstance(hasReferralProgram, hasBonusProgram)
        })
        advance(100)
        // The field is read again because the replaced fragment no longer has a view.
        tutorial = activity.supportFragmentManager.findFragmentById(R.id.container) as TutorialFlowFragment
    }

    // The paused looper runs one frame a call, so the clock moves a frame at a time, and each
    // frame is drawn, as Robolectric's window draws none, so that the pager's scroll runs.
    private fun advance(millis: Long) = repeat((millis / 10).toInt()) {
        // One call makes millis / 10 steps: advance(1000) is 100 steps of 10 ms, and a remainder
        // under 10 ms is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        activity.window.decorView.draw(canvas)
    }

    /**
     * Read through tutorial each time, so it follows the fragment that open made last.
     */
    private val pager get() = tutorial.requireView().findViewById<ViewPager>(R.id.viewPager)

    /**
     * Child i of the stories view is page i's ProgressBar; a full segment reads 1000.
     */
    private fun segment(index: Int) =
        (tutorial.requireView().findViewById<ViewGroup>(R.id.storiesView).getChildAt(index) as ProgressBar).progress

    /**
     * getItem returns the adapter's own instance, the same fragment the pager shows.
     */
    private fun page(index: Int) = (pager.adapter as TutorialPagerAdapter).getItem(index) as TutorialPageFragment

    private fun click(id: Int) {
        tutorial.requireView().findViewById<Button>(id).performClick()
        advance(1000)
    }

    private fun touch(action: Int, x: Float, y: Float = 200f) {
        // The paused clock stands still between calls, so a down and the up that follows carry the
        // same time and read as a quick tap; y defaults to 200.
        val now = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun tap(x: Float) {
        touch(MotionEvent.ACTION_DOWN, x)
        touch(MotionEvent.ACTION_UP, x)
        // The second after a tap lets any page change scroll and the new story start.
        advance(1000)
    }

    /**
     * Reads whatever the container shows now, so it is called right after the action that leaves
     * the tutorial.
     */
    private fun assertMainFlowOpened() {
        val mainFlow = activity.supportFragmentManager.findFragmentById(R.id.container) as MainFlowFragment
        val arguments = mainFlow.requireArguments()
        assertEquals("delivery", arguments.getString(MainFlowFragment.EXTRA_MODE))
        assertTrue(arguments.getBoolean(MainFlowFragment.EXTRA_IS_WORLD))
        assertEquals(LaunchFragment::class.java.canonicalName, arguments.getString(MainFlowFragment.EXTRA_PARENT))
    }

    @Test
    fun pageTitleIsMainThenGreySwappedOnColoredPages() {
        // On page 1 the pager also keeps pages 0 and 2, so both views exist for the loop.
        click(R.id.nextButton)
        val main = ContextCompat.getColor(activity, R.color.main)
        val grey = ContextCompat.getColor(activity, R.color.grey)
        // Page 0's title runs main then grey, and page 2's runs grey then main.
        for ((index, colours) in listOf(0 to listOf(main, grey), 2 to listOf(grey, main))) {
            val title = page(index).requireView().findViewById<TextView>(R.id.titleView).text as Spanned
            // Sorting by span start makes the order follow the text, not the order in which the
            // spans were set.
            val spans = title.getSpans(0, title.length, ForegroundColorSpan::class.java).sortedBy(title::getSpanStart)
            assertEquals(colours, spans.map { it.foregroundColor })
        }
        assertEquals("Groceries from stores nearby", page(0).requireView().findViewById<TextView>(R.id.titleView).text.toString())
    }

    @Test
    fun optionalPagesFollowBonusAndReferralPrograms() {
        // Put at index 0 so that the numbers 1 to 5 index their own layouts.
        val page = listOf(0, R.layout.fragment_tutorial_page_01, R.layout.fragment_tutorial_page_02,
            R.layout.fragment_tutorial_page_03, R.layout.fragment_tutorial_page_04, R.layout.fragment_tutorial_page_05)
        // The bonus program adds page 3 and the referral program adds page 4; pages 1, 2 and 5 are
        // always present.
        for ((flags, pages) in listOf(
            (true to true) to listOf(1, 2, 3, 4, 5),
            (false to false) to listOf(1, 2, 5),
            (false to true) to listOf(1, 2, 3, 5),
            (true to false) to listOf(1, 2, 4, 5)
        )) {
            open(hasReferralProgram = flags.first, hasBonusProgram = flags.second)
            assertEquals(pages.map(page::get), (0 until pager.adapter!!.count).map { page(it).getLayoutResId() })
            // One stories segment per page.
            assertEquals(pages.size, tutorial.requireView().findViewById<ViewGroup>(R.id.storiesView).childCount)
        }
    }

    @Test
    fun nextPagesOnAndReadsStartOnLastPage() {
        // Three clicks of Next reach index 3, where five pages still leave the button reading
        // Next.
        repeat(3) { click(R.id.nextButton) }
        assertEquals(3, pager.currentItem)
        assertEquals("Next", tutorial.requireView().findViewById<Button>(R.id.nextButton).text)
        click(R.id.nextButton)
        assertEquals(4, pager.currentItem)
        assertEquals("Start", tutorial.requireView().findViewById<Button>(R.id.nextButton).text)
        // Leaving a story fills its segment at once; page 4 has run about a second of its ten, so
        // its segment is only partly filled.
        assertEquals(1000, segment(3))
        assertTrue(segment(4) in 1..999)
    }

    @Test
    fun eachStoryRunsTenSecondsThenPagesOn() {
        // At 9.1 s page 0's story is still running; the next second ends it and moves to page 1.
        advance(9000)
        assertEquals(0, pager.currentItem)
        advance(1000)
        assertEquals(1, pager.currentItem)
        // The finished segment stays full and page 2's segment is untouched.
        assertEquals(1000, segment(0))
        assertEquals(0, segment(2))
    }

    @Test
    fun tapsPageAndTouchPausesTheStories() {
        val width = activity.resources.displayMetrics.widthPixels.toFloat()
        // A tap at the right edge moves one page on and fills the page it leaves.
        tap(width - 1)
        assertEquals(1, pager.currentItem)
        assertEquals(1000, segment(0))
        // A tap at the left edge goes back and empties the segment of the page it leaves.
        tap(1f)
        assertEquals(0, pager.currentItem)
        assertEquals(0, segment(1))

        // On page 0 a left tap only resumes the stories.
        val before = segment(0)
        tap(1f)
        assertEquals(0, pager.currentItem)
        val running = segment(0)
        // The story ran on during the tap's second.
        assertTrue(running > before)

        touch(MotionEvent.ACTION_DOWN, width / 2)
        advance(3000)
        // A held press pauses the story: three seconds later the segment has not moved.
        assertEquals(running, segment(0))
        // Moving down 200 px and lifting resumes the story without changing the page.
        touch(MotionEvent.ACTION_MOVE, width / 2, 400f)
        touch(MotionEvent.ACTION_UP, width / 2, 400f)
        advance(1000)
        assertTrue(segment(0) > running)
        assertEquals(0, pager.currentItem)

        // A tap in the middle pauses the stories only while pressed.
        val dragged = segment(0)
        tap(width / 2)
        assertTrue(segment(0) > dragged)
    }

    @Test
    fun skipOpensMainFlowOnce() {
        open(hasReferralProgram = false, hasBonusProgram = false)
        // Skip leaves from page 0 without passing the remaining pages.
        click(R.id.skip)
        assertMainFlowOpened()
        // The tutorial's stories end with it, and open no second main flow.
        advance(30_000)
        // A second main flow would add a second entry.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun lastPageLeavesByNextRightTapOrEndOfStories() {
        // On the default five pages, four clicks reach the last page and the fifth leaves.
        repeat(5) { click(R.id.nextButton) }
        assertMainFlowOpened()

        open(hasReferralProgram = false, hasBonusProgram = false)
        // With three pages, two clicks reach the last page, then a right-edge tap leaves.
        repeat(2) { click(R.id.nextButton) }
        tap(activity.resources.displayMetrics.widthPixels - 1f)
        assertMainFlowOpened()

        open(hasReferralProgram = false, hasBonusProgram = false)
        // Three ten-second stories end 30 s in; at 29.1 s the third page is still running.
        advance(29_000)
        assertEquals(2, pager.currentItem)
        advance(1000)
        assertMainFlowOpened()
    }
}
