// Stand-in for the Firebase Realtime Database client, which is not served: an in-memory JSON tree
// shared by the process. Objects go in and out through Jackson; callbacks run on the caller's thread.
package com.google.firebase.database

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

private val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

class FirebaseDatabase private constructor() {
    private val top = LinkedHashMap<String, Any?>() // the root, under ""
    internal val listeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    private var keyCount = 0

    val reference get() = DatabaseReference(this, emptyList())

    fun getReference(path: String) = reference.child(path)

    // Keys are the time in ms and a counter: unique, and in the order they were made.
    internal fun newKey() = "%013d%06d".format(System.currentTimeMillis(), keyCount++ % 1000000)

    // Numbers become Long or Double, beans and maps become maps without nulls, TIMESTAMP becomes the time.
    private fun plain(value: Any?): Any? = when (value) {
        null, is String, is Boolean -> value
        ServerValue.TIMESTAMP -> System.currentTimeMillis()
        is Double, is Float -> value.toDouble()
        is Number -> value.toLong()
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { map ->
            value.forEach { (k, v) -> plain(v)?.let { map[k.toString()] = it } }
        }.takeIf { it.isNotEmpty() }
        else -> plain(mapper.convertValue(value, Map::class.java))
    }

    internal fun get(path: List<String>): Any? {
        var node: Any? = top
        for (name in listOf("") + path) node = (node as? Map<*, *>)?.get(name)
        return node.takeUnless { it is Map<*, *> && it.isEmpty() } // a node left empty by a removal is absent
    }

    @Suppress("UNCHECKED_CAST")
    internal fun set(path: List<String>, value: Any?) {
        val names = listOf("") + path
        var node = top
        for (name in names.dropLast(1)) {
            node = node[name] as? LinkedHashMap<String, Any?> ?: LinkedHashMap<String, Any?>().also { node[name] = it }
        }
        plain(value)?.let { node[names.last()] = it } ?: node.remove(names.last())
        for ((ref, listener) in listeners.toList()) {
            val n = minOf(ref.path.size, path.size)
            // Fires on every write at the listener's path, an ancestor or a descendant, even when
            // the value did not change. The real client raises value events only when data
            // changes.
            if (ref.path.subList(0, n) == path.subList(0, n)) listener.onDataChange(ref.snapshot())
        }
    }

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, internal val path: List<String>) {
    val key get() = path.lastOrNull()

    fun child(pathString: String) = DatabaseReference(db, path + pathString.split('/').filter { it.isNotEmpty() })

    fun push() = child(db.newKey())

    /**
     * Returns no Task, unlike the real setValue.
     */
    fun setValue(value: Any?) = db.set(path, value)

    /**
     * Writes each key on its own and notifies listeners after each one. The real updateChildren
     * applies the whole map atomically.
     */
    fun updateChildren(update: Map<String, Any?>) = update.forEach { (k, v) -> child(k).setValue(v) }

    /**
     * doTransaction runs once on the stored value. The real client may run it several times, first
     * on a cached or null value.
     */
    fun runTransaction(handler: Transaction.Handler) {
        val data = MutableData(db.get(path))
        val result = handler.doTransaction(data)
        if (result.success) setValue(data.value)
        handler.onComplete(null, result.success, snapshot())
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        db.listeners.add(this to listener)
        listener.onDataChange(snapshot())
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = db.listeners.removeAll { it.first.path == path && it.second === listener }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = listener.onDataChange(snapshot())

    internal fun snapshot() = DataSnapshot(key, db.get(path))
}

class DataSnapshot internal constructor(val key: String?, private val value: Any?) {
    val children get() = (value as? Map<*, *>).orEmpty().map { (k, v) -> DataSnapshot(k.toString(), v) }

    fun <T> getValue(type: Class<T>): T? = value?.let { mapper.convertValue(it, type) }
}

class MutableData internal constructor(var value: Any?) {
    fun <T> getValue(type: Class<T>): T? = value?.let { mapper.convertValue(it, type) }
}

object Transaction {
    class Result internal constructor(internal val success: Boolean)

    interface Handler {
        fun doTransaction(mutableData: MutableData): Result
        fun onComplete(databaseError: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?)
    }

    @JvmStatic
    fun success(mutableData: MutableData) = Result(true)
}

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}

class DatabaseError(val message: String) {
    fun toException() = RuntimeException(message)
}

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}
