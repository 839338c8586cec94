/*
 * Subclasses do the work in doing() and finish by calling completedCallBack() or errorCallBack().
 * Both send the task itself as msg.obj, which the loader uses to tell the running task from stale
 * ones. The progress and byte-text fields are written by the task and read by the loader when it
 * repaints.
 */
package com.alterio.autoupdate;

import android.os.Handler;

/**
 * One step of an update (download, unzip, copy of the bundled package), run by ResourceLoader in
 * list order. It reports through mHandler, which the loader sets: completion, progress (10000024)
 * and error codes, each error with its errorText.
 */
public abstract class Task {
	public int taskId;
	/** 1 download, 2 unzip or extract. */
	public int taskType;
	public int needTaskId = -1;
	public String tipText = "";
	public String errorText = "";
	public boolean completed;
	public Handler mHandler;
	private int currentProcess;
	private String downAndAllBytes = "";

	public Task(int id) {
		taskId = id;
	}

	public void completedCallBack() {
		completed = true;
		send(ResourceLoader.TASK_COMPLETED);
	}

	public void errorCallBack(int code) {
		send(code);
	}

	/**
	 * With no handler set the message is dropped, so a task reports nothing until the loader's
	 * init() has wired it.
	 */
	private void send(int what) {
		if (mHandler != null) {
			mHandler.obtainMessage(what, this).sendToTarget();
		}
	}

	public abstract void doing();

	public int getCurrentProcess() {
		return currentProcess;
	}

	public void setCurrentProcess(int percent) {
		currentProcess = percent;
	}

	public String getDownAndAllBytes() {
		return downAndAllBytes;
	}

	public void setDownAndAllBytes(String text) {
		downAndAllBytes = text;
	}

	/**
	 * The loader runs the first task whose completed flag is false, so clearing it here makes this
	 * task run again.
	 */
	public void retry() {
		completed = false;
	}

	public void start() {
		completed = false;
	}

	public void stop() {
	}

	public void update() {
	}
}
