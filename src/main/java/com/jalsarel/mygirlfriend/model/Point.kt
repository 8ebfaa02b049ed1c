/*
 * Point record whose toMap gives its three fields keyed by name.
 */
package com.jalsarel.mygirlfriend.model

data class Point(var uid: String = "", var type: String = "", var point: Int = 0) {
    fun toMap() = hashMapOf<String, Any>("uid" to uid, "type" to type, "point" to point)
}
