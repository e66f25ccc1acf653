package calrania.grabthegospel

import android.content.Intent

class OnCreateRunnable(
    private val outer: OnCreateTask,
    private val i: Intent?

) : Runnable {

    /**
     * Starts i from the activity held by outer, on whatever thread runs this.
     */
    override fun run() {
        outer.activity.startActivity(i)
    }
}
