/*
 * Runs one of three jobs chosen by taskType. Type 0 does the blocking start-up work for a
 * MainActivity: on API 30 and above it resolves the storage directory with retries, then it opens
 * the database, saves missing contact photos, and posts type 1 to the UI thread. Type 1 finishes
 * start-up there, or closes the databases if the activity is already going away. Any other type
 * starts emoji font loading on the given executor. Types 0 and 1 share state through MainActivity
 * fields and the static StorageUtils.context.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.privitor.openmoneybox.MainActivity;
import com.privitor.openmoneybox.R;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;

import net.zetetic.database.sqlcipher.SQLiteClosable;

public final class ActivityTask implements Runnable {

    /**
     * run() casts these three fields by taskType. For 0 and 1 they must be a MainActivity, its
     * intent extras and its saved state. For any other value they must be an EmojiFontLoader, a
     * CompatUtils callback and a ThreadPoolExecutor. A mismatch throws ClassCastException.
     */
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    public final byte taskType;

    public ActivityTask(Object target, Object firstArg, Object secondArg, byte taskType) {
        this.taskType = taskType;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }


    @Override
    public final void run() {
        switch(taskType) {
            case 0:
                MainActivity activity = (MainActivity) target;
                Bundle extras = (Bundle) firstArg;
                Bundle savedState = (Bundle) secondArg;

                // The data directory is resolved and storagePath set only on API 30 and above; on
                // older versions the task goes straight to openDatabase.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // StorageUtils.context is static and shared, so it is filled with the
                    // application context only if nothing has set it yet.
                    if (StorageUtils.context == null) StorageUtils.context = activity.getApplicationContext();
                    File flash_dir = null;
                    // Retry when the storage is not available yet
                    for (int attempt = 1,
                             maxAttempts = activity.backgroundStart? 5: 1;
                         attempt <= maxAttempts;
                         ++attempt) {
                        // With backgroundStart there are five attempts, with waits of 2, 4, 6 and
                        // 8 seconds between them, so up to 20 seconds pass before giving up;
                        // otherwise there is one attempt and no wait.
                        try {
                            flash_dir = StorageUtils.getDataDir(activity.storageLocation);
                            break;
                        } catch (IOException | RuntimeException e) {
                            if (attempt < maxAttempts) {
                                try {
                                    // Wait 2 seconds longer after each failed attempt
                                    Thread.sleep(attempt * 2000L);
                                } catch (InterruptedException ex) {
                                    // Restoring the interrupt flag and leaving the loop keeps
                                    // flash_dir null, so the failure branch below runs without
                                    // further attempts.
                                    Thread.currentThread().interrupt();
                                    break;
                                }
                            }
                        }
                    }
                    // On failure, UiTask type 0 is posted to the UI thread and the task returns,
                    // so the database is never opened and type 1 never runs.
                    if (flash_dir == null) {
                        activity.runOnUiThread(new UiTask(activity, (byte) 0));
                        return;
                    }
                    activity.storagePath = flash_dir.getAbsolutePath();
                }
                activity.openDatabase();

                Database database = activity.database;
                // openDatabase may leave activity.database null, so the photo sync runs only with
                // a database that has a Contacts table.
                if (database != null && Database.tableExists(database.db, "Contacts")) {
                    // Check for the permission
                    if (CompatUtils.checkSelfPermission(StorageUtils.context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) try{
                        // files holds the photo names already listed, and ids whose id + ".png" is
                        // present are skipped. Each newly saved name is added, so a repeated
                        // mobile_id is not fetched twice. Only rows with status above 0 are read,
                        // sorted by mobile_id.
                        HashSet<String> files = StorageUtils.listContactPhotos();
                        try (Cursor cursor = database.db.query("Contacts", new String[]{"mobile_id", "status"},
                                "status > 0", null, null, null, "mobile_id")) {
                            while (cursor.moveToNext()) {
                                String id = cursor.getString(0);
                                if (id != null && !id.isEmpty() && !files.contains(id + ".png")) {
                                    String displayName = database.getContactLookup(id);
                                    if (displayName != null) {
                                        StorageUtils.context = database.context.getApplicationContext();
                                        Bitmap photo = StorageUtils.loadContactPhoto(displayName);
                                        // A null photo saves nothing and leaves files unchanged,
                                        // so a later row with the same id is tried again.
                                        if (photo != null) {
                                            Database.saveContactPhoto(id, photo);
                                            files.add(id + ".png");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (RuntimeException e) {
                        // Contact photos are skipped on failure
                    }
                }

                // This point is reached even when database is null; type 1 then only finishes a
                // background start.
                activity.runOnUiThread(new ActivityTask(activity, extras, savedState, (byte) 1));
                break;
            case 1:
                activity = (MainActivity) target;
                extras = (Bundle) firstArg;
                savedState = (Bundle) secondArg;
                // The activity may have closed while type 0 was running. In that case both
                // database handles are closed (secondaryDb only if set) and nothing else runs.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    if (activity.database != null) {
                        activity.database.db.close();
                        SQLiteClosable closable = activity.database.secondaryDb;
                        if (closable != null) closable.close();
                    }
                    return;
                }
                // Detach the view from its current parent
                if (activity.loadingView.getParent() instanceof ViewGroup)
                    ((ViewGroup) activity.loadingView.getParent()).removeView(activity.loadingView);

                // A null database skips receiver registration and view updates; a background start
                // then just finishes the activity.
                if (activity.database != null) {
                    // The flag keeps the receiver from being registered twice across runs.
                    // RECEIVER_NOT_EXPORTED is passed on API 26 and above.
                    if (!activity.receiverRegistered){
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_DATE_CHANGED);
                        filter.addAction(Intent.ACTION_TIME_CHANGED);
                        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                        filter.addAction("com.privitor.openmoneybox.NEW_DAY_CHECK");
                        DayChangeReceiver receiver = activity.dayChangeReceiver;
                        // Below API 26, the permission string from
                        // CompatUtils.getReceiverPermission guards the receiver instead of a flag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            ReceiverCompat.registerReceiverApi33(activity, receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            ReceiverCompat.registerReceiverApi26(activity, receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                        else activity.registerReceiver(receiver, filter, CompatUtils.getReceiverPermission(activity), null);
                        activity.receiverRegistered = true;
                    }

                    activity.updateViews();
                    if (activity.backgroundStart) {
                        activity.backgroundHandled = true;
                        activity.pendingWork = activity.database.hasPendingWork();
                        activity.pendingWorkDone = false;
                        // With pending work, the database stays open for WorkerTask type 4 and
                        // BackgroundJob on their own threads, and moveTaskToBack hides the
                        // activity instead of finishing it. Notification setup runs only on API 26
                        // and above.
                        if (activity.pendingWork){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                activity.setUpNotifications();
                            new Thread(new WorkerTask(activity, (byte) 4)).start();
                            new Thread(new BackgroundJob(activity)).start();
                            activity.moveTaskToBack(true);
                        }else{
                            // Without pending work, both databases are closed before BackgroundJob
                            // starts, and then the activity finishes.
                            activity.database.db.close();
                            SQLiteClosable closable = activity.database.secondaryDb;
                            if (closable != null) closable.close();
                            new Thread(new BackgroundJob(activity)).start();
                            activity.finish();
                        }
                    }else{
                        // pendingState is cleared before restoreState so it is applied only once;
                        // extras, if present, are restored after it.
                        Bundle pending = activity.pendingState;
                        if (pending != null){
                            activity.pendingState = null;
                            activity.restoreState(pending);
                        }
                        if (extras != null){
                            activity.restoreState(extras);
                            // Even when openDashboard shows the dashboard here, showFragment runs
                            // again just below, so savedState's fragindex decides the fragment
                            // shown last.
                            if (activity.database.settings.openDashboard)
                                activity.showFragment(R.id.nav_dashboard);
                        }
                        if (savedState == null)
                            activity.showFragment(R.id.nav_dashboard);
                        else activity.showFragment(savedState.getInt("fragindex"));
                        // The launch action is handled only when there are no extras. A null
                        // action breaks and an unlisted one returns, and both leave the intent as
                        // is. After PROFIT, EXPENSE or GROCERY, the intent is replaced by a plain
                        // ACTION_MAIN for this class, so a later getIntent() no longer carries the
                        // action.
                        if (extras == null){
                            String startAction = activity.getIntent().getAction();
                            if (startAction == null) break;
                            switch (startAction){
                                case "PROFIT":
                                    activity.profitClick(null);
                                    break;
                                case "EXPENSE":
                                    activity.expenseClick(null);
                                    break;
                                case "GROCERY":
                                    activity.showFragment(R.id.nav_shoplist);
                                    break;
                                default:
                                    return;
                            }
                            Intent newIntent = new Intent(Intent.ACTION_MAIN);
                            newIntent.setClass(activity, activity.getClass());
                            activity.setIntent(newIntent);
                        }
                    }
                }else if (activity.backgroundStart)
                    activity.finish();
                break;
            default:
                EmojiFontLoader fontLoader = (EmojiFontLoader) target;
                CompatUtils callback = (CompatUtils) firstArg;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) secondArg;
                try {
                    FontConfig config = EmojiFonts.createConfig(fontLoader.context);
                    // A null config is thrown inside the try, so it reaches callback.onLoadFailed
                    // like any other failure.
                    if (config == null)
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    FontMetadataLoader metadataLoader = (FontMetadataLoader) config.loader;
                    // The executor is set while holding metadataLoader.lock, so other code that
                    // synchronizes on that lock sees the new value.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executor;
                    }
                    config.loader.load(new LoadCallback(callback, executor));
                } catch (Throwable t) {
                    callback.onLoadFailed(t);
                    executor.shutdown();
                }
                break;
        }

    }

}
