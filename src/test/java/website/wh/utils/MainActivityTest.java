/*
 * Robolectric tests that launch MainActivity through an ActivityController, set the music volume
 * and register a proximity sensor before setup(), then drive it with toggle clicks, sensor events
 * and lifecycle calls. Every MediaPlayer the app creates is recorded by a create listener in
 * setUp, and state() reads back the newest looping player of a sound, so assertions can tell which
 * sound plays and whether older players were released.
 */
package website.wh.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Filled by the create listener; it keeps growing across repeated start() calls within one
     * test, which is why lookups take the last match.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowSensorManager sensors;
    private Button toggle;

    @Before
    public void setUp() {
        // Registers a 500 ms duration and no preparation delay for both raw sounds, so the shadow
        // player knows these data sources.
        for (int raw : new int[] {R.raw.near, R.raw.far}) {
            ShadowMediaPlayer.addMediaInfo(source(raw), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Starts the manifest's launcher activity at the given music volume. */
    private void start(int volume) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("website.wh.utils");
        // Confirms the manifest's launcher resolves to MainActivity before the activity is built
        // from that intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch);
        activity = controller.get();
        // The volume is set after get() but before setup() runs the lifecycle, so onCreate and
        // onResume already see it.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        sensors = shadowOf(activity.getSystemService(SensorManager.class));
        // The sensor is added before setup() for the same reason, so the activity can find a
        // proximity sensor when it looks one up.
        sensors.addSensor(proximity);
        toggle = controller.setup().get().findViewById(R.id.toggleMaterialButton);
    }

    private static DataSource source(int raw) {
        return DataSource.toDataSource("android.resource://website.wh.utils/" + raw);
    }

    private void sense(Sensor sensor, float value) {
        activity.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build());
    }

    /** The state of the newest player of the sound; null if none or not looping. */
    private ShadowMediaPlayer.State state(int raw) {
        ShadowMediaPlayer.State state = null;
        for (MediaPlayer player : players) {
            if (shadowOf(player).getDataSource().equals(source(raw))) {
                // A later matching player overwrites an earlier one, and a player that is not
                // looping yields null.
                state = player.isLooping() ? shadowOf(player).getState() : null;
            }
        }
        return state;
    }

    @Test
    public void startShowsToggleAndInfoView() {
        start(5);
        assertEquals("打开", toggle.getText().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48,
                activity.getResources().getDisplayMetrics()), toggle.getTextSize(), 0.01f);
        assertTrue(toggle.getKeepScreenOn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoView).getVisibility());
    }

    @Test
    public void muteToastOnlyAtZeroVolume() {
        start(1);
        assertEquals(0, ShadowToast.shownToastCount());
        // Toasts accumulate across both starts, so the check reads the latest toast rather than
        // the count.
        start(0);
        assertEquals(activity.getString(R.string.volume_0), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void switchOnThenOffRegistersAndReleases() {
        start(5);
        toggle.performClick();
        assertEquals("关闭", toggle.getText().toString());
        assertTrue(sensors.hasListener(activity, proximity));
        // A reading of 0 is treated as near and starts the near sound.
        sense(proximity, 0);

        toggle.performClick();
        assertEquals("打开", toggle.getText().toString());
        assertFalse(sensors.hasListener(activity));
        // END means the near player was released when the switch went off.
        assertEquals(END, state(R.raw.near));

        toggle.performClick();
        sense(proximity, 0);
        assertEquals(STARTED, state(R.raw.near));
    }

    @Test
    public void nearAndFarLoopTheirOwnSound() {
        start(5);
        // A near reading before switching on, and a light-sensor event after it, must both leave
        // players empty.
        sense(proximity, 0);
        toggle.performClick();
        sense(ShadowSensor.newInstance(Sensor.TYPE_LIGHT), 0);
        assertTrue(players.isEmpty());

        sense(proximity, 0);
        sense(proximity, 0);
        // A second identical near reading ends the first player and starts a new looping one.
        assertEquals(END, shadowOf(players.get(0)).getState());
        assertEquals(STARTED, state(R.raw.near));
        assertNull(state(R.raw.far));

        // A reading of 5 counts as far: the far sound loops and the near player is released.
        sense(proximity, 5);
        assertEquals(STARTED, state(R.raw.far));
        assertEquals(END, state(R.raw.near));
    }

    @Test
    public void infoViewOpensStorePage() {
        start(5);
        activity.findViewById(R.id.infoView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=website.wh.utils", started.getDataString());
    }

    @Test
    public void pageSessionsGoToAnalytics() {
        start(5);
        controller.pause();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("MobclickAgent");
        // One start entry from resume and one end entry from pause.
        assertEquals(2, logged.size());
        assertTrue(logged.get(1).msg.startsWith("page end: " + MainActivity.class.getName()));
    }

    @Test
    public void destroyReleasesOnlyWhenSwitchedOn() {
        start(5);
        // Destroying without ever switching on must pass without touching sensors or players.
        controller.pause().stop().destroy();

        start(5);
        toggle.performClick();
        sense(proximity, 0);
        controller.pause().stop().destroy();
        assertFalse(sensors.hasListener(activity));
        assertEquals(END, state(R.raw.near));
    }

    @Test
    public void soundHandlerPlaysNothingForOtherNumbers() {
        // Passing 0 as the second argument creates no player at all.
        new SoundHandler().playSfx(RuntimeEnvironment.getApplication(), 0, R.raw.near);
        assertTrue(players.isEmpty());
    }
}
