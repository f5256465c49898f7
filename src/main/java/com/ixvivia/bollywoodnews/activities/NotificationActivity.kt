/*
 * Settings screen with three switches for notifications, sound and vibration, each mirroring a
 * stored preference read and written through CommonUtilities. onCreate inflates the layout, wires
 * the back icon, then loads the stored values into the switches and attaches change listeners that
 * write every toggle back. The notification switch acts as a master: when it is off, the sound and
 * vibrate switches are disabled but keep their own checked state and stored values. Listeners are
 * attached only after the initial states are set, so loading does not cause preference writes.
 */
package com.ixvivia.bollywoodnews.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import com.ixvivia.bollywoodnews.R
import com.ixvivia.bollywoodnews.common.CommonUtilities

class NotificationActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        initViews()
        // Must run after setContentView, since it looks up the switches by id.
        loadDefaultFromPreference(this)

    }

    private fun initViews()
    {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)

    }

    /**
     * The back icon is the only view given this listener, so any click here closes the screen.
     */
    override fun onClick(v: View) {
        finish()
    }

    /**
     * Split into two try blocks so a failure while reading the stored values still lets the
     * enabled states and listeners be set up.
     */
    private fun loadDefaultFromPreference(context:Context){

        try {

            // If one of these lines throws, the switches after it keep their layout defaults.
            findViewById<SwitchCompat>(R.id.swNotification).isChecked = CommonUtilities.getNotificationSettingFromPref(context)
            findViewById<SwitchCompat>(R.id.swSound).isChecked = CommonUtilities.getSoundSettingFromPref(context)
            findViewById<SwitchCompat>(R.id.swVibrate).isChecked = CommonUtilities.getVibrateSettingFromPref(context)

        } catch (e: Exception){
            e.printStackTrace();
        }

        try {

            // Sets the notification switch again and derives the enabled state of sound and
            // vibrate from the same stored value; only isEnabled changes, not their checked state.
            try {
                if (CommonUtilities.getNotificationSettingFromPref(context)) {
                    findViewById<SwitchCompat>(R.id.swNotification).isChecked = true
                    findViewById<SwitchCompat>(R.id.swSound).isEnabled = true
                    findViewById<SwitchCompat>(R.id.swVibrate).isEnabled = true
                } else {
                    findViewById<SwitchCompat>(R.id.swNotification).isChecked = false
                    findViewById<SwitchCompat>(R.id.swSound).isEnabled = false
                    findViewById<SwitchCompat>(R.id.swVibrate).isEnabled = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // No listener exists yet when the checked states above are assigned, so those
            // assignments write nothing back to preferences.
            findViewById<SwitchCompat>(R.id.swNotification).setOnCheckedChangeListener { buttonView, isChecked ->
                try {
                    // Turning notifications off only disables the two dependent switches; their
                    // stored values stay as they were, so turning it on again restores them
                    // unchanged.
                    if (isChecked) {
                        CommonUtilities.setNotificationSettingInPref(context, true)
                        findViewById<SwitchCompat>(R.id.swSound).isEnabled = true
                        findViewById<SwitchCompat>(R.id.swVibrate).isEnabled = true
                    } else {
                        CommonUtilities.setNotificationSettingInPref(context, false)
                        findViewById<SwitchCompat>(R.id.swSound).isEnabled = false
                        findViewById<SwitchCompat>(R.id.swVibrate).isEnabled = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Stores the sound value exactly as toggled; the user can reach this switch only while
            // notifications are on, because otherwise it is disabled.
            findViewById<SwitchCompat>(R.id.swSound).setOnCheckedChangeListener { buttonView, isChecked ->
                try {
                    if (isChecked) {
                        CommonUtilities.setSoundSettingInPref(context, true)
                    } else {
                        CommonUtilities.setSoundSettingInPref(context, false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Same pattern as sound, storing the vibration value as toggled.
            findViewById<SwitchCompat>(R.id.swVibrate).setOnCheckedChangeListener { buttonView, isChecked ->
                try {
                    if (isChecked) {
                        CommonUtilities.setVibrateSettingInPref(context, true)
                    } else {
                        CommonUtilities.setVibrateSettingInPref(context, false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception){
            e.printStackTrace();
        }
    }
}
