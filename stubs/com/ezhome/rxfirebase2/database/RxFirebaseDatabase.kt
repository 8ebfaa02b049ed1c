// Stand-in for RxFirebase (not served): database events as RxJava 1 Observables, on the database stand-in.
package com.ezhome.rxfirebase2.database

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import rx.Observable
import rx.subscriptions.Subscriptions

class RxFirebaseChildEvent(val dataSnapshot: DataSnapshot)

class RxFirebaseDatabase private constructor() {
    // One event for each child already there, then one for each child added later; never completes.
    fun observeChildAdded(ref: DatabaseReference): Observable<RxFirebaseChildEvent> = Observable.unsafeCreate { subscriber ->
        val seen = HashSet<String?>()
        val listener = ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (child in dataSnapshot.children) {
                    if (seen.add(child.key) && !subscriber.isUnsubscribed) subscriber.onNext(RxFirebaseChildEvent(child))
                }
            }

            override fun onCancelled(databaseError: DatabaseError) = subscriber.onError(databaseError.toException())
        })
        subscriber.add(Subscriptions.create { ref.removeEventListener(listener) })
    }

    companion object {
        private val instance = RxFirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}
