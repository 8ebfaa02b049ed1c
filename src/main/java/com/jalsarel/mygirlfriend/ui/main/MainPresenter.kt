package com.jalsarel.mygirlfriend.ui.main

class MainPresenter(private val view: MainContract.View) : MainContract.Presenter {

    // 화면이 직접 데이터를 불러오기 때문에 할 일이 없다
    override fun start() {
    }
}
