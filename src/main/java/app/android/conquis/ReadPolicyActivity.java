package app.android.conquis;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Shows the text of one legal policy. The "text" extra holds the policy's HTML; it is rendered as
 * styled text in a scrolling view, with its links clickable. Up (the cross icon) closes the screen.
 */
public class ReadPolicyActivity extends NotificationAwareActivity {

    TextView policyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read_policy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        policyText = findViewById(R.id.policy_text);

        // A missing extra shows an empty page rather than failing.
        String text = getIntent().getStringExtra("text");
        policyText.setText(fromHtml(text != null ? text : ""));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The flag-taking overload exists from API 24; older versions use the legacy one, which parses
     * the same way.
     */
    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
