/*
 * Shows a list of chapters in a RecyclerView, or a single loading row while the list is empty.
 * setChapters copies the given chapters into the adapter's own list. onBindViewHolder fills each
 * row with a title picked by idioma, the chapter length, a watch-progress bar read through
 * RealmUtils and an image loaded by Picasso. When voting is on, it also shows like and dislike
 * counts looked up in likesData. addLike and setVotable change that shared state and then ask for
 * a full rebind, so every visible row refreshes. Taps go to the OnChapterSelectedListener, which
 * may be null.
 */
package app.android.conquis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.R;
import app.android.conquis.content.Chapter;
import app.android.conquis.realm.RealmUtils;
import app.android.conquis.utils.LikesContainer;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChaptersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder; any value other
     * than CHAPTER_VIEW yields the loading holder.
     */
    private static final int CHAPTER_VIEW = 1;
    private static final int LOADING_VIEW = 2;

    private Context context;
    private ArrayList<Chapter> chapters;

    /**
     * Reaction counts per media, filled by addLike and searched by idWebMedia during binding; it
     * starts empty, so every row shows 0 and 0 until data arrives.
     */
    private List<LikesContainer> likesData;
    /**
     * When false, the vote area is hidden and its click listeners are removed on each bind.
     */
    private boolean votable;

    private OnChapterSelectedListener mListener;

    public ChaptersAdapter(Context context, OnChapterSelectedListener listener){
        this.context = context;
        this.mListener = listener;
        chapters = new ArrayList<>();
        votable = false;
        likesData = new ArrayList<>();
    }

    /**
     * Same as the two-argument constructor, but lets the caller turn voting on from the start.
     */
    public ChaptersAdapter(Context context, OnChapterSelectedListener listener, boolean votable){
        this.context = context;
        this.mListener = listener;
        chapters = new ArrayList<>();
        this.votable = votable;
        likesData = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind, so only chapter holders are filled.
        if(holder instanceof ChapterViewHolder) {
            final ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
            chapterViewHolder.chapter = chapters.get(position);

            // The title field is chosen by idioma, compared without case; a code other than ES,
            // EU, EN or FR falls back to chapterEs.
            if (chapters.get(position).idioma.equalsIgnoreCase("ES")) {
                chapterViewHolder.chapterTitle.setText(chapters.get(position).chapterEs);
            } else if (chapters.get(position).idioma.equalsIgnoreCase("EU")) {
                chapterViewHolder.chapterTitle.setText(chapters.get(position).chapterEu);
            } else if (chapters.get(position).idioma.equalsIgnoreCase("EN")) {
                chapterViewHolder.chapterTitle.setText(chapters.get(position).chapterEn);
            } else if (chapters.get(position).idioma.equalsIgnoreCase("FR")) {
                chapterViewHolder.chapterTitle.setText(chapters.get(position).chapterFr);
            } else {
                chapterViewHolder.chapterTitle.setText(chapters.get(position).chapterEs);
            }
            chapterViewHolder.chapterDuration.setText(chapters.get(position).getLength());

            // The bar is shown only for media that RealmUtils reports as being watched, set to the
            // stored progress; otherwise it is hidden, which also clears a bar left visible on a
            // recycled row.
            if (RealmUtils.isWatchingVideo(chapterViewHolder.chapter.idWebMedia)) {
                chapterViewHolder.progressBar.setVisibility(View.VISIBLE);
                chapterViewHolder.progressBar.setProgress(RealmUtils.getCurrentVideoProgress(chapterViewHolder.chapter.idWebMedia));
            } else
                chapterViewHolder.progressBar.setVisibility(View.GONE);

            // If building the request throws, for example inside getImage, the catch loads the
            // placeholder drawable alone so the row still gets an image.
            try {
                Picasso.get().load(chapters.get(position).getImage(context)).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(chapterViewHolder.chapterImageView);
            } catch (Exception e) {
                Picasso.get().load(R.drawable.placeholder).into(chapterViewHolder.chapterImageView);
            }

            // The listeners read chapterViewHolder.chapter at click time, so they report the
            // chapter bound most recently to this holder; with a null listener, taps do nothing.
            chapterViewHolder.shareButton.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onShareClicked(chapterViewHolder.chapter);
            });
            chapterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onChapterSelected(chapterViewHolder.chapter);
                }
            });

            if (votable) {
                chapterViewHolder.voteLayout.setVisibility(View.VISIBLE);
                // Like reports valoration 1 and dislike reports valoration 2 to the listener.
                chapterViewHolder.like.setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onValorationSelected(chapterViewHolder.chapter, 1);
                });
                chapterViewHolder.dislike.setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onValorationSelected(chapterViewHolder.chapter, 2);
                });

                // Linear search by idWebMedia: the first match supplies reaction1 as the like
                // count and reaction2 as the dislike count, and with no match both counts show 0.
                boolean exists = false;
                for (LikesContainer i : likesData) {
                    if (i.getIdWebMedia() == chapterViewHolder.chapter.idWebMedia) {
                        exists = true;
                        chapterViewHolder.likeCount.setText("" + i.getReaction1());
                        chapterViewHolder.dislikeCount.setText("" + i.getReaction2());
                        break;
                    }
                }
                if (!exists) {
                    chapterViewHolder.likeCount.setText("0");
                    chapterViewHolder.dislikeCount.setText("0");
                }
            } else {
                // The listeners are removed as well as the layout hidden, because a recycled
                // holder may still carry the handlers set while voting was on.
                chapterViewHolder.voteLayout.setVisibility(View.GONE);
                chapterViewHolder.like.setOnClickListener(null);
                chapterViewHolder.dislike.setOnClickListener(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fallbackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_item_loading, parent, false);

        if (viewType == CHAPTER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_item_layout, parent, false);
            return new ChapterViewHolder(view);
        }

        return new ChapterLoadingViewHolder(fallbackView);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so the loading row can be shown; getItemViewType
        // returns LOADING_VIEW for it.
        if (chapters == null || chapters.size() == 0)
            return 1;
        return chapters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (chapters == null || chapters.size() == 0)
            return LOADING_VIEW;
        return CHAPTER_VIEW;
    }

    /**
     * References are copied into the adapter's own list, so later changes to the caller's list do
     * not show until setChapters is called again.
     */
    public void setChapters(List<Chapter> chapters){
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }
    public void setVotable (boolean votable) {
        this.votable = votable;
        notifyDataSetChanged();
    }
    /**
     * Every stored entry with the same idWebMedia gets all four reactions copied from data; if
     * none matches, data is appended. The whole list is then rebound so the new counts appear.
     */
    public void addLike(LikesContainer data) {
        boolean exists = false;
        for (LikesContainer container : likesData) {
            if (data.getIdWebMedia() == container.getIdWebMedia()) {
                exists = true;
                container.setReaction1(data.getReaction1());
                container.setReaction2(data.getReaction2());
                container.setReaction3(data.getReaction3());
                container.setReaction4(data.getReaction4());
            }
        }
        if (!exists) {
            likesData.add(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives row taps, share taps and votes; valoration is 1 for like and 2 for dislike.
     */
    public interface OnChapterSelectedListener{
        void onChapterSelected(Chapter chapter);
        void onShareClicked(Chapter chapter);
        void onValorationSelected(Chapter chapter, int valoration);
    }

    /**
     * Holds the views of one chapter row and the chapter bound to it, which the click listeners
     * read.
     */
    private class ChapterViewHolder extends RecyclerView.ViewHolder{
        Chapter chapter;
        ProgressBar progressBar;
        ImageView chapterImageView;
        TextView chapterTitle;
        TextView chapterDuration;
        ImageButton shareButton;
        LinearLayout voteLayout;
        ImageView likeImage, dislikeImage;
        TextView likeCount, dislikeCount;

        ConstraintLayout like, dislike;

        ChapterViewHolder(View itemView) {
            super(itemView);
            chapterImageView = itemView.findViewById(R.id.chapterImageView);
            chapterTitle = itemView.findViewById(R.id.chapterTitle);
            chapterDuration = itemView.findViewById(R.id.chapterDuration);
            shareButton = itemView.findViewById(R.id.share);
            voteLayout = itemView.findViewById(R.id.vote_layout);
            likeImage = itemView.findViewById(R.id.like_image);
            dislikeImage = itemView.findViewById(R.id.dislike_image);
            likeCount = itemView.findViewById(R.id.like_count);
            dislikeCount = itemView.findViewById(R.id.dislike_count);
            like = itemView.findViewById(R.id.like);
            dislike = itemView.findViewById(R.id.dislike);
            progressBar = itemView.findViewById(R.id.progress);
        }
    }

    private class ChapterLoadingViewHolder extends RecyclerView.ViewHolder{
        ChapterLoadingViewHolder(View v){
            super(v);
        }
    }
}
