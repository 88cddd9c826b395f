/*
 * Turns incoming GCM messages into status-bar notifications. onHandleIntent stores the intent's
 * extras in a field, picks a branch from the message type and calls sendNotification, which reads
 * that same field to copy type, title, text and package id into the launch intent. Send-error and
 * deleted-message events post under id 103. A regular message posts under id 100 only when its
 * notificationType extra is "100"; otherwise nothing is shown.
 */
package com.callarix.commons.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String NOTIFICATION_FLAG = "fromNotification";
    private static final String NOTIFICATION_DATA_TYPE = "notificationType";
    /**
     * Send-error and deleted notifications share this id, so a newer one of either kind replaces
     * the one already shown.
     */
    public final int OTH_NOTIFICATION_ID = 103;
    /**
     * This is compared as text with the notificationType extra and parsed to the int 100 as the
     * notification id, so package notifications also replace each other.
     */
    public final String PACKAGE_NOTIFICATION_ID = "100";
    private final String NOTIFICATION_TITLE = "Paquetes Demo";
    private final String NOTIFICATION_TAG_MESSAGE = "message";
    private final String NOTIFICATION_TAG_TITLE = "title";
    private final String NOTIFICATION_TAG_PACKAGE_ID = "packageId";
    private NotificationManager mNotificationManager;
    private PendingIntent contentIntent;
    /**
     * onHandleIntent writes this before any sendNotification call, and sendNotification reads it
     * for the launch intent's extras, so that order must hold.
     */
    private Bundle extras;

    public GcmIntentService() {
        super("Test");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; message types that are
             * not handled here are ignored.
             **/
            if (GoogleCloudMessaging.
                    MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString(), OTH_NOTIFICATION_ID, null);
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " +
                        extras.toString(), OTH_NOTIFICATION_ID, null);
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                /*
                 * Process message here.
                 * Check usermessage and send notification
                 */

                if (extras.containsKey(GcmIntentService.NOTIFICATION_DATA_TYPE)) {
                    contentIntent = null;
                    // Only type "100" posts a notification; any other value is dropped silently.
                    // The title extra becomes the body text, while the heading is always
                    // NOTIFICATION_TITLE.
                    if (PACKAGE_NOTIFICATION_ID.equals(extras.getString(GcmIntentService.NOTIFICATION_DATA_TYPE))) {

                        sendNotification(extras.getString(NOTIFICATION_TAG_TITLE),
                                Integer.valueOf(PACKAGE_NOTIFICATION_ID), contentIntent);
                    }
                }
            }
        }
        // Every path reaches this line, including empty extras and unhandled types, so the
        // completion call is never skipped.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg, int notificationId, PendingIntent pendingIntent) {
        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping any notification opens this app's launch activity, with a back stack built by
        // TaskStackBuilder and the extras BaseActivity reads.
        Intent resultIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
        resultIntent.putExtra(NOTIFICATION_FLAG, true);
        // getString gives null for a missing key, and String.valueOf then yields the text "null";
        // error notifications carry that type unless the server sent one.
        resultIntent.putExtra("type", String.valueOf(extras.getString(NOTIFICATION_DATA_TYPE)));
        resultIntent.putExtra("title", extras.getString(NOTIFICATION_TAG_TITLE));
        resultIntent.putExtra("text", extras.getString(NOTIFICATION_TAG_MESSAGE));
        // This defaults to 0 when packageId is absent. A value that is present but not numeric
        // makes parseInt throw NumberFormatException before anything is posted.
        resultIntent.putExtra("packageId", extras.containsKey(NOTIFICATION_TAG_PACKAGE_ID) ? Integer.parseInt(extras.getString(NOTIFICATION_TAG_PACKAGE_ID)) : 0);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so tapping an older notification opens with the newest message's data.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(NOTIFICATION_TITLE)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg)
                        .setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(notificationId, mBuilder.build());
    }


}
