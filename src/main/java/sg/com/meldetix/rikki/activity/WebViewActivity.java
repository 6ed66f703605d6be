/*
 * Loads the URL passed as EXTRA_URL into a WebView and offers a single Back menu item that closes
 * the screen.
 */
package sg.com.meldetix.rikki.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseNavigationActivity;

public class WebViewActivity extends BaseNavigationActivity {
    public static final String EXTRA_URL = "URL";

    String url;
    private WebView webView;
    private MenuItem miBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initViews();

        openWebPage();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
    }

    private void openWebPage() {
        // The URL comes only from the launching intent, and it is loaded once, when the activity
        // is created.
        url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_only, menu);
        miBack = menu.findItem(R.id.miBack);

        return true;
    }

    /**
     * The listener is attached here and not in onCreateOptionsMenu, so it relies on miBack already
     * being set there. Because this runs each time the menu is prepared, it replaces the earlier
     * listener each time.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        miBack.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return true;
            }
        });

        return true;
    }
}
