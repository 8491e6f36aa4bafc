package com.auto.fabestcare;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): starts the backend stand-in, launches LoadingActivity as the launcher would, lets the
 * splash run out and prints the screen the user then sees, once its home feed has arrived. Run by the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Activity screen = Env.launch();
		ListView feed = Env.view(screen, R.id.m_lv);
		Env.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
		System.out.println("=== screen: " + screen.getClass().getName());
		for (String t : Env.texts(screen)) {
			System.out.println("    " + t);
		}
	}
}
