/*
 * Checks the logging calls the game makes through NativeLog, with Robolectric's ShadowLog keeping
 * what reaches Android's log. The message calls must write under the tag given to setTag, and the
 * memory call must write one line whose figures agree with each other.
 */
package com.MV.NativeLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.galnetra.hunterwhj.activity.MainActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeLogTest {

    @Test
    public void levelsUnderTheTagAndNoDebug() {
        NativeLog.setTag("Game");
        NativeLog.nPrint("p");
        NativeLog.nPrintI("i");
        NativeLog.nPrintW("w");
        NativeLog.nPrintE("e");
        // nPrintD must return 0 and write nothing, which is why exactly four entries are expected
        // under the tag.
        assertEquals(0, NativeLog.nPrintD("d"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Game");
        assertEquals(4, logs.size());
        // nPrint and nPrintI both come out at INFO; entries are compared in call order.
        int[] levels = {Log.INFO, Log.INFO, Log.WARN, Log.ERROR};
        String[] texts = {"p", "i", "w", "e"};
        for (int i = 0; i < 4; i++) {
            assertEquals(levels[i], logs.get(i).type);
            assertEquals(texts[i], logs.get(i).msg);
        }
    }

    @Test
    public void memoryFiguresAddUp() {
        NativeLog.setTag("Mem");
        NativeLog.nPrintM(Robolectric.buildActivity(MainActivity.class).setup().get(), "mem");
        String line = ShadowLog.getLogsForTag("Mem").get(0).msg;
        Matcher m = Pattern.compile("mem  Priv:(\\d+)  TPss:(\\d+)  TShared:(\\d+) --- Sum:(\\d+)KB \\((.+)MB\\)")
                .matcher(line);
        assertTrue(line, m.matches());
        // The three figures must add up to Sum, and the MB figure must be Sum / 1024 within 0.001.
        // For example, 1000 + 2000 + 1072 = 4072 kB gives 3.9765625 MB.
        int sum = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(3));
        assertTrue(line, sum > 0);
        assertEquals(sum, Integer.parseInt(m.group(4)));
        assertEquals(sum / 1024.0F, Float.parseFloat(m.group(5)), 0.001F);
    }
}
