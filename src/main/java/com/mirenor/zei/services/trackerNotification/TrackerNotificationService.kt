/*
 * Keeps a long-running service alive behind an ongoing notification that shows a tracking status
 * line and, optionally, one action button. Callers build the start intent with createIntent, which
 * stores the text and a NotificationAction as extras. When the base service starts,
 * buildNotificationOnStart reads those extras back to fill in the notification. Tapping the
 * notification body opens MainActivity with a startTracking payload. Tapping the action button
 * starts JsTaskStopTracking for the action's type.
 */
package com.mirenor.zei.services.trackerNotification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.mirenor.zei.MainActivity
import com.mirenor.zei.R
import com.mirenor.zei.notification.NotificationAction
import com.mirenor.zei.services.jsTasks.JsTaskStopTracking
import com.mirenor.zei.services.keepAliveRunner.KeepAliveService
import com.mirenor.zei.utils.safeCreateNotificationChannel

class TrackerNotificationService : KeepAliveService() {
    companion object {
        const val CLASSNAME = "TrackerNotificationService"
        const val INTENT_DATA_KEY_NOTIFICATION = "notification"
        const val INTENT_DATA_KEY_ONGOING_NOTIFICATION = "ongoingNotification"
        const val INTENT_DATA_KEY_USER_INTERACTION = "userInteraction"
        private const val INTENT_DATA_KEY_TEXT = "TEXT_KEY"
        private const val INTENT_DATA_KEY_ACTION = "ACTION_KEY"
        /**
         * Each extra is added only when it is non-null. Without text, the notification falls back
         * to the default text; without an action, no button is added.
         */
        fun createIntent(
            context: Context,
            destroy: Boolean? = false,
            text: String? = null,
            action: NotificationAction? = null,
        ): Intent {
            val intent = KeepAliveService.createIntent(
                context,
                TrackerNotificationService::class.java, destroy)
            if (text != null) {
                intent.putExtra(INTENT_DATA_KEY_TEXT, text)
            }
            if (action != null) {
                intent.putExtra(INTENT_DATA_KEY_ACTION, action)
            }
            return intent
        }
        private const val INTENT_DATA_VALUE_TEXT_DEFAULT = "Not Tracking."
    }
    /**
     * The id is derived from a constant string, so it is the same on every instance, and each
     * start reuses the same notification.
     */
    private val notificationId = CLASSNAME.hashCode()
    override fun getNotificationId() = notificationId

    override fun buildNotificationOnStart(intent: Intent?): Notification {
        val notificationIntent = buildNotificationIntent()

        // FLAG_CANCEL_CURRENT replaces any matching PendingIntent that already exists, so a tap
        // always delivers the freshly built extras.
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        // The builder is held in a var because addNotificationAction hands back the builder to
        // keep using. setOngoing(true) keeps the user from swiping the notification away.
        var notificationBuilder =
            NotificationCompat.Builder(this, safeCreateNotificationChannel(applicationContext, CLASSNAME))
                .setContentTitle(getText(R.string.notification_title))
                .setContentText(getNotificationText(intent))
                .setTicker(getNotificationText(intent))
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
        notificationBuilder = addNotificationAction(notificationBuilder, intent)

        return notificationBuilder.build()
    }

    /*
    Creates an intent that opens the main activity, carrying a "startTracking" payload
    for the react application.
    If the activity is already running, it is reused and the activities above it are cleared.
     */
    private fun buildNotificationIntent(): Intent {
        val notificationIntent = Intent(this, MainActivity::class.java)
        notificationIntent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
        // The payload goes in a nested bundle under the ongoing-notification key, and "data" holds
        // a JSON string. The userInteraction flag marks that the launch came from a tap.
        val bundle = Bundle().apply {
            putString("data", "{\n    \"category\": \"tracking\",\n    \"action\": \"startTracking\"\n}")
            putBoolean(INTENT_DATA_KEY_USER_INTERACTION, true)
        }
        notificationIntent.putExtra(INTENT_DATA_KEY_ONGOING_NOTIFICATION, bundle)
        return notificationIntent
    }

    /**
     * A null intent and a missing text extra both give "Not Tracking.".
     */
    private fun getNotificationText(intent: Intent?): String {
        return intent?.getStringExtra(INTENT_DATA_KEY_TEXT) ?: INTENT_DATA_VALUE_TEXT_DEFAULT
    }

    private fun addNotificationAction(notificationBuilder: NotificationCompat.Builder, intent: Intent?): NotificationCompat.Builder {
        val ongoingAction = intent?.getParcelableExtra<NotificationAction>(INTENT_DATA_KEY_ACTION)

        // The action's type chooses both the button icon and the stop-tracking task. Request code
        // 0 is shared by every type.
        if (ongoingAction != null) {
            // FLAG_UPDATE_CURRENT gives a matching PendingIntent already issued this action's
            // extras.
            val pendingIntent: PendingIntent = PendingIntent.getService(
                this,
                0,
                JsTaskStopTracking.createIntent(this, ongoingAction.type),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            notificationBuilder.addAction(
                    ongoingAction.type.image,
                    ongoingAction.text,
                    pendingIntent)
        }
        return notificationBuilder
    }
}
