/*
 * Lists every user under the users node, ranked by levelScore from highest to lowest. The value
 * listener registered in onCreateView refills the adapter whenever any user changes. onDestroyView
 * removes that listener, so a destroyed view stops being updated.
 */
package com.jalsarel.mygirlfriend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.User

// 랭킹: 레벨 점수가 높은 순서
class RankingFragment : Fragment() {
    private val usersRef = FirebaseDatabase.getInstance().reference.child("users")
    private var listener: ValueEventListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ranking, container, false)
        val adapter = ArrayAdapter<String>(view.context, android.R.layout.simple_list_item_1)
        view.findViewById<ListView>(R.id.rankingListView).adapter = adapter

        listener = usersRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Children whose value reads as null are skipped.
                val users = dataSnapshot.children.mapNotNull { it.getValue(User::class.java) }
                adapter.clear()
                // The sort is stable, so equal scores keep their snapshot order, but each line
                // still gets its own rank from index + 1. For example, 영희 at 10 becomes "1위 영희 (레벨
                // 점수 10)", ahead of 철수 at 7.
                users.sortedByDescending { it.levelScore }.forEachIndexed { index, user ->
                    adapter.add(view.context.getString(R.string.ranking_line, index + 1, user.username, user.levelScore))
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener?.let { usersRef.removeEventListener(it) }
    }
}
