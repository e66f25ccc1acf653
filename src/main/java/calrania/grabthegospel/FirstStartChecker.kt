/*
 * Reads a first-start flag from the default shared preferences and, when it is set, posts an
 * intro-screen launch to the activity's UI thread, then clears the flag.
 */
package calrania.grabthegospel

import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.preference.PreferenceManager

// Shows the intro once, on the first start of the app
internal class FirstStartChecker
(val activity: MainActivity) : Runnable {
    override fun run() {
        val context = activity.baseContext
        val sharedPref : SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key reads as true, so a fresh install counts as a first start.
        if (sharedPref.getBoolean("firstStart", true)) {
            val introIntent = Intent(context, IntroActivity::class.java)
            activity.runOnUiThread(IntroLauncher(this, introIntent))

            val editor : Editor = sharedPref.edit()
            editor.putBoolean("firstStart", false)
            editor.apply()
        }
    }
}
