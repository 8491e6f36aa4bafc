package com.auto.fabestcare.fragments;

/**
 * Reloads the content page on the main thread when the page script asks for it.
 */
class ContentReloadRunnable implements Runnable {
	final BbsContentFragment.JsBridge bridge;

	ContentReloadRunnable(BbsContentFragment.JsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void run() {
		bridge.reload();
	}
}
