/*
 * Nickname-change dialog built through its Builder. The Builder sets the layout at construction
 * and wires the OK and No buttons to the caller's listeners, passing the dialog and the clicked
 * button's id. OK dismisses the dialog after its listener runs. No leaves dismissal to its
 * listener.
 */
package com.jalsarel.mygirlfriend.popup

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText

import com.jalsarel.mygirlfriend.R

// 닉네임 변경 팝업
class NickNameDialog(context: Context) : Dialog(context) {

    /**
     * Works only after the layout is set, which the Builder does on creation.
     */
    fun getNickName() = findViewById<EditText>(R.id.nickNameEditText).text.toString()

    class Builder(context: Context) {
        private val dialog = NickNameDialog(context).apply { setContentView(R.layout.dialog_nick_name) }

        fun setCancelable(cancelable: Boolean) = apply { dialog.setCancelable(cancelable) }

        fun setOkListener(listener: (Dialog, Int) -> Unit) = apply {
            dialog.findViewById<View>(R.id.okButton).setOnClickListener {
                listener(dialog, it.id)
                dialog.dismiss()
            }
        }

        fun setNoListener(listener: (Dialog, Int) -> Unit) = apply {
            dialog.findViewById<View>(R.id.noButton).setOnClickListener { listener(dialog, it.id) }
        }

        fun show() = dialog.apply { show() }
    }
}
