/*
 * Builds the search header for the catalog. Typed text is trimmed, debounced by 400 ms and sent to
 * onTextChanged on the main thread. createView picks one of two action setups, depending on
 * whether a back-arrow callback exists and the screen is not a tablet. consumeAllowBackArrow hands
 * that callback out once, which changes both the setup that later createView calls take and the
 * result of the close action built in setupWithoutBackArrow. release ends the text subscription.
 */
package com.vk.catalog2.core.holders.headers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.core.ui.TalkBackDrawable
import com.vk.core.util.Screen
import com.vk.core.view.search.ModernSearchView
import com.vk.extensions.setGone
import com.vk.extensions.setVisible
import com.vk.log.L
import com.vtosters.lite.R
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * allowBackArrow is a var because consumeAllowBackArrow and hideBackArrow clear it.
 */
internal class SearchQueryVh(@StringRes private val hintRes: Int,
                             private val onTextChanged: (String) -> Unit,
                             private var allowBackArrow: (() -> Boolean)?,
                             private val onVoiceClicked: () -> Unit,
                             private val onParamsClicked: (() -> Unit)?,
                             private val onSubmit: ((String) -> Unit)?
) : CatalogSearchQueryViewHolder {

    private var queryView: ModernSearchView? = null
    private var queryDisposable: Disposable? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.catalog_search_query_view, parent, false)
        (view as? ModernSearchView)?.let { query ->
            if (allowBackArrow == null || Screen.isTablet(view.getContext())) {
                setupWithoutBackArrow(query)
            } else {
                setupWithBackArrow(query)
            }
            // skipInitialValue drops the text that RxBinding emits on subscribe, so onTextChanged
            // fires only for edits. For example, typing "ab" then "abc" within 400 ms delivers
            // just "abc".
            queryDisposable = query.textChangeEvents()
                    .skipInitialValue()
                    .map(QueryTextMapper)
                    .debounce(400, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(QueryConsumer(view, this), ErrorLogger)
            query.setHint(hintRes)
            query.setParamsClickListener(onParamsClicked)
            // This gives 4 dp of padding on the left, top and right, and none at the bottom.
            val padding = Screen.dp(4)
            query.setPadding(padding, padding, padding, 0)
        }
        queryView = view as? ModernSearchView
        return view
    }

    override fun bind(section: UIBlock) {

    }

    override fun release() {
        queryDisposable?.dispose()
        queryDisposable = null
    }

    /**
     * Returns the callback once; every later call returns null.
     */
    fun consumeAllowBackArrow(): (() -> Boolean)? {
        val callback = allowBackArrow
        allowBackArrow = null
        return callback
    }

    private fun setupWithBackArrow(view: ModernSearchView): ModernSearchView {
        with(view) {
            // This passes the callback held at this moment; clearing the field later does not
            // change what the view already has.
            setupActions(allowBackArrow, onVoiceClicked)
            setOnActionSearchQueryClick {
                onSubmit?.invoke(getQuery())
            }
        }
        return view
    }

    private fun setupWithoutBackArrow(view: ModernSearchView): ModernSearchView {
        with(view) {
            // The flag is true only while setupActions runs, and false afterwards.
            setBackArrowAllowedInEditMode(true)
            setupActions({
                // The field is read on each press, so once the callback has been consumed,
                // canClose is false and the keyboard stays open.
                val canClose = allowBackArrow?.invoke() ?: false
                if (canClose) {
                    hideKeyboard()
                }
                canClose
            }, onVoiceClicked)
            setBackArrowAllowedInEditMode(false)
            setOnActionSearchQueryClick {
                onSubmit?.invoke(getQuery())
            }
            // The left icon always calls exitSearch, whatever the back callback would return.
            findViewById<View>(R.id.iv_icon_left).setOnClickListener {
                exitSearch()
            }
            hideKeyboard()
        }
        return view
    }

    override fun setQuery(query: String) {
        // When the text already matches, the view is not reset.
        if (query != getQuery()) {
            queryView?.setQuery(query)
        }
    }

    override fun setThirdIcon(@DrawableRes drawableRes: Int, @StringRes contentDescriptionRes: Int) {
        queryView?.let {
            it.setThirdIcon(TalkBackDrawable.create(drawableRes, contentDescriptionRes))
            it.setThirdIconVisibility(true)
        }
    }

    override fun setThirdIconClickListener(listener: () -> Unit) {
        queryView?.setThirdIconClickListener(listener)
    }

    fun getQuery(): String {
        // Returns "" when no ModernSearchView was created.
        return queryView?.getQuery() ?: ""
    }

    override fun setState(isActive: Boolean, isFocused: Boolean) {
        queryView?.setState(isActive, isFocused)
    }

    override fun hide() {
        queryView?.setGone()
    }

    override fun show() {
        queryView?.setVisible()
    }

    /**
     * Clearing the callback makes any later createView take the no-back-arrow setup.
     */
    override fun hideBackArrow() {
        consumeAllowBackArrow()
    }

    override fun getQueryView() = queryView

    // region rx

    private object QueryTextMapper : Function<TextViewTextChangeEvent, String> {
        override fun apply(event: TextViewTextChangeEvent): String {
            // The text is trimmed before debounce, so " cat " and "cat" both deliver "cat".
            return event.text().trim().toString()
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            L.error(error, "Catalog")
        }
    }

    // endregion

    private class QueryConsumer(private val view: View, private val holder: SearchQueryVh) : Consumer<String> {
        /**
         * Gets its values after observeOn, so onTextChanged runs on the main thread.
         */
        override fun accept(query: String) {
            holder.onTextChanged(query)
        }
    }
}
