package calrania.grabthegospel

import android.content.Intent

internal class IntroLauncher(
    private val outer: FirstStartChecker,
    private val intent: Intent?

) : Runnable {

    /**
     * Starts intent from the activity held by outer, on whatever thread runs this.
     */
    override fun run() {
        outer.activity.startActivity(intent)
    }
}
