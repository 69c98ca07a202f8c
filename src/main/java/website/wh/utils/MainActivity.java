/*
 * Toggles proximity-sensor listening with one large button and loops a "near" or "far" sound
 * depending on what the sensor reports. Tapping the button while it shows the opening label
 * registers this activity with the default proximity sensor and creates a fresh SoundHandler.
 * Tapping it again unregisters the listener and releases the players. Sensor callbacks go to
 * playNearSound or playFarSound, which do nothing until a handler exists. onDestroy releases the
 * same resources, and onResume and onPause forward to the analytics agent.
 */
package website.wh.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {
    private static final String TAG = "MainActivity";
    private SensorManager mSensorManager;
    private SoundHandler mSoundHandler;
    private AudioManager mAudioManager;
    private MaterialButton toggleMaterialButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // checkVolume returns the current music-stream level, so only a level of exactly 0 shows
        // the warning toast.
        if (0 == checkVolume()) {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.volume_0), Toast.LENGTH_LONG).show();
        }

        toggleMaterialButton = findViewById(R.id.toggleMaterialButton);
        toggleMaterialButton.setTextSize(48f);
        toggleMaterialButton.setText("打开");
        // Keeping the screen on while the button is visible stops the device sleeping while the
        // user waits for sensor changes.
        toggleMaterialButton.setKeepScreenOn(true);
        toggleMaterialButton.setOnClickListener(this);

        findViewById(R.id.infoView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The market URI is built from this app's own package name, so it opens this app's
                // store listing.
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +getPackageName()));
                startActivity(intent);
            }
        });
    }

    private void showInfoDialog() {
        Log.e(TAG, "show info");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.info_title));
        alert.setMessage(getString(R.string.info_message));
        // The negative button's handler is empty, so tapping it only dismisses the dialog.
        alert.setNegativeButton(getString(R.string.info_commit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();

    }

    /**
     * As a side effect this caches the AudioManager in mAudioManager; the maximum is only logged,
     * and the result is the current level, for example 0 out of 15.
     */
    private int checkVolume() {
        mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        //音乐音量
        int mMusicMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int mMusicCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e(TAG, "音乐音量: max=" + mMusicMaxVolume + " current=" + mMusicCurrentVolume);
        return mMusicCurrentVolume;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are set only on the first toggle-on, so an activity destroyed before any tap
        // leaves them null.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mSoundHandler != null) {
            mSoundHandler.killPlayers();
        }

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Log.e(TAG, "onSensorChanged ...");
        float[] values = sensorEvent.values;
        // Ignores events with no values and events from any sensor other than proximity.
        if (values == null || sensorEvent.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }
        // values[0] is the proximity distance: exactly 0 counts as near, and any other reading,
        // such as a sensor's maximum range, counts as far.
        if (0 == values[0]) {
            Log.e(TAG, "=======>>>  NEAR");
            playNearSound();
        } else {
            Log.e(TAG, "=======>>>  FAR");
            playFarSound();
        }
    }


    private void playFarSound() {
        // The handler stays null until the button first turns listening on.
        if (mSoundHandler != null) {
            mSoundHandler.playSfx(MainActivity.this, SoundHandler.FAR, R.raw.far);
        }
    }

    private void playNearSound() {
        if (mSoundHandler != null) {
            mSoundHandler.playSfx(MainActivity.this, SoundHandler.NEAR, R.raw.near);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.e(TAG, "onAccuracyChanged ...");
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.toggleMaterialButton) {
            // The button's label doubles as the on/off state; the closing label means listening is
            // active.
            if (toggleMaterialButton.getText().equals("关闭")) {
                toggleMaterialButton.setText("打开");
                // This branch is reached only after an earlier tap set both mSensorManager and
                // mSoundHandler.
                mSensorManager.unregisterListener(this);
                mSoundHandler.killPlayers();
            } else {
                toggleMaterialButton.setText("关闭");
                //获取感应器管理对象SensorManager
                mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                //获取感应器对象Sensor
                Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                //注册监听器
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

                // A new handler is created on each toggle-on; the previous one was released by
                // killPlayers when listening was turned off.
                mSoundHandler = new SoundHandler();
            }
        }

    }
}
