package app.android.conquis;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.android.conquis.content.HomeResponse;

/**
 * Shows the episodes of one program. The "menu" extra is a VIDEO menu item whose link is the
 * program's group id; its title names the toolbar and its votable flag turns on the reactions.
 */
public class FragmentContainerActivity extends NotificationAwareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        HomeResponse menu = getIntent().getParcelableExtra("menu");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(menu.title);
        }

        // Added only on the first creation; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            // The server marks votable programs with "1" or "true".
            boolean votable = "1".equals(menu.votable) || "true".equalsIgnoreCase(menu.votable);
            VideosFragment fragment = VideosFragment.newInstance(menu.title, Integer.parseInt(menu.link.toString()), votable);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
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
