/*
 * Scans running processes on a background thread and hands each one, with its memory use, label
 * and icon, to one listener. scanMemory marks the scan active and starts a ScanMemoryUse task. The
 * task calls onScanStarted, then publishes one MemoryItem per process, which arrives on the main
 * thread as onScanProgressUpdated, and ends with onScanCompleted before clearing the active flag.
 * The listener is read at each callback, so it may be set between them; with none set the
 * callbacks are skipped but the flag still clears.
 */
package com.braribex.taskmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class AsyncCreateArray {
    /**
     * True from scanMemory until a task's onPostExecute runs; isScanning reports it.
     */
    private boolean mIsScanning;
    private PackageManager mPackageManager;

    private OnActionListener mOnActionListener;
    private Context mContext;

    public AsyncCreateArray(Context mContext) {
        mOnActionListener = null;
        mIsScanning = false;
        // Taken once here and reused on the worker thread for every label and icon lookup.
        mPackageManager=mContext.getPackageManager();
        this.mContext=mContext;
    }

    public void scanMemory() {
        mIsScanning = true;
        // A new AsyncTask instance is made on each call, since an instance can be executed only
        // once.
        new ScanMemoryUse().execute();
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    private class ScanMemoryUse extends AsyncTask<Void, MemoryItem, Boolean>{

        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onScanStarted();
                System.out.println("Start");
            }
        }

        @SuppressWarnings({ "deprecation", "unused" })
        @Override
        protected Boolean doInBackground(Void... params) {
            synchronized (this) {
                ActivityManager actvityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                // Up to KITKAT the process list comes from ActivityManager; on newer levels it
                // comes from RunningProcessesForAndroidMAndAbove instead.
                if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.KITKAT)
                {
                    final List<ActivityManager.RunningAppProcessInfo> prosInfo = actvityManager.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : prosInfo) {
                        // Perceptible, service and visible processes are spared.
                        if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                            continue;
                        try
                        {
                            // getProcessMemoryInfo returns one entry per pid in the array, so
                            // element 0 belongs to this process; getTotalPss is in kilobytes, and
                            // the times 1024 turns 2048 kB into 2097152 bytes.
                            int[] memory = { info.pid };
                            // The process name is used as the package name for every lookup, so a
                            // process whose name is not an installed package throws, and the empty
                            // catch leaves it out of the scan.
                            publishProgress(new MemoryItem(
                                    actvityManager.getProcessMemoryInfo(memory)[0].getTotalPss() * 1024,
                                    mPackageManager.getPackageInfo(info.processName, PackageManager.GET_ACTIVITIES).packageName,
                                    "" + mPackageManager.getApplicationLabel(mPackageManager.getApplicationInfo(info.processName, PackageManager.GET_META_DATA)),
                                    mPackageManager.getApplicationIcon(info.processName),
                                    info.processName,
                                    info.pid));
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
                else
                {
                    List<RunningProcessesForAndroidMAndAbove.Process> processes=RunningProcessesForAndroidMAndAbove.getRunningApps();
                    for(RunningProcessesForAndroidMAndAbove.Process process:processes)
                    {
                        int[] memory = { process.pid };

                        try
                        {
                            // Only NameNotFoundException is caught here, so an unknown package is
                            // logged and skipped while the loop goes on.
                            publishProgress(new MemoryItem(
                                    actvityManager.getProcessMemoryInfo(memory)[0].getTotalPss() * 1024,
                                    process.name,
                                    "" + mPackageManager.getApplicationLabel(mPackageManager.getApplicationInfo(process.name, PackageManager.GET_META_DATA)),
                                    mPackageManager.getApplicationIcon(process.name),
                                    process.name,
                                    process.pid));
                        }
                        catch (PackageManager.NameNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(MemoryItem... values) {
            if (mOnActionListener != null) {
                // publishProgress is called with one item at a time, so values[0] is the whole
                // update.
                mOnActionListener.onScanProgressUpdated(values[0]);
            }
        }

        protected void onPostExecute(Boolean result) {
            if (mOnActionListener != null) {
                mOnActionListener.onScanCompleted();
                System.out.println("Stop");
            }
            // Cleared outside the null check so isScanning turns false even with no listener.
            mIsScanning = false;
        }
    }

    public interface OnActionListener {
        void onScanStarted();
        void onScanProgressUpdated(MemoryItem item);
        void onScanCompleted();
    }
}
