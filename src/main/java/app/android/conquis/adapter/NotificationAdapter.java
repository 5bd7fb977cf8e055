/*
 * Lists notification topics, each as a row with a name and a switch showing whether the user is
 * subscribed. setNotifications copies NotificationData entries into the adapter's list and
 * rebinds. Binding sets each switch from isSubscribed and reports later toggles through
 * OnNotificationInteraction. NotificationData holds Es and Eu names and topics plus the
 * subscription flag.
 */
package app.android.conquis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<NotificationData> notifications;

    private OnNotificationInteraction mListener;

    public NotificationAdapter(Context context, OnNotificationInteraction onNotificationInteraction) {
        this.context = context;
        notifications = new ArrayList<>();
        mListener = onNotificationInteraction;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item, viewGroup, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // This is the only holder type the adapter creates, so for its own holders the check
        // always passes.
        if (viewHolder instanceof NotificationViewHolder)  {
            final NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
            NotificationData data = notifications.get(position);
            // The row always shows the Es name, whatever the other fields hold.
            holder.name.setText(data.getNameEs());

            // The old listener is removed before setChecked, so restoring the state of a recycled
            // row does not report a change.
            holder.aSwitch.setOnCheckedChangeListener(null);
            holder.aSwitch.setChecked(data.isSubscribed());
            // Only toggles made after binding reach onSwitchChecked, together with the new checked
            // state.
            holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mListener.onSwitchChecked("proba", isChecked);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Replaces the contents with the references in data and rebinds every row.
     */
    public void setNotifications(List<NotificationData> data){
        notifications.clear();
        notifications.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Called when a row's switch changes; checked is the switch's new state.
     */
    public interface OnNotificationInteraction{
        void onSwitchChecked(String topic, boolean checked);

    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder{
        NotificationData notificationData;
        TextView name;
        Switch aSwitch;

        NotificationViewHolder(View view){
            super(view);
            name = view.findViewById(R.id.name);
            aSwitch = view.findViewById(R.id.notif_switch);
        }
    }

    /**
     * Holds one topic's Es and Eu display names and topic strings, and whether the user is
     * subscribed to it.
     */
    public static class NotificationData {
        private String nameEs;
        private String nameEu;
        private String topicEs;
        private String topicEu;
        private boolean subscribed;

        public NotificationData(String nameEs, String nameEu, String topicEs, String topicEu, boolean subscribed) {
            this.nameEs = nameEs;
            this.nameEu = nameEu;
            this.topicEs = topicEs;
            this.topicEu = topicEu;
            this.subscribed = subscribed;
        }

        public String getNameEs() {
            return nameEs;
        }

        public void setNameEs(String nameEs) {
            this.nameEs = nameEs;
        }

        public String getNameEu() {
            return nameEu;
        }

        public void setNameEu(String nameEu) {
            this.nameEu = nameEu;
        }

        public String getTopicEs() {
            return topicEs;
        }

        public void setTopicEs(String topicEs) {
            this.topicEs = topicEs;
        }

        public String getTopicEu() {
            return topicEu;
        }

        public void setTopicEu(String topicEu) {
            this.topicEu = topicEu;
        }

        public boolean isSubscribed() {
            return subscribed;
        }

        public void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }
    }
}
