/*
 * Drives MainActivity under Robolectric from the launcher intent and checks each round. A first
 * tap on the plate shows the bowl and plays the sound; a second tap hides it and reveals four red
 * or black coins, selecting chan for an even red count and le otherwise. playRound holds these
 * checks, and the tests reuse it to cover random outcomes, a pause mid-shake and a server-set
 * outcome sent through ConfigActivityTest's helpers. The last test covers the hidden tap sequence
 * that opens ConfigActivity.
 */
package com.ralrofen.soc_dia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the four coin views checked on every reveal.
     */
    private static final int[] MONEY = {R.id.money_1, R.id.money_2, R.id.money_3, R.id.money_4};

    private Intent launcher;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startFromLauncher() {
        // The host's part: Robolectric plays no sound file, it is told what R.raw.socdia holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                        Uri.parse("android.resource://com.ralrofen.soc_dia/" + R.raw.socdia)),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The activity starts as the home screen would start it, with the package's launch intent.
        launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralrofen.soc_dia");
        // setup() runs create, start and resume and makes the window visible.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
    }

    @Test
    public void opensFullScreenWithThePlate() {
        // The package's launch intent resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.plate).isShown());
        // Full screen is checked through the FLAG_FULLSCREEN window flag.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    /** Plays a round and returns whether chan was shown. */
    private boolean playRound() {
        View plate = activity.findViewById(R.id.plate);
        // On the first tap, shaking starts: the bowl shows, no coin is visible and the sound
        // plays.
        plate.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bowl).getVisibility());
        for (int id : MONEY) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.soc.isPlaying());

        // The second tap reveals the coins and stops the sound.
        plate.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bowl).getVisibility());
        assertFalse(activity.soc.isPlaying());
        int red = 0;
        for (int id : MONEY) {
            ImageView coin = activity.findViewById(id);
            assertEquals(View.VISIBLE, coin.getVisibility());
            // The drawable each coin was created from tells red from black.
            int art = shadowOf(coin.getDrawable()).getCreatedFromResId();
            assertTrue(art == R.drawable.coin_red || art == R.drawable.coin_black);
            red += art == R.drawable.coin_red ? 1 : 0;
        }
        boolean chan = activity.findViewById(R.id.chan).isSelected();
        // Exactly one of chan and le is selected.
        assertTrue(chan != activity.findViewById(R.id.le).isSelected());
        // An even red count means chan: 2 red and 2 black select chan, 3 red select le, and 0 red
        // counts as even.
        assertEquals(red % 2 == 0, chan);
        return chan;
    }

    @Test
    public void roundsShowCoinsWithTheirParity() {
        boolean sawChan = false;
        boolean sawLe = false;
        // The outcome is random, and in forty rounds both chan and le must turn up at least once.
        for (int i = 0; i < 40; i++) {
            boolean chan = playRound();
            sawChan |= chan;
            sawLe |= !chan;
        }
        assertTrue(sawChan && sawLe);
    }

    @Test
    public void soundPlaysAgainAfterAPauseWhileShaking() {
        activity.findViewById(R.id.plate).performClick();
        // From here, any MediaPlayer call made in a state that does not allow it fails the test.
        shadowOf(activity.soc).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // as a device throws
        // Pausing and resuming mid-shake must leave the player able to start again, which the
        // later playRound checks.
        controller.pause().resume();
        // This tap ends the shake begun before the pause, so the next round starts fresh.
        activity.findViewById(R.id.plate).performClick();
        playRound();
    }

    @Test
    public void serverOutcomeHoldsForOneRevealOnly() throws Exception {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // The socket list is the static one in ConfigActivityTest, so send writes to the
        // connection made here.
        ConfigActivityTest.connect(config, "127.0.0.1");
        // "1" forces the next reveal to le, whatever coins come up, and playRound still checks
        // that the shown coins match it.
        ConfigActivityTest.send("1");
        assertFalse(playRound());
        boolean sawChan = false;
        // Later rounds are random again, so chan must turn up at least once in 40 of them.
        for (int i = 0; i < 40; i++) {
            sawChan |= playRound();
        }
        assertTrue(sawChan);
    }

    @Test
    public void hiddenZonesOpenConfigOnlyInOrder() {
        // zone 3 comes too early: the rest of the sequence after it opens nothing, a new whole one does
        int[] broken = {R.id.v_zone_1, R.id.v_zone_1, R.id.v_zone_2, R.id.v_zone_3, R.id.v_zone_2, R.id.v_zone_3, R.id.v_zone_4};
        int[] right = {R.id.v_zone_1, R.id.v_zone_1, R.id.v_zone_2, R.id.v_zone_2, R.id.v_zone_3, R.id.v_zone_4};
        for (int id : broken) {
            activity.findViewById(id).performClick();
        }
        for (int id : right) {
            // The check runs before each click, so nothing may start after the broken run or
            // before the last zone of the right one. getNextStartedActivity also takes the intent
            // off the queue.
            assertNull(shadowOf(activity).getNextStartedActivity());
            activity.findViewById(id).performClick();
        }
        // Only the full sequence 1, 1, 2, 2, 3, 4 starts ConfigActivity.
        assertEquals(ConfigActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
