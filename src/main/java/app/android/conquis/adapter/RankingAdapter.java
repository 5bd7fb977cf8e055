/*
 * Shows a ranking of users, one card per RankingUser, with name, points, rank number and photo.
 * setUsers replaces the whole list and redraws it, and rows are bound by position. The row whose
 * id matches the user id stored in preferences gets a dark highlighted style, while the first
 * three other rows get gold, silver and bronze badges. getUserPosition finds the index of that
 * stored user.
 */
package app.android.conquis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.R;
import app.android.conquis.content.RankingUser;
import app.android.conquis.preferences.ConquisPreferenceManager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned list: setUsers copies the entries into it rather than keeping the caller's list.
     */
    private ArrayList<RankingUser> users;
    private Context context;

    public RankingAdapter(Context ctx){
        this.context = ctx;
        this.users = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ranking_item,viewGroup,false);
        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof RankingViewHolder){

            RankingViewHolder viewHolder = (RankingViewHolder)holder;

            RankingUser user = users.get(position);

            viewHolder.user = user;

            viewHolder.name.setText(user.getName());
            viewHolder.points.setText(context.getString(R.string.points,user.getPuntos()));
            // The rank comes from indexOf(user)+1 rather than position+1; the two agree when the
            // user appears once in the list, e.g. index 0 shows "1".
            viewHolder.position.setText(String.format("%d",(users.indexOf(user)+1)));

            // The numeric id is formatted with "%d" and compared as text with the id string from
            // preferences; a match marks the current user's row.
            if(String.format("%d",user.getIdUser()).equalsIgnoreCase(ConquisPreferenceManager.getUserId(context))){

                // The current user's row gets the dark card and the your_place badge whatever its
                // rank, so it never shows a medal.
                viewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.grey_900));
                viewHolder.name.setTextColor(ContextCompat.getColor(context,R.color.white));
                viewHolder.position.setBackground(ContextCompat.getDrawable(context,R.drawable.your_place));
                viewHolder.position.setTextColor(ContextCompat.getColor(context,R.color.white));
                viewHolder.points.setTextColor(ContextCompat.getColor(context,R.color.light_grey));

            }else{

                // Every color and badge is set in both branches because a recycled row keeps the
                // styling of the user it showed before.
                viewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white));
                viewHolder.name.setTextColor(ContextCompat.getColor(context,R.color.black));
                viewHolder.points.setTextColor(ContextCompat.getColor(context,R.color.grey_400));

                // Indexes 0, 1 and 2 get the first, second and third place badges and any later
                // index gets last_place, e.g. the fifth user (index 4) gets last_place with white
                // text.
                switch(users.indexOf(user)){

                    case 0:
                        viewHolder.position.setBackground(ContextCompat.getDrawable(context,R.drawable.first_place));
                        viewHolder.position.setTextColor(ContextCompat.getColor(context,R.color.gold_contrast));
                        break;

                    case 1:
                        viewHolder.position.setBackground(ContextCompat.getDrawable(context,R.drawable.second_place));
                        viewHolder.position.setTextColor(ContextCompat.getColor(context,R.color.silver_contrast));
                        break;

                    case 2:
                        viewHolder.position.setBackground(ContextCompat.getDrawable(context,R.drawable.third_place));
                        viewHolder.position.setTextColor(ContextCompat.getColor(context,R.color.bronze_contrast));
                        break;

                    default:
                        viewHolder.position.setBackground(ContextCompat.getDrawable(context,R.drawable.last_place));
                        viewHolder.position.setTextColor(ContextCompat.getColor(context,R.color.white));
                        break;

                }

            }

            if(user.getPhoto()!=null && !user.getPhoto().equalsIgnoreCase(""))
                Picasso.get().load(user.getPhoto()).into(viewHolder.photo);
            else // A recycled row may still show, or still be loading, another user's photo
                Picasso.get().load((String) null).placeholder(R.drawable.placeholder).into(viewHolder.photo);

        }

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    private class RankingViewHolder extends RecyclerView.ViewHolder {

        RankingUser user;
        TextView name,position,points;
        ImageView photo;
        CardView cardView;

        RankingViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            position = v.findViewById(R.id.position);
            points = v.findViewById(R.id.points);
            photo = v.findViewById(R.id.photo);
            cardView = v.findViewById(R.id.cardView);
        }

    }

    /**
     * Clears and refills the same list, then notifyDataSetChanged redraws every row, since no
     * finer change is known.
     */
    public void setUsers(List<RankingUser> us){
        users.clear();
        users.addAll(us);
        notifyDataSetChanged();
    }

    /**
     * Scans from the top for the stored user id and returns the first match; when none matches it
     * returns 0, the same value as a user in first place.
     */
    public int getUserPosition(){

        for(int i = 0;i<users.size();i++){
            if(String.format("%d",users.get(i).getIdUser()).equalsIgnoreCase(ConquisPreferenceManager.getUserId(context)))
                return i;
        }

        return 0;

    }

}
