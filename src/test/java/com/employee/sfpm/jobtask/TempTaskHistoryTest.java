/*
 * Follows a person's own requests from the history list into their detail. A finished order takes
 * a star rating and a comment once, then shows them read-only. The tests also check which review
 * rules apply and that the order number leads to the full order. Each test reaches its order
 * through request(), which logs in again and walks management, new request, history list and
 * detail in that order.
 */
package com.employee.sfpm.jobtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.employee.sfpm.R;

import org.junit.Test;

/** My requests (TempTaskList) and their review (TempTaskDetail, MyRatingBar). */
public class TempTaskHistoryTest extends JobTaskTestBase {

	/**
	 * Walks the screens a person uses. The left button of management opens a new request, its
	 * function button opens the history list, and the row whose taskid view shows this number
	 * opens the detail. next() picks up each screen that the previous click started.
	 */
	private TempTaskDetail request(String taskid) {
		JobTaskManagement management = management(ACCOUNT);
		click(management, R.id.leftbtn);
		TempTaskInitiateNew initiate = next(management);
		click(initiate.findViewById(R.id.funcbtn));
		TempTaskList history = next(initiate);
		ListView list = (ListView) history.findViewById(R.id.temptasklist);
		tap(list, row(list, R.id.taskid, taskid));
		return next(history);
	}

	@Test
	public void aFinishedRequestTakesStarsAndAComment() {
		TempTaskDetail detail = request("GD000006");
		assertEquals("已完工", text(detail, R.id.status));
		assertEquals("地下车库照明不足", text(detail, R.id.taskdetail));
		((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(4);
		type(detail, R.id.reviewedit, "灯光明亮了");
		click(detail, R.id.reviewcommit);
		assertEquals("您发表了一条评论！", latestToast());
		assertEquals(View.GONE, detail.findViewById(R.id.reviewcommit).getVisibility());

		// Shown again, the review is read-only with its stars.
		TempTaskDetail again = request("GD000006");
		assertEquals(View.GONE, again.findViewById(R.id.reviewcommit).getVisibility());
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.ratingBar)).getRating(), 0);
		assertEquals("灯光明亮了", text(again, R.id.reviewedit));
		assertFalse(again.findViewById(R.id.ratingBar).isEnabled());
	}

	@Test
	public void reviewRules() {
		// An order still in hand offers no review; a finished one needs stars and 2-80 characters.
		assertEquals(View.GONE, request("GD000005").findViewById(R.id.myratingbar).getVisibility());
		// GD000004 is finished, so the rating bar shows. Stars are checked before length, so a
		// two-character comment with no stars is refused for the stars.
		TempTaskDetail detail = request("GD000004");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.myratingbar).getVisibility());
		type(detail, R.id.reviewedit, "很好");
		click(detail, R.id.reviewcommit);
		assertEquals("您尚未进行评分！", latestToast());
		((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(5);
		type(detail, R.id.reviewedit, "好");
		click(detail, R.id.reviewcommit);
		assertEquals("您发表的评论内容少于2个字", latestToast());
		// This is 81 copies of one character, one more than the 80 allowed.
		type(detail, R.id.reviewedit, new String(new char[81]).replace('\0', '好'));
		click(detail, R.id.reviewcommit);
		assertEquals("您输入的文字过多，最多可输入80个字", latestToast());
	}

	@Test
	public void theOrderNumberOpensTheOrder() {
		TempTaskDetail detail = request("GD000007");
		assertEquals("处理及时", text(detail, R.id.reviewedit));
		// Tapping the order number on the request's detail starts the order screen, where the
		// state reads 已封闭.
		click(detail, R.id.taskid);
		JobTaskDetail order = next(detail);
		assertEquals("已封闭", text(order, R.id.taskstate));
	}
}
