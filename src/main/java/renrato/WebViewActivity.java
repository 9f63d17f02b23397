/*
 * Shows a fixed terms-and-conditions page in a WebView, with a back button that closes the screen.
 */
package renrato;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

import baseactivity.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    ImageView back_button;
    TextView txt_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        back_button = (ImageView) findViewById(R.id.back_button);

        webView = (WebView)findViewById(R.id.webView);
        // The page is loaded once in onCreate; no client or settings are set on the WebView here.
        webView.loadUrl("https://www.gatelog.example/terms-and-conditions.php");

        back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The back button is the only view that registers this listener.
            case R.id.back_button: finish(); break;
        }
    }
}
