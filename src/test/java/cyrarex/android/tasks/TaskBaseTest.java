/*
 * Runs a TaskBase three times with a TaskSilentExceptsErrorViewer subclass, recording the outcome
 * from whichever callback fires. A normal result reaches onExecuteOk and shows no toast. An
 * AppApiException is toasted with its CodedResult's display message, while any other exception is
 * toasted with the viewer's own text.
 */
package cyrarex.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.employee.sfpm.AppTestBase;
import com.pelretor.ShangOA.cyrarex.AppApiException;
import com.pelretor.ShangOA.cyrarex.TaskSilentExceptsErrorViewer;
import com.pelretor.ShangOA.data.CodedResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TaskBaseTest extends AppTestBase {

	/**
	 * Written by either callback and reset to null between runs, so null means the current run has
	 * not finished.
	 */
	private String outcome;

	private void run(final Exception failure) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new TaskBase<Void, String>(context, new TaskSilentExceptsErrorViewer("failed") {
			@Override
			public void executionCompleted(Context c, ProgressResultType type, IProgressResultExtraInfo extra) {
				// The super call keeps the viewer's toasting; only then is the type's name
				// recorded.
				super.executionCompleted(c, type, extra);
				outcome = type.name();
			}
		}) {
			@Override
			protected String doExecute() throws Exception {
				if (failure != null) {
					throw failure;
				}
				return "done";
			}

			@Override
			protected void onExecuteOk(String result) {
				outcome = result;
			}
		}.execute();
		// Sleeps and idles the main looper so callbacks posted to it run, giving up after five
		// seconds.
		long end = System.currentTimeMillis() + 5000;
		while (outcome == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void resultReachesOnExecuteOkAndAFailureIsToastedInTheServersWords() throws Exception {
		run(null);
		assertEquals("done", outcome);
		assertNull(ShadowToast.getTextOfLatestToast());

		outcome = null;
		CodedResult result = new CodedResult();
		result.setDisplayMessage("no rights");
		// The exception carries a CodedResult, and the toast shows that result's display message.
		run(new AppApiException(-1, null, result));
		assertEquals("FAILED", outcome);
		assertEquals("no rights", ShadowToast.getTextOfLatestToast());

		outcome = null;
		// A plain exception has no server message, so the viewer's own text "failed" is shown.
		run(new IllegalStateException());
		assertEquals("failed", ShadowToast.getTextOfLatestToast());
	}
}
