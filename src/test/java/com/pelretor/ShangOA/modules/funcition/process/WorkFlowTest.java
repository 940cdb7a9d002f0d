package com.pelretor.ShangOA.modules.funcition.process;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.activity.WorkFlow;

import java.time.Duration;

import org.junit.Test;

/** The OA workflow (issue 4), from the start: login, main page, 工作流程. */
public class WorkFlowTest extends AppTestBase {

	private WorkFlow workFlow() {
		return openHome(loginMain(), "工作流程");
	}

	private ListView page(WorkFlow flow, int position) {
		return (ListView) flow.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_process + ":" + position).getView()
				.findViewById(R.id.lv_process);
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void toDoListsShowTheirProcessesAndCounts() {
		final WorkFlow flow = workFlow();
		waitFor(() -> page(flow, 0).getCount() == 2 && page(flow, 1).getCount() == 20);
		assertEquals("我的待办(2)", text(flow, R.id.tv_wait));
		assertEquals(2, page(flow, 2).getCount());
	}
}
