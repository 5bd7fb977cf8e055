/*
 * Shows a notification as a bottom sheet with a title, an optional body and an optional image.
 * newInstance packs the three values into the fragment arguments, onCreate reads them back into
 * fields, and onCreateView inflates the layout, binds the views and fills them, hiding the image
 * card or the body when there is nothing to show. The dismiss button only closes the sheet.
 */
package app.android.conquis.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.android.conquis.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

public class NotificationDialogSheet extends BottomSheetDialogFragment {

    @BindView(R.id.dismiss_button) Button dismissButton;
    @BindView(R.id.imagecard)      CardView cardView;
    @BindView(R.id.image)          ImageView imageView;
    @BindView(R.id.title)          TextView titleTextView;
    @BindView(R.id.body)           TextView bodyTextView;

    private String image;
    private String title;
    private String body;

    public static NotificationDialogSheet newInstance(String title, String body, Uri image) {
        NotificationDialogSheet fragment = new NotificationDialogSheet();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("body", body);

        // The Uri is kept as its string form; with no image the key is left out, so onCreate reads
        // null and the image card is hidden.
        if(image != null){
            args.putString("image", image.toString());
        }

        fragment.setArguments(args);
        return fragment;
    }

    public NotificationDialogSheet() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than from fields set at construction lets the values
        // survive when the system recreates the fragment through its empty constructor.
        if (getArguments() != null) {
            this.title = getArguments().getString("title");
            this.body = getArguments().getString("body");
            this.image = getArguments().getString("image");
        }
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        ButterKnife.bind(this, v);

        if (image == null){
            cardView.setVisibility(View.GONE);
        }
        else{
            // Picasso loads the image asynchronously, center-cropped and sized to fit the
            // ImageView.
            Picasso.get().load(this.image).centerCrop().fit().into(imageView);
        }

        titleTextView.setText(title);

        // An empty string counts as no body, so the body view is hidden rather than left blank.
        if(body == null || body.equalsIgnoreCase("")){
            bodyTextView.setVisibility(View.GONE);
        }
        else {
            bodyTextView.setText(body);
        }

        return v;
    }

    @OnClick(R.id.dismiss_button)
    public void dismissDialog() {
        this.dismiss();
    }
}
