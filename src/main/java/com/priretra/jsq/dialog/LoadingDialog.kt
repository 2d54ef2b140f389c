/*
 * Builds a loading dialog from the dialog_loading layout with the loading_dialog style. It returns
 * null when no context is given, and the caller must show the returned dialog itself.
 */
package com.priretra.jsq.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.priretra.jsq.R

object LoadingDialog {

    fun createLoadingDialog(context: Context?): Dialog? {
        if (context != null) {
            val inflater = LayoutInflater.from(context)
            // The view is inflated with a null root, so it gets no parent layout params; explicit
            // wrap-content params are passed when setting the content instead.
            val view: View = inflater.inflate(R.layout.dialog_loading, null)
            val layout = view.findViewById<RelativeLayout>(R.id.dialog_view)
            val loadingDialog = Dialog(context, R.style.loading_dialog)
            // Being cancelable lets the back key dismiss the dialog.
            loadingDialog.setCancelable(true)
            loadingDialog.setContentView(
                layout,
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            return loadingDialog
        }
        return null
    }
}
