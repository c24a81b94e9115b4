/*
 * Builds an animated search header whose typed text, after trimming and a 400 ms debounce, is
 * passed to a query callback on the main thread. createView inflates the view, wires back, voice,
 * search-click and cancel actions and opens one Rx subscription to text changes. release disposes
 * that subscription. setSearchActive and getQueryView work only after createView has stored the
 * view.
 */
package com.vk.catalog2.core.holders.headers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.core.view.search.AnimStartSearchView
import com.vk.log.L
import com.vtosters.lite.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * backButtonAction's Boolean result becomes the back button's result, after the view has been
 * deactivated.
 */
class AnimSearchQueryVh(private val searchClickedAction: () -> Unit,
                        private val backButtonAction: () -> Boolean,
                        private val voiceButtonAction: () -> Unit,
                        private val queryListener: (String) -> Unit
) : CatalogViewHolder {

    /**
     * Stays null before createView, or if the inflated root is not an AnimStartSearchView.
     */
    private var queryView: AnimStartSearchView? = null
    /**
     * Holds the only text-change subscription; release disposes it.
     */
    private var queryDisposable: Disposable? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.catalog_anim_search_view, parent, false)
        (view as? AnimStartSearchView)?.let { query ->
            with(query) {
                // Deactivation runs first, so the view leaves its active state whatever
                // backButtonAction returns.
                setBackButtonAction {
                    deactivate()
                    backButtonAction()
                }
                // Text is trimmed, passed to a step that does nothing, then debounced. If "ca" and
                // "cat " come within 400 ms, only "cat" reaches queryListener, on the main thread.
                queryDisposable = query.queryChanges()
                        .map(QueryTrimmer)
                        .doOnNext(QueryChangeMapper(query))
                        .debounce(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { text -> queryListener(text) }, ErrorLogger)
                setVoiceButtonAction(voiceButtonAction)
                setSearchClickedAction(searchClickedAction)
                // Cancel reports "" to queryListener at once, without the 400 ms debounce.
                setCancelButtonAction {
                    clearQuery()
                    hideKeyboard()
                    queryListener("")
                }
            }
        }
        queryView = view as? AnimStartSearchView
        return view
    }

    override fun bind(section: UIBlock) {

    }

    /**
     * Nulling the field makes a second release a no-op.
     */
    override fun release() {
        queryDisposable?.dispose()
        queryDisposable = null
    }

    // region rx

    private object QueryTrimmer : Function<String, String> {
        override fun apply(text: String): String {
            return text.trim()
        }
    }

    private class QueryChangeMapper(private val view: AnimStartSearchView) : Consumer<String> {
        override fun accept(text: String) {
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        /**
         * In RxJava an error ends the stream, so after this log no more queries reach the
         * listener.
         */
        override fun accept(error: Throwable) {
            L.error(error, "Catalog")
        }
    }

    // endregion

    fun setSearchActive(isActive: Boolean) {
        // Does nothing if createView has not run or the view was not an AnimStartSearchView.
        if (isActive) {
            queryView?.activate()
        } else {
            queryView?.deactivate()
        }
    }

    fun getQueryView() = queryView
}
