// Stand-in for the device's process memory under Robolectric, which leaves getProcessMemoryInfo
// unimplemented: each pid's PSS is read from /proc/<pid>/smaps_rollup (zero where unreadable).
package com.braribex.taskmanager.device;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(ActivityManager.class)
public class ShadowDeviceActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // Only otherPss is filled, unlike Android, which splits PSS across categories.
            infos[i].otherPss = pssKb(pids[i]);
        }
        return infos;
    }

    private static int pssKb(int pid) {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/" + pid + "/smaps_rollup"))) {
                if (line.startsWith("Pss:")) {
                    return Integer.parseInt(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (IOException | RuntimeException e) {
            // The process is gone or its memory is not readable.
        }
        return 0;
    }
}
