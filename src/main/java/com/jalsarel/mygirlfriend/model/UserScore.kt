/*
 * Per-source point counters nested in User.score; all start at zero.
 */
package com.jalsarel.mygirlfriend.model

data class UserScore(var worldcupPoint: Int = 0,
                     var rankingPoint: Int = 0,
                     var eventPoint: Int = 0,
                     var tnkAdPoint: Int = 0)
