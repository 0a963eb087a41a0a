/*
 * Fragments extending this inflate the layout their subclass returns; attachToRoot is false
 * because the fragment manager adds the view to the container itself.
 */
package com.fenranex.goodafternoonpicturequotes.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment(): Fragment() {
    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutResId(), container, false)
    }
}
