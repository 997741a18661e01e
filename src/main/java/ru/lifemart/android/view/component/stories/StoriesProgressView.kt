/*
 * Keeps one ValueAnimator for the running story. startStories or selectStory replaces it, redraws
 * every segment around the index and animates that one segment; the listener then decides whether
 * to select another story. setStoriesCount, setStoryDuration and setStoriesListener come first,
 * because selectStory reads them when it runs. pause, resume and detaching all act on that one
 * animator.
 */
package ru.lifemart.android.view.component.stories

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * A row of progress segments, one per story. The running segment fills over the story duration,
 * then the listener hears onNext, or onComplete after the last story.
 */
class StoriesProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface StoriesListener {
        fun onNext()
        fun onPrev()
        fun onComplete()
    }

    private val segments = mutableListOf<ProgressBar>()
    private var storyDuration = 0L
    private var animator: ValueAnimator? = null
    private var listener: StoriesListener? = null

    fun setStoriesCount(count: Int) {
        removeAllViews()
        segments.clear()
        repeat(count) {
            val segment = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
            segment.max = SEGMENT_MAX
            // Equal weights split the row's width evenly; the margins are in pixels.
            addView(segment, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(4, 0, 4, 0) })
            segments.add(segment)
        }
    }

    fun setStoryDuration(duration: Long) {
        storyDuration = duration
    }

    fun setStoriesListener(listener: StoriesListener) {
        this.listener = listener
    }

    fun startStories() {
        selectStory(0)
    }

    /**
     * Fills the segments before index, empties those after it and runs index from its start.
     */
    fun selectStory(index: Int) {
        // Listeners come off first because cancel also reports the end, which would otherwise send
        // onNext or onComplete for the story being left.
        animator?.removeAllListeners()
        animator?.cancel()
        // E.g. with 5 segments and index 2: segments 0 and 1 show 1000, and 2 to 4 show 0.
        segments.forEachIndexed { i, segment -> segment.progress = if (i < index) SEGMENT_MAX else 0 }
        animator = ValueAnimator.ofInt(0, SEGMENT_MAX).apply {
            // With the default of 0, the story ends on its first frame.
            duration = storyDuration
            interpolator = LinearInterpolator()
            addUpdateListener { segments[index].progress = it.animatedValue as Int }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // With 5 segments, index 3 ends with onNext and index 4 with onComplete; the
                    // view never moves on by itself.
                    if (index < segments.size - 1) listener?.onNext() else listener?.onComplete()
                }
            })
            start()
        }
    }

    // A view taken off the screen stops its stories, so a closed screen hears no more of them.
    override fun onDetachedFromWindow() {
        animator?.removeAllListeners()
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        animator?.resume()
    }

    private companion object {
        /**
         * Progress runs from 0 to 1000 per story, so a ten-second story gains one step every 10
         * ms.
         */
        const val SEGMENT_MAX = 1000
    }
}
