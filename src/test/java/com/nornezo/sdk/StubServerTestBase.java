package com.nornezo.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornezo.sdk.req.ResponseResult;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server and collects the answers that OkHttpHelper delivers to a Handler on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class StubServerTestBase {

	protected final List<Message> answers = new ArrayList<>();
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answers.add(Message.obtain(msg));
		}
	};

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Waits for the next answer on the main looper and checks its request code. */
	protected Message answer(int what) throws InterruptedException {
		for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertFalse("no answer for " + what, answers.isEmpty());
		Message msg = answers.remove(0);
		assertEquals(what, msg.what);
		return msg;
	}

	/** Waits for a successful answer and returns its body. */
	protected String body(int what) throws InterruptedException {
		Message msg = answer(what);
		assertEquals(msg.obj.toString(), ResponseResult.SUCCESS, ResponseResult.valueOf(msg.arg1));
		return msg.obj.toString();
	}
}
