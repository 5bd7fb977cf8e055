/*
 * Builds the home menu list: an optional highlights carousel in the first row, followed by one row
 * per menu item whose isVisible flag is set. getItemCount, getItemViewType and onBindViewHolder
 * each derive positions from showHighlights and from a fresh filter of menuItems, so the three
 * agree as long as the data does not change between calls. Each setter calls notifyDataSetChanged
 * to keep them in step. Taps on menu rows are passed to the OnMenuSelectedListener.
 */
package app.android.conquis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.R;
import app.android.conquis.content.Highlight;
import app.android.conquis.content.HomeResponse;
import app.android.conquis.view.HighlightPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HIGHLIGHT_VIEW = 1;
    private static final int MENU_VIEW = 2;

    private Context context;
    private FragmentManager fragmentManager;
    private List<HomeResponse> menuItems;
    private List<Highlight> highlights;

    /**
     * When true, one leading row holds the HighlightPager and every menu row moves down by one.
     */
    private boolean showHighlights = true;

    private boolean unreadMessages = false;
    private boolean unreadCode = false;

    private OnMenuSelectedListener mMenuListener;

    public MenuAdapter(Context context, FragmentManager fragmentManager, OnMenuSelectedListener menuListener) {
        // Starts empty, so before setMenuItems the list holds only the highlights row, if that row
        // is shown.
        menuItems = new ArrayList<>();
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mMenuListener = menuListener;
        this.showHighlights = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MenuViewHolder) {
            final MenuViewHolder viewHolder = (MenuViewHolder) holder;

            // Hidden items are skipped, so adapter positions index into this filtered list, not
            // into menuItems.
            List<HomeResponse> visibleItems = new ArrayList<>();
            for (HomeResponse i : menuItems) {
                if (i.isVisible)
                    visibleItems.add(i);
            }

            // Removes the highlights row from the index: with highlights shown, position 3 maps to
            // visibleItems[2]; without them, position 3 maps to visibleItems[3].
            int offset = 0;
            if (showHighlights) {
                offset = 1;
            }
            HomeResponse homeResponse = visibleItems.get(position - offset);

            viewHolder.menuItem = homeResponse;
            viewHolder.titleView.setText(homeResponse.title);

            Picasso.get().load(homeResponse.image).into(viewHolder.imageView);
            // The live badge appears only for DIRECTO and DIRECTO_PLAYLIST items and is hidden
            // otherwise, which clears it on recycled rows.
            if (homeResponse.type == HomeResponse.TipoHome.DIRECTO || homeResponse.type == HomeResponse.TipoHome.DIRECTO_PLAYLIST) {
                viewHolder.liveCard.setVisibility(View.VISIBLE);
            } else {
                viewHolder.liveCard.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuListener != null)
                        mMenuListener.onMenuSelected(viewHolder.menuItem);
                }
            });
        } if (holder instanceof HighlightViewHolder) {
            ((HighlightViewHolder) holder).highlightPager.setHighlights(highlights, fragmentManager);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View menuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_new, parent, false);

        if (viewType == HIGHLIGHT_VIEW) {
            View highlightView = LayoutInflater.from(parent.getContext()).inflate(R.layout.highlight_item, parent, false);
            return new HighlightViewHolder(highlightView);
        }

        return new MenuViewHolder(menuView);
    }

    @Override
    public int getItemCount() {
        List<HomeResponse> visibleItems = new ArrayList<>();
        for (HomeResponse i : menuItems) {
            if (i.isVisible)
                visibleItems.add(i);
        }
        // Visible items plus one for the highlights row; for example, 5 items with 2 hidden and
        // highlights on gives 4.
        return visibleItems.size() + (showHighlights ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the carousel, and only while showHighlights is true.
        if (position == 0 && showHighlights)
            return HIGHLIGHT_VIEW;
        return MENU_VIEW;
    }

    public void setMenuItems(List<HomeResponse> menuItems) {
        // Keeps the caller's list itself, not a copy, so changes to it appear on the next rebind.
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    /**
     * Passed as is to the pager each time the highlights row is bound.
     */
    public void setHighlights(List<Highlight> highlights) {
        this.highlights = highlights;
        notifyDataSetChanged();
    }

    public void setShowHighlights(boolean show) {
        this.showHighlights = show;
        notifyDataSetChanged();
    }

    /**
     * Wraps the HighlightPager found in the highlight_item layout.
     */
    private class HighlightViewHolder extends RecyclerView.ViewHolder{
        HighlightPager highlightPager;

        HighlightViewHolder(View view) {
            super(view);
            highlightPager = view.findViewById(R.id.pager);
        }
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder {
        HomeResponse menuItem;
        ImageView imageView;
        TextView titleView;
        CardView liveCard;

        MenuViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            liveCard = view.findViewById(R.id.live_card);
        }
    }

    public interface OnMenuSelectedListener {
        void onMenuSelected(HomeResponse menuItem);
    }

}
