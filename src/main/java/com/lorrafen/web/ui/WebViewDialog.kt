/*
 * Shows a full-screen, non-cancelable dialog hosting a WebView that loads one URL. newInstance
 * stores the URL in the fragment arguments and shows the dialog at once; onCreate reads it back,
 * and onViewCreated configures the WebView and loads it. The close icon is the only way out, since
 * back and outside taps are disabled.
 */
package com.lorrafen.web.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import lib.common.web.R

class WebViewDialog : DialogFragment() {

    companion object {

        /**
         * Show a modal WebView with {url} address.
         * @param fragmentManager Parent FragmentManager
         * @param url Webpage url to show
         */
        @JvmStatic
        fun newInstance(fragmentManager: FragmentManager, url: String): WebViewDialog {
            val dialog = WebViewDialog()

            val args = Bundle().apply {
                putString("url", url)
            }

            dialog.arguments = args
            // The dialog is already shown when returned, tagged with the class's simple name, so
            // callers must not call show again.
            dialog.show(fragmentManager, WebViewDialog::class.java.simpleName)
            return dialog
        }
    }

    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back presses and outside touches do not dismiss the dialog; only the close button does.
        isCancelable = false
        // A retained fragment keeps its url field across configuration changes, which is why
        // onDestroyView clears the dismiss message.
        retainInstance = true

        setStyle(STYLE_NO_FRAME, R.style.WebViewDialogStyle)

        // A missing key yields an empty string, but missing arguments leave url null.
        url = arguments?.getString("url", "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.basic_webview_dialog, container, false)
    }

    override fun onDestroyView() {
        if (retainInstance) {
            // Detach the dismiss message of a retained dialog
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var btnClose = view.findViewById<ImageView>(R.id.btnCloseCross)
        btnClose.setOnClickListener { _ ->
            dismiss()
        }

        var wvWebView = view.findViewById<WebView>(R.id.webview)

        val settings = wvWebView.settings
        // A fixed 100 keeps page text at its own size regardless of the system font scale.
        settings.textZoom = 100
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true

        // The client keeps every navigation inside this WebView.
        wvWebView.webViewClient = WebViewDialogClient()
        wvWebView.loadUrl(url)
    }
}
