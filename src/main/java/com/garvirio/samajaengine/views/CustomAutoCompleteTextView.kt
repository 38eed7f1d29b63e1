package com.garvirio.samajaengine.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.garvirio.samajaengine.Consts
import com.rj.itemengine.R

/**
 * The toolbar's search field: it filters once the text is longer than SEARCH_TEXT_THRESHOLD.
 */
class CustomAutoCompleteTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatAutoCompleteTextView(context, attrs) {

    init {
        setHint(R.string.search_hint)
    }

    override fun enoughToFilter(): Boolean {
        // The comparison is strict. For example, with a threshold of 2, filtering starts only at
        // the third character.
        return text.length > Consts.SEARCH_TEXT_THRESHOLD
    }

    fun clearText() {
        setText("")
    }
}
