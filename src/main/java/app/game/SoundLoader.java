/*
 * Creates a sound pool, loads twelve game sound effects into it, and stores each returned sound ID
 * in a static field of MainActivity. The pool itself is stored last, and the total time taken is
 * logged.
 */
package app.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.belvomex.liketiles.MainActivity;
import com.belvomex.liketiles.R;

public class SoundLoader implements Runnable {

    public final MainActivity activity;

    public SoundLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long startNanos = System.nanoTime();
        // Allows up to 10 simultaneous streams on the music stream with quality 0. Pointing the
        // activity's volume control at the same stream lets the hardware volume keys change these
        // effects.
        SoundPool pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Context context = activity.getApplicationContext();
        // load returns each ID straight away and decodes the sound in the background, so an ID can
        // exist before its sound is ready to play.
        MainActivity.soundSlidePaper = pool.load(context, R.raw.slide_paper, 1);
        MainActivity.soundSlideNetwork = pool.load(context, R.raw.slide_network, 1);
        MainActivity.soundNewGame = pool.load(context, R.raw.new_game, 1);
        MainActivity.soundTadaa = pool.load(context, R.raw.tadaa, 1);
        MainActivity.soundSnap = pool.load(context, R.raw.snap, 1);
        MainActivity.soundHint = pool.load(context, R.raw.hint, 1);
        MainActivity.soundReplay = pool.load(context, R.raw.replay, 1);
        MainActivity.soundLevelChange = pool.load(context, R.raw.level_change, 1);
        MainActivity.soundReward = pool.load(context, R.raw.reward2, 1);
        MainActivity.soundShortClick = pool.load(context, R.raw.shortclick, 1);
        MainActivity.soundBackButton = pool.load(context, R.raw.backbutton, 1);
        MainActivity.soundError = pool.load(context, R.raw.undo, 1);
        // The pool field is written only after all twelve sound ID fields have been assigned.
        MainActivity.soundPool = pool;
        Log.i("Logitile", "initSound took " + AppUtils.elapsedMillis(startNanos) + "ms");
    }
}
