package com.jalsarel.mygirlfriend.model

object GlobalData {
    val firebaseWorldcupItemList = ArrayList<WorldCupItem>()
    // uid 별 유저 정보
    val sessionMap = HashMap<String, User>()
}
