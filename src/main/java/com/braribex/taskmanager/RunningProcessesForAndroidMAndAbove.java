package com.braribex.taskmanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Running processes read from /proc, for Android M and above, where getRunningAppProcesses
 * returns only the app's own process. An app's process is named after its package.
 */
public class RunningProcessesForAndroidMAndAbove {

    public static List<Process> getRunningApps() {
        List<Process> processes = new ArrayList<Process>();
        // listFiles gives null when /proc cannot be listed, and the list then stays empty.
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return processes;
        }
        for (File entry : entries) {
            // Only all-digit names are process ids. Entries such as self or meminfo are skipped
            // here, so parseInt below never sees a non-number.
            if (!entry.getName().matches("\\d+")) {
                continue;
            }
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(entry, "cmdline")));
                String cmdline = reader.readLine();
                reader.close();
                // The first NUL-separated field is the process name; a kernel thread has none.
                String name = cmdline == null ? "" : cmdline.split("\0", 2)[0];
                if (!name.isEmpty()) {
                    // There is one entry per pid, so two processes with the same name give two
                    // entries.
                    processes.add(new Process(Integer.parseInt(entry.getName()), name));
                }
            } catch (IOException e) {
                // The process ended while the list was read.
            }
        }
        return processes;
    }

    public static class Process {
        public int pid;
        public String name;

        public Process(int pid, String name) {
            this.pid = pid;
            this.name = name;
        }
    }
}
