/*
 * Tests the voice screen of the laser sweeper prepared by LaserPanel.sweeper. The maximum volume
 * button must send its level to data point 114 and become selected. Tapping another voice's status
 * starts a timed download whose progress, locking of other rows and final switch are checked at
 * set points on the main looper clock. The row and status helpers read views from visible list
 * rows.
 */
package com.smart.app.activity.device;

import static com.smart.app.activity.device.LaserPanel.dp;
import static com.smart.app.activity.device.LaserPanel.idle;
import static com.smart.app.activity.device.LaserPanel.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Voice prompts (C-J19, C-J20): the volume and downloading another voice. */
@RunWith(RobolectricTestRunner.class)
public class VoiceVolumeActivityTest {

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this throws
     * for rows off screen.
     */
    private static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String status(RecyclerView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_voice_status)).getText().toString();
    }

    @Test
    public void setsTheVolumeAndDownloadsAVoice() {
        LaserPanel.sweeper();
        VoiceVolumeActivity a = LaserPanel.start(VoiceVolumeActivity.class, new Intent());
        tap(a, R.id.tv_volume_max);
        // The maximum level sent is 9.
        assertEquals(9, dp("114"));
        assertTrue(a.findViewById(R.id.tv_volume_max).isSelected());

        RecyclerView list = a.findViewById(R.id.rv_language);
        assertEquals("한국어", ((TextView) row(list, 1).findViewById(R.id.tv_voice_name)).getText().toString());
        assertEquals("In use", status(list, 0));
        // Starting a download on row 1 is checked in steps. After 600 ms of looper time its bar is
        // at 50 and other rows' buttons are disabled. After two more seconds row 1 is in use and
        // row 0 offers Download again.
        row(list, 1).findViewById(R.id.tv_voice_status).performClick();
        idle();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(50, ((ProgressBar) row(list, 1).findViewById(R.id.pb_voice_download)).getProgress());
        assertTrue(!row(list, 2).findViewById(R.id.tv_voice_status).isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("In use", status(list, 1));
        assertEquals("Download", status(list, 0));
    }
}
