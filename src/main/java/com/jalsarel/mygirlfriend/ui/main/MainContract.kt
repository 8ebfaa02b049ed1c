/*
 * View–presenter contract: the view holds its presenter, which exposes start.
 */
package com.jalsarel.mygirlfriend.ui.main

interface MainContract {

    interface View {
        var presenter: Presenter
    }

    interface Presenter {
        fun start()
    }
}
