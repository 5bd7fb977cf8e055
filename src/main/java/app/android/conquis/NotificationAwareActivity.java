package app.android.conquis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.android.conquis.view.NotificationDialogSheet;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Base for all screens. While a screen is resumed (from onResume until onPause, so never after its
 * state is saved), a local broadcast with the NEW_MESSAGE_EVENT action opens a notification dialog.
 */
public class NotificationAwareActivity extends AppCompatActivity {
    // Our handler for received Intents. This will be called whenever an Intent
    // with the action "app.android.conquis.NEW_MESSAGE_EVENT" is broadcasted.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleMessage(intent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Register to receive messages.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with the action "app.android.conquis.NEW_MESSAGE_EVENT".
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("app.android.conquis.NEW_MESSAGE_EVENT"));

    }

    @Override
    protected void onPause() {
        // Unregister since the activity is about to leave the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * Expects a "notification" extra holding a RemoteMessage with a notification payload. The
     * title, body and image URL come from that payload. Subclasses may override this to handle
     * messages differently.
     */
    protected void handleMessage(Intent intent) {
        RemoteMessage message = intent.getParcelableExtra("notification");
        RemoteMessage.Notification notification = message.getNotification();
        NotificationDialogSheet dialog = NotificationDialogSheet.newInstance(notification.getTitle(), notification.getBody(), notification.getImageUrl());
        dialog.show(getSupportFragmentManager(), "dialog");
    }
}
