/*
 * A single process-wide stack of PageData mirrors navigation, with the current page on top.
 * trackPageNavigation reports a view with the old top as the previous page, then pushes.
 * trackBackPageNavigation pops and reports the newly exposed page with the popped one as previous.
 * pushPageData and popUpTo change the stack without reporting anything. Reporting happens before
 * the push so the previous page is still on top.
 */
package com.brarefen.world.analytics

import java.util.Stack

object PageTracker {
    private val pageStack = Stack<PageData>()

    fun pushPageData(pageData: PageData?, checkForSameTopPage: Boolean = false) {
        pageData ?: return

        val currentPageData = getCurrentPageData()

        // Types are compared case-sensitively, and two null types count as equal, so a null-type
        // page is dropped on an empty stack when the check is on.
        if (checkForSameTopPage && pageData.type.equals(currentPageData?.type, false)) {
            return
        }

        pageStack.push(pageData)
    }

    fun trackPageNavigation(pageData: PageData?, checkForSameTopPage: Boolean = false) {
        pageData ?: return

        val currentPageData = getCurrentPageData()

        if (checkForSameTopPage && pageData.type.equals(currentPageData?.type, false)) {
            return
        }

        trackPageViewEvent(pageData, currentPageData)
        pageStack.push(pageData)
    }

    fun trackBackPageNavigation() {
        val currentPage = getCurrentPageData()
        // With one page, the pop empties the stack and the view is reported with a null current
        // page; on an empty stack both arguments are null.
        popCurrentPageData().also {
            trackPageViewEvent(getCurrentPageData(), currentPage)
        }
    }

    fun getCurrentPageData(): PageData? {
        return if (pageStack.isNotEmpty()) pageStack.peek() else null
    }

    private fun popCurrentPageData() {
        if (pageStack.isNotEmpty()) {
            pageStack.pop()
        }
    }

    /**
     * Pops until the top page's type equals page; if no page matches, the whole stack is emptied,
     * with one recursive call per pop.
     */
    fun popUpTo(page: String?) {
        page ?: return
        if (page.isBlank()) return

        if (pageStack.isNotEmpty()) {
            val currentPageType = getCurrentPageData()?.type
            if (page == currentPageType) {
                return
            } else {
                popCurrentPageData()
                popUpTo(page)
            }
        }
    }

    fun getPreviousPageData(): PageData? {
        // The top page is popped to see the one beneath, then pushed back with the check off, so
        // [A, B] returns A and stays [A, B].
        if (pageStack.size > 1) {
            val currentPage = pageStack.pop()
            val previousPage = pageStack.peek()
            pushPageData(currentPage)
            return previousPage
        }

        return null
    }

    private fun trackPageViewEvent(
        currentPageData: PageData?,
        previousPageData: PageData?,
    ) {
        AnalyticsHelper.trackPageView(currentPageData, previousPageData)
    }
}
