/*
 * Lets the user pick one of seven categories from a radio group and passes the chosen position on
 * to FileMetadataActivity. The Next button starts disabled, and any check-state change on a radio
 * button enables it. Next then sends the checked button's index within the group as the "category"
 * extra. Back simply closes the screen.
 */
package app.android.conquis.nireitb.files;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.android.conquis.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class FileCategoryActivity extends AppCompatActivity implements RadioButton.OnCheckedChangeListener {

    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.radiobutton1)
    RadioButton radioButton1;
    @BindView(R.id.radiobutton2)
    RadioButton radioButton2;
    @BindView(R.id.radiobutton3)
    RadioButton radioButton3;
    @BindView(R.id.radiobutton4)
    RadioButton radioButton4;
    @BindView(R.id.radiobutton5)
    RadioButton radioButton5;
    @BindView(R.id.radiobutton6)
    RadioButton radioButton6;
    @BindView(R.id.radiobutton7)
    RadioButton radioButton7;
    @BindView(R.id.next)
    Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_category);
        // setContentView must run before binding, because binding looks the annotated views up in
        // the inflated layout. The listener calls below need the bound fields, or they would hit
        // null.
        ButterKnife.bind(this);
        radioButton1.setOnCheckedChangeListener(this);
        radioButton2.setOnCheckedChangeListener(this);
        radioButton3.setOnCheckedChangeListener(this);
        radioButton4.setOnCheckedChangeListener(this);
        radioButton5.setOnCheckedChangeListener(this);
        radioButton6.setOnCheckedChangeListener(this);
        radioButton7.setOnCheckedChangeListener(this);
        // Only onCheckedChanged turns this back on, so Next cannot be pressed before some radio
        // button has been checked.
        next.setEnabled(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        next.setEnabled(true);
    }

    @OnClick({R.id.next})
    public void nextClicked() {
        Intent intent = new Intent(this, FileMetadataActivity.class);
        int selectedId = radioGroup.getCheckedRadioButtonId();
        View radioButton = radioGroup.findViewById(selectedId);
        // indexOfChild gives the zero-based position among the group's children. For example, if
        // the checked button is the third child, 2 is sent.
        int selectedItem = radioGroup.indexOfChild(radioButton);
        intent.putExtra("category", selectedItem);
        startActivity(intent);
    }

    @OnClick({R.id.back})
    public void backClicked() {
        finish();
    }
}
