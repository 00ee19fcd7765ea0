/*
 * Stand-in for the device's process memory accounting, which Robolectric lacks (its
 * ActivityManager.getProcessMemoryInfo answers null). All else stays Robolectric's own
 * ShadowActivityManager. Each pid is answered with this JVM process's real figures, in kB, read
 * from /proc/self/smaps_rollup. Registered for every run in robolectric.properties.
 */
package com.galnetra.hunterwhj;

import android.app.ActivityManager;
import android.os.Debug;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemoryActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) throws IOException {
        Map<String, Integer> kB = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("/proc/self/smaps_rollup"))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && fields[2].equals("kB")) {
                kB.put(fields[0], Integer.parseInt(fields[1]));
            }
        }
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].otherPrivateDirty = kB.get("Private_Dirty:");
            infos[i].otherPss = kB.get("Pss:");
            infos[i].otherSharedDirty = kB.get("Shared_Dirty:");
        }
        return infos;
    }
}
