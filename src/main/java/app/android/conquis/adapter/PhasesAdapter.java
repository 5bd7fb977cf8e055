/*
 * Lists phases, each with a title, start and end times, and a marker view for phases that have
 * already ended. onBindViewHolder picks the title by the language stored through
 * ConquisPreferenceManager. It parses the start and end strings with dateParser and reformats them
 * with dateFormatter, falling back to the raw strings when that fails. Tapping a row passes its
 * phase to the OnPhaseSelectedListener, which may be null.
 */
package app.android.conquis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.R;
import app.android.conquis.content.Phase;
import app.android.conquis.preferences.ConquisPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Phase> phases;
    /**
     * Expects a numeric zone offset such as +0100 after the seconds; dateFormatter then prints the
     * parsed time in the device's default time zone.
     */
    SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd (HH:mm:ss)");

    private OnPhaseSelectedListener mListener;

    public PhasesAdapter(Context context, OnPhaseSelectedListener listener){
        this.context = context;
        this.mListener = listener;
        phases = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PhaseViewHolder) {
            final PhaseViewHolder phaseViewHolder = (PhaseViewHolder) holder;
            phaseViewHolder.phase = phases.get(position);

            // Only a preference value of eu, compared without case, selects getNameEu; any other
            // value shows getNameEs.
            String preferenceLang = ConquisPreferenceManager.getNotifLanguage(context);
            if (preferenceLang.equalsIgnoreCase("eu"))
                phaseViewHolder.title.setText(phaseViewHolder.phase.getNameEu());
            else
                phaseViewHolder.title.setText(phaseViewHolder.phase.getNameEs());

            try {
                Date start_parse = dateParser.parse(phaseViewHolder.phase.getStart());
                Date end_parse = dateParser.parse(phaseViewHolder.phase.getEnd());
                // The alpha view is shown once the current time is past the phase end, and hidden
                // otherwise so that recycled rows do not keep it.
                if (new Date().after(end_parse)) {
                    phaseViewHolder.alpha.setVisibility(View.VISIBLE);
                } else {
                    phaseViewHolder.alpha.setVisibility(View.GONE);
                }
                // Drop the seconds from the formatted time
                String start = dateFormatter.format(start_parse);
                // dateFormatter output always ends in ":ss)", so cutting the last four characters
                // and adding ")" turns (HH:mm:ss) into (HH:mm).
                String start_reduce = start.substring(0, start.length() - 4) + ")";
                String end = dateFormatter.format(end_parse);
                String end_reduce = end.substring(0, end.length() - 4) + ")";
                phaseViewHolder.dateStart.setText(String.format("%s: %s", context.getString(R.string.start), start_reduce));
                phaseViewHolder.dateEnd.setText(String.format("%s: %s", context.getString(R.string.end), end_reduce));

            } catch (Exception e) {
                // Any failure while parsing or formatting lands here: the marker is hidden and the
                // start and end strings are shown exactly as received.
                phaseViewHolder.alpha.setVisibility(View.GONE);
                phaseViewHolder.dateStart.setText(String.format("%s: %s", context.getString(R.string.start), phaseViewHolder.phase.getStart()));
                phaseViewHolder.dateEnd.setText(String.format("%s: %s", context.getString(R.string.end), phaseViewHolder.phase.getEnd()));
            }

            phaseViewHolder.itemView.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onPhaseSelected(phaseViewHolder.phase);
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phase_item, parent, false);
        return new PhaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return phases.size();
    }

    /**
     * Copies the references into the adapter's own list and rebinds every row.
     */
    public void setPhases(List<Phase> phases){
        this.phases.clear();
        this.phases.addAll(phases);
        notifyDataSetChanged();
    }

    public interface OnPhaseSelectedListener {
        void onPhaseSelected(Phase phase);
    }

    /**
     * The click listener reads phase when tapped, so a tap reports the phase bound most recently
     * to this holder.
     */
    private class PhaseViewHolder extends RecyclerView.ViewHolder{
        Phase phase;
        TextView title;
        TextView dateStart;
        TextView dateEnd;

        View alpha;
        PhaseViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            dateStart = itemView.findViewById(R.id.date_start);
            dateEnd = itemView.findViewById(R.id.date_end);
            alpha = itemView.findViewById(R.id.alpha);

        }
    }
}
