/*
 * User record as written under users/<uid>. Every field has a default, so a no-argument
 * constructor exists for mapping.
 */
package com.jalsarel.mygirlfriend.model

data class User(var uid: String = "",
                var username: String = "",
                var hart: Long = 0,
                var levelScore: Long = 0,
                var score: UserScore? = null,
                var totalWithdrawStrokeCount: Long = 0,
                var totalWithdrawAmount: Long = 0)
