/*
 * Exercises the device search. Typing a keyword and tapping search lists the matching devices;
 * tapping one opens its device screen, and the device's work-order list opens an order's detail
 * with the extras checked here. Pressing Enter with an id that matches no device still opens a
 * device screen, whose fields are empty.
 */
package com.employee.sfpm.device;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.jobtask.JobTaskDetail;

import org.junit.Test;

public class DeviceTest extends AppTestBase {

	/**
	 * Builds the row view through the adapter, as the list would, and passes it to the click, so a
	 * handler that reads the tapped view finds its children; the returned row lets the test read
	 * fields such as state.
	 */
	private static View tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	@Test
	public void searchOpensADeviceAndItsWorkOrders() {
		Activity search = openHome(loginMain(), "设备查询");
		type(search, R.id.actv, "电梯");
		click(search, R.id.search);
		ListView devices = (ListView) search.findViewById(R.id.comlst);
		assertEquals(2, devices.getCount());
		assertEquals("停用", ((TextView) tapRow(devices, 1).findViewById(R.id.state)).getText().toString());
		tapRow(devices, 0);
		DeviceInfo device = next(search);
		assertEquals("DT-02", text(device, R.id.deviceid));
		assertEquals("电梯", text(device, R.id.devicetype));
		assertEquals("2号楼电梯厅", text(device, R.id.devicearea));

		ListView orders = (ListView) device.findViewById(R.id.tasklst);
		assertEquals(2, orders.getCount());
		View row = tapRow(orders, 1);
		assertEquals("GD000005", ((TextView) row.findViewById(R.id.taskid)).getText().toString());
		assertEquals("待回访", ((TextView) row.findViewById(R.id.state)).getText().toString());
		// peekNextStartedActivity reads the intent without removing it, so next(device) below
		// still builds the same screen.
		Intent opened = org.robolectric.Shadows.shadowOf(device).peekNextStartedActivity();
		assertEquals("JT005", opened.getStringExtra("Onlyid"));
		assertEquals("0", opened.getStringExtra("OperType"));
		JobTaskDetail order = next(device);
		assertEquals("待回访", text(order, R.id.taskstate));
	}

	@Test
	public void anIdThatIsNoDeviceOpensAnEmptyDevice() {
		Activity search = openHome(loginMain(), "设备查询");
		type(search, R.id.actv, "00000000-0000-0000-0000-000000000000");
		// Enter is sent as a key event on the field itself, instead of tapping the search button,
		// and it goes straight to a device screen without a list.
		search.findViewById(R.id.actv).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		DeviceInfo device = next(search);
		assertEquals("", text(device, R.id.deviceid));
	}
}
