/*
 * Shows one Highlight as a card and opens the matching screen when it is tapped. newInstance
 * stores the Highlight in the arguments, onCreate reads it back, and onCreateView binds the views,
 * fills them and sets the click handler. The click handler routes on the highlight type to a video
 * player, a playlist container, an external viewer or the live countdown. The view binding is
 * released in onDestroyView.
 */
package app.android.conquis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.android.conquis.content.Highlight;
import app.android.conquis.content.HomeResponse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

public class HighlightFragment extends Fragment {
    @BindView(R.id.highlight)
    View highlightContainer;

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.play)
    ImageView play;

    @BindView(R.id.live_card)
    CardView liveCard;

    private Unbinder unbinder;

    private Highlight highlight;

    private static final String HIGHLIGHT = "highlight";

    /**
     * Storing the Highlight as a Parcelable argument lets the fragment framework restore it when
     * it recreates the fragment.
     */
    public static HighlightFragment newInstance(Highlight highlight) {
        HighlightFragment fragment = new HighlightFragment();
        Bundle args = new Bundle();
        args.putParcelable(HIGHLIGHT, highlight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, highlight stays null, and onCreateView would fail on its first
        // use.
        if (getArguments() != null) {
            highlight = getArguments().getParcelable(HIGHLIGHT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_highlight, container, false);
        unbinder = ButterKnife.bind(this, view);

        title.setText(highlight.title);
        // The play icon appears only for VIDEO highlights.
        play.setVisibility(highlight.type == Highlight.TipoHighlight.VIDEO ? View.VISIBLE : View.GONE);

        Picasso.get()
                .load(highlight.image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(image);
        // The live badge is shown for both live types and hidden for all others.
        if (highlight.type == Highlight.TipoHighlight.DIRECTO || highlight.type == Highlight.TipoHighlight.DIRECTO_PLAYLIST) {
            liveCard.setVisibility(View.VISIBLE);
        } else {
            liveCard.setVisibility(View.GONE);
        }

        highlightContainer.setOnClickListener(v -> {
            // A type with no case below does nothing on tap.
            switch (highlight.type) {
                case VIDEO:
                    Intent videoIntent = new Intent(getActivity(), SimpleVideoActivity.class);
                    videoIntent.putExtra("video", highlight.link.toString());
                    videoIntent.putExtra("title", highlight.title);
                    startActivity(videoIntent);
                    break;
                case VIDEO_PLAYLIST:
                    Intent playlistIntent = new Intent(getActivity(), FragmentContainerActivity.class);
                    // The playlist is wrapped as a VIDEO-type HomeResponse carrying the
                    // highlight's title, votable flag, image and link, so
                    // FragmentContainerActivity can open it like a home menu entry.
                    HomeResponse menu = new HomeResponse();
                    menu.title = highlight.title;
                    menu.votable = highlight.votable;
                    menu.image = highlight.image;
                    menu.type = HomeResponse.TipoHome.VIDEO;

                    menu.link = highlight.link;
                    playlistIntent.putExtra("menu", menu);
                    startActivity(playlistIntent);
                    break;
                case LINK_EXTERNO:
                    Intent externo = new Intent(Intent.ACTION_VIEW);
                    externo.setData(Uri.parse(highlight.link.toString()));
                    startActivity(externo);
                    break;
                case DIRECTO:
                    // Live highlights open the URL from params in whatever app handles
                    // ACTION_VIEW, not the highlight's link.
                    Intent directo = new Intent(Intent.ACTION_VIEW);
                    directo.setData(Uri.parse(highlight.params.getUrl()));
                    startActivity(directo);
                    break;
                // Opens the countdown screen, which uses window_pre to decide how long before the
                // start the countdown is shown, and hands window_post on to the live player.
                case DIRECTO_PLAYLIST:
                    Intent countdownIntent = new Intent(getActivity(), DirectoPlaylistCountdownActivity.class);
                    countdownIntent.putExtra("link", highlight.link.toString());
                    countdownIntent.putExtra("window_pre", highlight.windowPre);
                    countdownIntent.putExtra("window_post", highlight.windowPost);
                    startActivity(countdownIntent);
                    break;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views along with this view; onCreateView binds again when the view is
        // recreated.
        unbinder.unbind();
        super.onDestroyView();
    }
}
