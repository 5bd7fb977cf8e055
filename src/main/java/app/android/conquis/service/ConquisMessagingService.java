package app.android.conquis.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.android.conquis.preferences.Constants;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the pushes that arrive while the app is in the foreground and hands them to the open
 * screens as a local broadcast; NotificationAwareActivity shows them in a bottom sheet. Pushes that
 * arrive in the background are shown by the system tray and never reach this class.
 */
public class ConquisMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only messages with a notification payload are forwarded: the receiver reads its title,
        // body and image and would throw on a data-only message.
        if (remoteMessage.getNotification() != null) {
            Intent intent = new Intent(Constants.NEW_MESSAGE_NOTIFICATION);
            intent.putExtra("notification", remoteMessage);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
