/*
 * Collects a title and description for a file in the category chosen on the previous screen. The
 * category is read from the "category" extra. Text watchers on both fields re-check after every
 * edit whether both are filled, and they enable or disable Next to match. Both back controls close
 * the screen.
 */
package app.android.conquis.nireitb.files;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.android.conquis.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

public class FileMetadataActivity extends AppCompatActivity {

    @BindView(R.id.title)
    TextInputLayout title;
    @BindView(R.id.description)
    TextInputLayout description;
    @BindView(R.id.provinces)
    Spinner provinces;
    @BindView(R.id.next)
    Button nextButton;

    int category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_metadata);
        ButterKnife.bind(this);
        // Falls back to 0 when the screen is opened without the extra.
        category = getIntent().getIntExtra("category", 0);
        // Starts disabled; only the text watchers below can turn it back on.
        nextButton.setEnabled(false);
        title.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                shouldEnableNext();
            }
        });
        description.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                shouldEnableNext();
            }
        });
    }

    /**
     * Enables Next only when both texts are non-empty. Whitespace counts as text, so a title of "
     * " with a description of "x" enables it, while clearing either field disables it again.
     */
    private void shouldEnableNext() {
        boolean enable = !title.getEditText().getText().toString().equalsIgnoreCase("") && !description.getEditText().getText().toString().equalsIgnoreCase("");
        nextButton.setEnabled(enable);
    }

    @OnClick(R.id.next)
    public void nextClicked() {

    }

    @OnClick({R.id.back_button, R.id.back})
    public void backButtonPressed() {
        finish();
    }
}
