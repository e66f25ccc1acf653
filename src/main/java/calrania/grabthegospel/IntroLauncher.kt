package calrania.grabthegospel

import android.content.Intent

internal class IntroLauncher(
    private val outer: FirstStartChecker,
    private val i: Intent?

) : Runnable {

    /**
     * Starts i from the activity held by outer, on whatever thread runs this.
     */
    override fun run() {
        outer.activity.startActivity(i)
    }
}
