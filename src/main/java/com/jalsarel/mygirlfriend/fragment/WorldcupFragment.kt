package com.jalsarel.mygirlfriend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.WorldCupItem

// 이상형 월드컵: 두 후보 중 하나를 골라 다음 라운드로, 마지막 하나가 우승
class WorldcupFragment : Fragment() {

    private var round = ArrayList<WorldCupItem>()
    private val nextRound = ArrayList<WorldCupItem>()
    private lateinit var messageTextView: TextView
    private lateinit var firstButton: Button
    private lateinit var secondButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_worldcup, container, false)
        messageTextView = view.findViewById(R.id.messageTextView)
        firstButton = view.findViewById(R.id.firstButton)
        secondButton = view.findViewById(R.id.secondButton)
        view.findViewById<View>(R.id.startButton).setOnClickListener { start() }
        firstButton.setOnClickListener { select(0) }
        secondButton.setOnClickListener { select(1) }
        return view
    }

    private fun start() {
        round = ArrayList(GlobalData.firebaseWorldcupItemList)
        nextRound.clear()
        if (round.isEmpty()) {
            messageTextView.setText(R.string.worldcup_empty)
        } else {
            showMatch()
        }
    }

    private fun select(index: Int) {
        nextRound.add(round[index])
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
        firstButton.visibility = if (matched) View.VISIBLE else View.GONE
        secondButton.visibility = firstButton.visibility
        if (matched) {
            messageTextView.text = ""
            firstButton.text = label(round[0])
            secondButton.text = label(round[1])
        } else {
            messageTextView.text = getString(R.string.worldcup_winner, label(round[0]))
        }
    }

    private fun label(item: WorldCupItem) = if (item.content.isEmpty()) item.name else "${item.name}\n${item.content}"

    companion object {
        fun newInstance(category: String) = WorldcupFragment().apply {
            arguments = Bundle().apply { putString("category", category) }
        }
    }
}
