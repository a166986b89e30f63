/*
 * Full-screen help dialog. An image view in the layout acts as the close button, and a transparent
 * WebView shows the HTML help string with its "{seconds}" placeholder filled in. Back presses and
 * outside taps are ignored, so the close image is the only way to leave.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;

public class HelpDialog extends DialogFragment {

    private ImageView closeButton;

    private WebView helpWebView;

    public static HelpDialog newInstance() {
        return new HelpDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AfDialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parent = inflater.inflate(R.layout.dialog_help, container, false);

        closeButton = (ImageView) parent.findViewById(R.id.imageView);
        closeButton.setOnClickListener(new DismissClickListener(this));
        helpWebView = (WebView) parent.findViewById(R.id.text_to_display);
        // Shows the help text at 90 percent of the normal text size.
        helpWebView.getSettings().setTextZoom(90);
        // With a WebViewClient set, links tapped in the help open inside this WebView rather than
        // in another app.
        helpWebView.setWebViewClient(new WebViewClient());
        helpWebView.setBackgroundColor(Color.TRANSPARENT);
        // The HTML help resource is loaded as a string with no base URL, after every "{seconds}"
        // placeholder is replaced by 60.
        helpWebView.loadDataWithBaseURL(null, getString(R.string.screen_help_text).replace("{seconds}", "60"), "text/html", "utf-8", null);
        helpWebView.setBackgroundColor(Color.TRANSPARENT);
        setCancelable(false);

        DraverexApp.getInstance().trackScreen("Help");
        return parent;
    }
}
