// Stand-in for Firebase Remote Config, a server: the defaults come from an XML resource and, with no
// server to ask, a fetch brings nothing, so there is never anything to activate.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    // Reads the <entry><key>…</key><value>…</value></entry> pairs of a <defaultsMap>.
    fun setDefaults(resourceId: Int) {
        val parser = FirebaseApp.getInstance().applicationContext.resources.getXml(resourceId)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "key") {
                val key = parser.nextText()
                parser.nextTag()
                defaults[key] = parser.nextText()
            }
        }
    }

    fun fetch(cacheExpirationSeconds: Long): Task<Void?> = Tasks.forResult(null)

    // Nothing was fetched, so there is nothing to activate.
    fun activateFetched() = false

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
