package com.norvedor.oppostudy;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import stubs.forum.ForumServer;
import stubs.learning.LearningServer;
import stubs.sdk.SdkServer;
import stubs.server.StubServer;

/**
 * Starts the stand-in servers of stubs/ once for the whole test run (surefire names this listener), outside
 * Robolectric's sandboxes, so every test reaches the same servers on loopback.
 */
public class StandInServers extends RunListener {

	private StubServer learning;
	private StubServer forum;
	private SdkServer sdk;

	@Override
	public void testRunStarted(Description description) throws Exception {
		learning = LearningServer.start();
		forum = ForumServer.start();
		sdk = SdkServer.start();
	}

	@Override
	public void testRunFinished(Result result) {
		learning.stop();
		forum.stop();
		sdk.stop();
	}
}
