/*
 * Companion helpers that build AlertDialogs from inflated layouts: a confirm dialog with two
 * buttons, a tips dialog with only a confirm button, and a loading dialog. Each helper stores its
 * new dialog in one shared field and replaces the earlier reference. dismiss closes only the
 * stored dialog. Each dialog's dismiss listener clears the field only if the field still points to
 * that same dialog.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.priretra.jsq.R

class DialogUtils {
    companion object {

        /**
         * Holds only the most recently shown dialog, so dismiss closes that one and no earlier
         * dialog. It is let go once that dialog is dismissed, however it was closed.
         */
        private var dialog: Dialog? = null

        /**
         * onClick receives the inflated root view, not the clicked button. After it returns,
         * dismiss closes the stored dialog.
         */
        fun confirm(context: Context, tips: String, onClick: (View) -> Unit) {
            val inflateView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null)
            val child = inflateView.findViewById<TextView>(R.id.tvContent)
            child.text = tips

            inflateView.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { v ->
                onClick(inflateView)
                dismiss()
            }
            inflateView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            val builder = AlertDialog.Builder(context)
            builder.setView(inflateView)
            dialog = builder.create().also {
                // With the identity check, if dialog A is closed after a newer dialog B has been
                // stored, A's listener leaves the reference to B in place.
                it.setOnDismissListener { d -> if (dialog === d) dialog = null }
                it.show()
            }
        }





        fun tips(context: Context, tips: String, onClick: (View) -> Unit) {
            val inflateView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null)
            val child = inflateView.findViewById<TextView>(R.id.tvContent)
            child.text = tips

            inflateView.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { v ->
                onClick(inflateView)
                dismiss()
            }
            // With cancel hidden, the confirm button is the only button that closes this dialog.
            inflateView.findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
            val builder = AlertDialog.Builder(context)
            builder.setView(inflateView)
            dialog = builder.create().also {
                it.setOnDismissListener { d -> if (dialog === d) dialog = null }
                it.show()
            }
        }


        /**
         * Only the dialog_loading layout is shown. It stays open until dismiss is called.
         */
        fun showLoading(context: Context, msg: String?) {
            val builder = AlertDialog.Builder(context)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            builder.setView(view)
            dialog = builder.create().also {
                it.setOnDismissListener { d -> if (dialog === d) dialog = null }
                it.show()
            }
        }

        fun dismiss() {
            dialog?.dismiss()
            // Clearing the field right away means a second call finds nothing to close, without
            // waiting for the dismiss listener.
            dialog = null
        }


    }
}
