// Stand-in for Firebase Remote Config, a server: nothing reads a value, so defaults are not kept, and with
// no server a fetch brings nothing to activate.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    fun setDefaults(resourceId: Int) {}

    fun fetch(cacheExpirationSeconds: Long): Task<Void?> = Tasks.forResult(null)

    fun activateFetched() = false

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
