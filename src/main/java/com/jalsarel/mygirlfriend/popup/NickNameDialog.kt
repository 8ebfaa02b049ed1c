package com.jalsarel.mygirlfriend.popup

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText

import com.jalsarel.mygirlfriend.R

// 닉네임 변경 팝업
class NickNameDialog(context: Context) : Dialog(context) {

    fun getNickName() = findViewById<EditText>(R.id.nickNameEditText).text.toString()

    class Builder(private val context: Context) {
        private var cancelable = true
        private var okListener: ((Dialog, Int) -> Unit)? = null
        private var noListener: ((Dialog, Int) -> Unit)? = null

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setOkListener(listener: (Dialog, Int) -> Unit) = apply { okListener = listener }

        fun setNoListener(listener: (Dialog, Int) -> Unit) = apply { noListener = listener }

        fun show(): NickNameDialog {
            val dialog = NickNameDialog(context)
            dialog.setContentView(R.layout.dialog_nick_name)
            dialog.setCancelable(cancelable)
            dialog.findViewById<View>(R.id.okButton).setOnClickListener {
                okListener?.invoke(dialog, it.id)
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.noButton).setOnClickListener { noListener?.invoke(dialog, it.id) }
            dialog.show()
            return dialog
        }
    }
}
