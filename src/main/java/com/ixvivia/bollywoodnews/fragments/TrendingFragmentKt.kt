@file:JvmName("TrendingFragmentKt")

package com.ixvivia.bollywoodnews.fragments

/**
 * These are the same keys that onCreate reads as literals.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
