/*
 * Turns each incoming Firebase Cloud Messaging message into a notification with custom collapsed
 * and expanded layouts, and saves refreshed push tokens to preferences. onMessageReceived creates
 * the channel on Android O and later, then puts the app icon and the current time into both
 * RemoteViews. If the message carries a "data" JSON string, it adds that string's body text and a
 * downloaded picture, and packs the raw string into the intent that opens MainActivity. Sound,
 * posting and vibration each follow their own preference, read through CommonUtilities, and
 * vibrateDevice runs only after a notification has been posted.
 */
package com.ixvivia.bollywoodnews.firebase

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.StrictMode
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.format.DateUtils
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.activities.MainActivity
import com.ixvivia.bollywoodnews.common.CommonUtilities

import java.net.URL

import org.json.JSONObject

class MyFireBaseMessagingService : FirebaseMessagingService() {

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // This outer try catches anything not handled further in. For example, a "data" value that
        // is not valid JSON throws before any notification is built, so nothing is shown and the
        // service does not crash.
        try {
            val context = applicationContext
            val mNotificationManager =
                    context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The inner try keeps a failure in channel setup from stopping the notification from being
        // built and posted.
        try {
            val notificationChannelTitle = context.resources.getString(R.string.app_name)
            // Channels exist only from API 26. Recreating a channel with an id that already exists
            // does not change its sound, so the sound preference here takes effect only when the
            // channel is first created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                        "11111",
                        notificationChannelTitle,
                        NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel.description = "Application_name Alert"
                if (CommonUtilities.getSoundSettingFromPref(context)) {
                    notificationChannel.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                            notificationChannel.audioAttributes
                    )
                } else {
                    // A new channel plays the default sound unless it is cleared.
                    notificationChannel.setSound(null, null)
                }
                mNotificationManager.createNotificationChannel(notificationChannel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

            // This id must match the channel id above so that on O and later the notification goes
            // to that channel; earlier versions ignore it.
            val mBuilder = NotificationCompat.Builder(this, "11111")
            val remoteViewsExp = RemoteViews(packageName, R.layout.item_notification_expand)
            val remoteViewsColl = RemoteViews(packageName, R.layout.item_notification_coll)

        // The intent is assigned in both branches of the payload check below before it is wrapped
        // in the PendingIntent. The two version branches that follow differ only in the accent
        // colour set on API 21 and later.
        var intent: Intent?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.notification_icon)
            mBuilder.color = context.resources.getColor(R.color.colorTheme)
            remoteViewsExp.setImageViewResource(
                    R.id.big_icon, R.mipmap.ic_launcher
            )
            remoteViewsExp.setTextViewText(
                    R.id.timestamp, DateUtils.formatDateTime(
                    this,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
            )
            )

            remoteViewsColl.setImageViewResource(
                    R.id.big_icon, R.mipmap.ic_launcher
            )
            remoteViewsColl.setTextViewText(
                    R.id.timestamp, DateUtils.formatDateTime(
                    this,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
            )
            )
        } else {
            mBuilder.setSmallIcon(R.drawable.notification_icon)
            remoteViewsExp.setImageViewResource(
                    R.id.big_icon, R.mipmap.ic_launcher
            )
            remoteViewsExp.setTextViewText(
                    R.id.timestamp, DateUtils.formatDateTime(
                    this,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
            )
            )

            remoteViewsColl.setImageViewResource(
                    R.id.big_icon, R.mipmap.ic_launcher
            )
            remoteViewsColl.setTextViewText(
                    R.id.timestamp, DateUtils.formatDateTime(
                    this,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
            )
            )
        }

            val contentTitle = context.resources.getString(R.string.app_name)

            // Only the "data" key of the payload is read, and its value must be a JSON string. For
            // example, {"body":"Trailer out","media_type":"image","image":<address>} puts "Trailer
            // out" into both views and loads the picture from that address.
            if (remoteMessage.data["data"] != null) {
                Log.e("notification Data", remoteMessage.data["data"]!!)
                val jMessage = JSONObject(remoteMessage.data["data"])
                intent = Intent(context, MainActivity::class.java)
                // The raw JSON string is passed on unchanged, so the opened activity receives the
                // same payload.
                intent.putExtra("IsFrom", "FromNotification")
                intent.putExtra("data", remoteMessage.data["data"])
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task
                // instead of stacking another copy on top.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                try {
                    remoteViewsExp.setTextViewText(
                            R.id.notification_message, jMessage.optString("body", "")
                    )
                    remoteViewsColl.setTextViewText(
                        R.id.content_text,
                        jMessage.optString("body", "")
                    )
                    // the notification image is downloaded on the calling thread
                    val builder =
                        StrictMode.ThreadPolicy.Builder().permitAll()
                    // permitAll lifts every StrictMode check for the current thread, so the
                    // blocking network read below is not flagged.
                    StrictMode.setThreadPolicy(builder.build())

                    // A missing media_type counts as "image". Any other non-empty value, such as
                    // "video", builds a thumbnail address from "video_id". An empty value skips
                    // the picture altogether.
                    val mediaType = jMessage.optString("media_type","image")
                    if(mediaType.isNotEmpty()) {
                        val url = when (mediaType) {
                            "image" -> {
                                // A missing "image" key gives an empty string, and URL("") throws
                                // MalformedURLException. The catch below handles it: the picture
                                // is skipped and the title is set.
                                URL(jMessage.optString("image", ""))
                            }
                            else -> {
                            URL("http://img.youtube.com/vi/"+jMessage.optString("video_id", "")+"/hqdefault.jpg")}
                        }
                        // use closes the stream even if decoding throws, and decodeStream returns
                        // null for data it cannot decode as an image.
                        val bitmap = url.openConnection().getInputStream().use {
                            BitmapFactory.decodeStream(it)
                        }
                        if (bitmap != null) {
                            mBuilder.setStyle(
                                NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                                    .setSummaryText(jMessage.optString("body", ""))
                            )

                            // setBitmap calls setImageBitmap on the notification_img view of the
                            // expanded layout, which is how the picture appears in the custom big
                            // view.
                            remoteViewsExp.setBitmap(
                                R.id.notification_img, "setImageBitmap", bitmap
                            )
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // The body text set above stays in place. On a failed download or a bad
                    // address, only the app name is added as the title.
                    mBuilder.setContentTitle(contentTitle)
                }

            } else {
                intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Without a payload, both custom views hold only the icon and the time, and the
                // app name becomes the content text.
                mBuilder.setContentText(contentTitle)
            }

            mBuilder.setCustomContentView(remoteViewsColl) //collapse view
            mBuilder.setCustomBigContentView(remoteViewsExp) //expand view
            mBuilder.setShowWhen(false)
            // The builder holds one style, so this call replaces the big-picture style set
            // earlier. This is the style the built notification carries.
            mBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            // Priority matters only before O; on O and later the channel's IMPORTANCE_HIGH
            // applies.
            mBuilder.priority = NotificationCompat.PRIORITY_HIGH
            mBuilder.setAutoCancel(true)
            // VISIBILITY_SECRET keeps the notification off a secure lock screen.
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET)

            // The request code is the current time cut to Int, which keeps the low 32 bits; for
            // example, 1,700,000,000,000 ms becomes -807,049,216. FLAG_CANCEL_CURRENT cancels a
            // matching earlier PendingIntent so the new extras replace the old ones.
            mBuilder.setContentIntent(
                    PendingIntent.getActivity(
                            context,
                            System.currentTimeMillis().toInt(),
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT
                    )
            )

            // This builder sound affects only versions before O; from O on, the channel's sound is
            // used.
            if (CommonUtilities.getSoundSettingFromPref(context)) {
                mBuilder.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                )
            }

            // With notifications turned off, the payload is still parsed and the picture still
            // downloaded, but nothing is posted and the device does not vibrate.
            if(CommonUtilities
                    .getNotificationSettingFromPref(context)) {
                // The time-derived id gives each notification its own slot, so a new message does
                // not replace an earlier one.
                mNotificationManager.notify(
                    System.currentTimeMillis().toInt(),
                        mBuilder.build()
                )
                if (CommonUtilities.getVibrateSettingFromPref(context)) vibrateDevice(context)
            }
        }
        catch (e:Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Vibrates once for 150 ms: through a one-shot VibrationEffect at default amplitude on O and
     * later, and through the millisecond overload before that. A null context or a missing
     * vibrator throws inside the try and is only logged.
     */
    private fun vibrateDevice(context: Context?) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val vibrator = context!!.getSystemService(VIBRATOR_SERVICE) as Vibrator?
                vibrator!!.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE))
            } else { //deprecated in API 26
                val vibrator = context!!.getSystemService(VIBRATOR_SERVICE) as Vibrator?
                vibrator!!.vibrate(150)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Firebase calls this when a registration token is issued or rotated, and the newest token
        // overwrites the stored one.
        CommonUtilities.setFireBaseTokenInPref(applicationContext, token)
        Log.e("<><>", token)
    }

    private val NOTIFICATION_ID = 1

}
