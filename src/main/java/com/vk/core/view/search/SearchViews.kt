package com.vk.core.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import com.vk.core.ui.TalkBackDrawable
import com.vk.extensions.ImageViewExt
import com.vk.extensions.setVisibleOrGone
import com.vtosters.lite.R
import io.reactivex.Observable

private fun View.hideSoftKeyboard() {
    context.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(windowToken, 0)
}

/**
 * A search bar: the left icon, the query field, the voice button, an optional third icon and an
 * optional parameters button, as laid out by catalog_search_query_view.
 */
class ModernSearchView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val iconLeft by lazy { findViewById<ImageView>(R.id.iv_icon_left) }
    private val queryView by lazy { findViewById<EditText>(R.id.query) }
    private val voiceButton by lazy { findViewById<View>(R.id.voice) }
    private val thirdIcon by lazy { findViewById<ImageView>(R.id.iv_icon_right) }
    private val paramsButton by lazy { findViewById<View>(R.id.params) }
    private var backArrowAllowedInEditMode = false

    fun textChangeEvents(): InitialValueObservable<TextViewTextChangeEvent> = RxTextView.textChangeEvents(queryView)

    fun setHint(@StringRes hint: Int) = queryView.setHint(hint)

    fun setParamsClickListener(listener: (() -> Unit)?) {
        paramsButton.setVisibleOrGone(listener != null)
        paramsButton.setOnClickListener { listener?.invoke() }
    }

    /**
     * The left icon runs backAction, and leaves search when that does not handle the press. It shows
     * the back arrow always, or, when the arrow was allowed in edit mode at this call, only while the
     * query is edited, and the search icon otherwise.
     */
    fun setupActions(backAction: (() -> Boolean)?, voiceAction: () -> Unit) {
        val arrowOnlyInEditMode = backArrowAllowedInEditMode
        iconLeft.setOnClickListener {
            if (backAction?.invoke() != true) {
                exitSearch()
            }
        }
        queryView.setOnFocusChangeListener { _, focused -> showBackArrow(!arrowOnlyInEditMode || focused) }
        showBackArrow(!arrowOnlyInEditMode)
        voiceButton.setOnClickListener { voiceAction() }
    }

    private fun showBackArrow(arrow: Boolean) {
        iconLeft.setImageResource(if (arrow) R.drawable.ic_back_outline_28 else R.drawable.ic_search_24)
    }

    fun setOnActionSearchQueryClick(listener: () -> Unit) {
        queryView.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) listener() }
        }
    }

    fun getQuery() = queryView.text.toString()

    fun setQuery(query: String) {
        queryView.setText(query)
        queryView.setSelection(query.length)
    }

    fun setBackArrowAllowedInEditMode(allowed: Boolean) {
        backArrowAllowedInEditMode = allowed
    }

    fun exitSearch() {
        queryView.text.clear()
        queryView.clearFocus()
        hideKeyboard()
    }

    fun hideKeyboard() = queryView.hideSoftKeyboard()

    fun setThirdIcon(icon: TalkBackDrawable) = ImageViewExt.setTalkBackDrawable(thirdIcon, icon)

    fun setThirdIconVisibility(visible: Boolean) = thirdIcon.setVisibleOrGone(visible)

    fun setThirdIconClickListener(listener: () -> Unit) = thirdIcon.setOnClickListener { listener() }

    fun setState(isActive: Boolean, isFocused: Boolean) {
        isActivated = isActive
        if (isFocused) queryView.requestFocus() else queryView.clearFocus()
    }
}

/**
 * A search bar that starts inactive; once activated it shows the back and cancel buttons, as laid
 * out by catalog_anim_search_view.
 */
class AnimStartSearchView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val backButton by lazy { findViewById<View>(R.id.back_btn) }
    private val queryView by lazy { findViewById<EditText>(R.id.query) }
    private val voiceButton by lazy { findViewById<View>(R.id.voice) }
    private val cancelButton by lazy { findViewById<View>(R.id.cancel) }

    private var backAction: (() -> Boolean)? = null

    fun setBackButtonAction(action: () -> Boolean) {
        backAction = action
        backButton.setOnClickListener { action() }
    }

    /**
     * While the view is active, the back key runs the back action and is consumed when it answers true.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        if (isActivated && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            return backAction?.invoke() == true
        }
        return super.dispatchKeyEventPreIme(event)
    }

    fun setVoiceButtonAction(action: () -> Unit) = voiceButton.setOnClickListener { action() }

    fun setSearchClickedAction(action: () -> Unit) = queryView.setOnClickListener { action() }

    fun setCancelButtonAction(action: () -> Unit) = cancelButton.setOnClickListener { action() }

    fun queryChanges(): Observable<String> = RxTextView.textChanges(queryView).map { it.toString() }

    fun activate() = setActive(true)

    fun deactivate() = setActive(false)

    private fun setActive(active: Boolean) {
        isActivated = active
        backButton.setVisibleOrGone(active)
        cancelButton.setVisibleOrGone(active)
        if (active) {
            queryView.requestFocus()
        } else {
            queryView.clearFocus()
            hideKeyboard()
        }
    }

    fun clearQuery() = queryView.text.clear()

    fun hideKeyboard() = queryView.hideSoftKeyboard()
}
