/*
 * Keeps one loader whose handler is bound to the main looper and receives every message the tasks
 * send, so all changes to the list happen on the UI thread. Two flags gate the run: sized, and
 * needConfirm, which stays true until start() is called. Whichever of start() and sizesKnown()
 * comes second calls runNext(). Each task passes itself with its messages, so messages from any
 * task other than current cannot move the list or open dialogs.
 */
package com.alterio.autoupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.alterio.common.activity.BaseActivity;

import java.util.Vector;

/**
 * Runs the update tasks one at a time in list order on the main looper, shows their progress on
 * the wait dialog, offers retry or exit on an error, and sends 10000015 to the caller's handler
 * when the last task is done (10000035 after stop()). Unless the caller calls
 * setNeedConfirm(false) and start() itself, init() starts the list. The list's first task runs
 * once every download has its size (10000037), so the first download can check the space that
 * all of them need; the running download's progress is refreshed every TICK_MS.
 */
public class ResourceLoader {
	/**
	 * Sent by Task.completedCallBack(); package-private so tasks in this package use the same
	 * code.
	 */
	static final int TASK_COMPLETED = 10000016;
	private static final long TICK_MS = 500;

	/**
	 * Counts the tasks of taskType 1 in the current list; zero means there is no wait for sizes.
	 */
	public static int downTaskCount;
	public static boolean isFirstDown;
	/**
	 * Bytes still to download over the whole list, summed once when sizes are known and reset by
	 * init().
	 */
	public static long needDownBytes;
	public static long speedType;

	private static ResourceLoader instance;

	private final Vector<Task> tasks = new Vector<Task>();
	/**
	 * Set by init(); runNext() and stop() send to it, so init() must come first.
	 */
	private Handler outer;
	private boolean needConfirm = true;
	/**
	 * The task now running; null before the first task, after the last one and after stop().
	 */
	private Task current;
	/**
	 * True once every download's size is known or a size lookup has failed. Until then errors open
	 * no dialog and the list does not start.
	 */
	private boolean sized;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Tasks send themselves as msg.obj. A message without a Task falls back to the running
			// task.
			Task task = msg.obj instanceof Task ? (Task) msg.obj : current;
			switch (msg.what) {
			case TASK_COMPLETED:
				// A completion from any task other than the running one is ignored, so a stale or
				// repeated message cannot start a second task.
				if (task == current) {
					runNext();
				}
				break;
			case 10000013:
				AutoUpdate.needInstallApk = true;
				break;
			case 10000022:
			case 10000026:
			case 10000024:
			case 10000038:
				// Progress codes only repaint the wait dialog and never change the list's state.
				if (AutoUpdate.dialog != null && task != null) {
					AutoUpdate.dialog.setProgress(task.tipText, task.getCurrentProcess(), task.getDownAndAllBytes());
				}
				break;
			case 10000023:
			case 10000036:
				// These two codes are forwarded to the caller, and only when they come from the
				// running task.
				if (task != null && task == current) {
					outer.sendEmptyMessage(msg.what);
				}
				break;
			case 10000037: // every download task of the list has its size
				// The sized guard makes this sum run once. Each download adds getTotalBytes()
				// minus getFileBytes(), so a task with 5000 total and 2000 file bytes adds 3000.
				if (!sized) {
					for (Task t : tasks) {
						if (t instanceof DownloadTask) {
							needDownBytes += ((DownloadTask) t).getTotalBytes() - ((DownloadTask) t).getFileBytes();
						}
					}
					sizesKnown();
				}
				break;
			case 10000017:
			case 10000021:
			case 10000056:
			case 10000057:
				// After sizing, showError() opens a dialog only for the running task. Before
				// sizing, an error from a listed task ends the sizing phase instead, so the list
				// can still start and the download reports its own error when it runs.
				if (sized) {
					showError(task);
				} else if (tasks.contains(task)) { // a size lookup failed: the download itself tells why
					sizesKnown();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created lazily and shared; init() resets its state for each new list.
	 */
	public static synchronized ResourceLoader getInstance() {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	public static boolean isNetworkAvailable(Context context) {
		return BaseActivity.isNetworkAvailable(context);
	}

	/**
	 * Replaces any previous list, resets the static counters and points each task's mHandler at
	 * this loader, then asks every download for its size. The start is posted rather than called,
	 * so a caller on the main looper can still call setNeedConfirm(false) right after init() to
	 * hold the list back until its own start().
	 */
	public void init(Vector<Task> list, Handler outerHandler) {
		tasks.clear();
		tasks.addAll(list);
		outer = outerHandler;
		current = null;
		needConfirm = true;
		isFirstDown = true;
		needDownBytes = 0;
		downTaskCount = 0;
		for (Task task : tasks) {
			task.mHandler = handler;
			if (task.taskType == 1) {
				downTaskCount++;
			}
		}
		// With no download tasks nothing will report a size, so the list counts as sized at once.
		sized = downTaskCount == 0;
		Downloader.downTaskId = 0;
		for (Task task : tasks) {
			if (task instanceof DownloadTask) {
				((DownloadTask) task).computeTotalSize();
			}
		}
		// Runs only if nobody has cleared needConfirm since init().
		handler.post(new Runnable() {
			public void run() {
				if (needConfirm) {
					start();
				}
			}
		});
	}

	public void setNeedConfirm(boolean needConfirm) {
		this.needConfirm = needConfirm;
	}

	/**
	 * Clears needConfirm so a later sizesKnown() may start the list. If sizes are still pending,
	 * the run starts from sizesKnown() instead.
	 */
	public void start() {
		needConfirm = false;
		if (sized) {
			runNext();
		}
	}

	private void sizesKnown() {
		sized = true;
		if (!needConfirm) {
			runNext();
		}
	}

	/**
	 * Picks the first task not yet completed, in list order, so a retried list resumes where it
	 * stopped. With none left it clears current and tells the caller the list is done.
	 */
	private void runNext() {
		for (Task task : tasks) {
			if (!task.completed) {
				current = task;
				if (AutoUpdate.dialog != null) {
					AutoUpdate.dialog.setProgress(task.tipText, 0, "");
				}
				task.start();
				// Removing first keeps a single tick chain alive across tasks.
				handler.removeCallbacks(tick);
				handler.postDelayed(tick, TICK_MS);
				return;
			}
		}
		current = null;
		outer.sendEmptyMessage(10000015);
	}

	/** Refreshes the running download's progress and speed while it runs. */
	private final Runnable tick = new Runnable() {
		public void run() {
			// The chain ends by itself once the current task is no longer a running download.
			if (current instanceof DownloadTask && !current.completed) {
				current.update();
				handler.postDelayed(this, TICK_MS);
			}
		}
	};

	/**
	 * Empties the list, so later messages find no current task and are ignored. needConfirm goes
	 * back to true, so a late sizesKnown() starts nothing.
	 */
	public void stop() {
		needConfirm = true;
		if (current != null) {
			current.stop();
			current = null;
		}
		tasks.clear();
		outer.sendEmptyMessage(10000035);
	}

	/** A download task has finished its run; the completion message moves the list on. */
	public void stopedCallBack(Task task) {
		android.util.Log.d("Unity", "task " + task.taskId + " stopped");
	}

	private void showError(final Task task) {
		// Errors from any task other than the running one open no dialog.
		if (task != current) {
			return;
		}
		final AlertDialog box = new AlertDialog(AutoUpdate.activity);
		box.initDialog();
		box.setTitle(AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_app_name")));
		box.setMessage(task.errorText);
		box.getButtonYes().setText(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_retry"));
		box.getButtonYes().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				box.colseDialog();
				// task.retry() runs on a fresh thread, not the main looper; the task reports back
				// through mHandler as before.
				new Thread(new Runnable() {
					public void run() {
						task.retry();
					}
				}).start();
			}
		});
		box.getButtonNo().setText(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_exit"));
		box.getButtonNo().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				box.colseDialog();
				// Ends the whole process at once without stopping the running task first.
				System.exit(0);
			}
		});
		box.myDialogShow();
	}
}
