/*
 * Runs a knockout between World Cup items that are copied from GlobalData when start is clicked.
 * round holds the candidates still waiting to be paired, and its front two fill the two buttons.
 * select moves the picked item into nextRound and drops both from the front. When fewer than two
 * remain, any leftover joins nextRound, which then becomes the new round. If that new round holds
 * a single item, the buttons hide and the message names it as the winner.
 */
package com.jalsarel.mygirlfriend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.WorldCupItem

// 이상형 월드컵: 두 후보 중 고른 쪽이 다음 라운드로, 마지막 하나가 우승
class WorldcupFragment : Fragment() {

    private var round = ArrayList<WorldCupItem>()
    private val nextRound = ArrayList<WorldCupItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_worldcup, container, false).apply {
                findViewById<View>(R.id.startButton).setOnClickListener { start() }
                findViewById<View>(R.id.firstButton).setOnClickListener { select(0) }
                findViewById<View>(R.id.secondButton).setOnClickListener { select(1) }
            }

    private fun textView(id: Int) = view!!.findViewById<TextView>(id)

    private fun start() {
        // Works on a copy, so later changes to GlobalData do not alter a game in progress.
        round = ArrayList(GlobalData.firebaseWorldcupItemList)
        nextRound.clear()
        if (round.isEmpty()) {
            textView(R.id.messageTextView).setText(R.string.worldcup_empty)
        } else {
            showMatch()
        }
    }

    private fun select(index: Int) {
        nextRound.add(round[index])
        // This relies on round having at least two entries. The buttons are visible only when
        // showMatch found two.
        round.subList(0, 2).clear()
        showMatch()
    }

    private fun showMatch() {
        if (round.size < 2) {
            // 짝이 없는 후보는 그대로 다음 라운드로
            nextRound.addAll(round)
            round = ArrayList(nextRound)
            nextRound.clear()
        }
        val matched = round.size >= 2
        for ((index, id) in listOf(R.id.firstButton, R.id.secondButton).withIndex()) {
            textView(id).visibility = if (matched) View.VISIBLE else View.GONE
            if (matched) textView(id).text = label(round[index])
        }
        textView(R.id.messageTextView).text = if (matched) "" else getString(R.string.worldcup_winner, label(round[0]))
    }

    private fun label(item: WorldCupItem) = if (item.content.isEmpty()) item.name else "${item.name}\n${item.content}"

    companion object {
        fun newInstance(category: String) = WorldcupFragment().apply {
            arguments = Bundle().apply { putString("category", category) }
        }
    }
}
