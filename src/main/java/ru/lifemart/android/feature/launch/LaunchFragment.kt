package ru.lifemart.android.feature.launch

import androidx.fragment.app.Fragment

/**
 * The launch screen. The tutorial names it as the main flow's parent.
 */
class LaunchFragment : Fragment()
