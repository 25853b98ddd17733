/*
 * Robolectric tests of the community feeds, reached from the home page's community tab. They cover
 * listing and opening a community, paging and search, likes, votes, a trainer's marking or giving
 * up marking, comments and full-screen photos. Each test seeds its own community and posts in
 * SERVER through CommunityTestBase, signs in and opens the feed. It then taps views on rows and
 * waits until both the row's text and SERVER's post record change. As the thumb, vote and marks
 * checks show, signing in as zhangsan acts as U001 and lisi as U002.
 */
package com.dalrolio.community;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.CommunityActivity;
import com.dalrolio.model.entity.CommunityDetailInfo;
import com.dalrolio.widget.arden.CommunityItemView;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityFeedTest extends CommunityTestBase {

	@Test
	public void communityTabListsTheCommunitiesAndOpensOne() {
		// This test relies on seeded data: the first community row and its post 1002.
		signIn("zhangsan", "123456");
		ListView list = communityTab();
		View first = list.getChildAt(0);
		assertEquals("彩妆大赛", text(first, R.id.training_name));
		assertEquals("上传你的妆容作品，由培训师评分", text(first, R.id.training_desc));

		list.performItemClick(first, 0, 0);
		// nextController runs the CommunityActivity from the intent the item click recorded on the
		// home activity.
		CommunityActivity feed = nextController((Activity) list.getContext(), CommunityActivity.class).get();
		assertEquals("彩妆大赛", text(feed.findViewById(R.id.action_bar), R.id.title));
		waitForRows(feed);
		assertEquals("节日限定妆，三步完成", text(row(feed, "1002"), R.id.description));
	}

	@Test
	public void feedPagesOnScrollSearchesAndLinksMyPostsForStaff() {
		String c = newCommunity("分页", 0, 0);
		String third = null;
		// Twelve posts are made, and only the third carries the search word. The loop keeps that
		// post's id in third.
		for (int i = 1; i <= 12; i++) {
			String p = newPost(c, "U003", (i == 3 ? "限定款 " : "") + "第" + i + "号作品", 0);
			third = i == 3 ? p : third;
		}
		signIn("zhangsan", "123456");
		CommunityActivity feed = openFeed(c).get();
		// The first page holds 10 of the 12 posts.
		assertEquals(10, rows(feed));
		// Child 0 is the list header, so child 1 is the first post, and it is post 12: the newest
		// comes first.
		assertEquals("第12号作品", text(list(feed).getChildAt(1), R.id.description));
		// The "my posts" link shows for zhangsan.
		assertEquals(View.VISIBLE, feed.findViewById(R.id.my_community).getVisibility());

		// Coming to rest at the end asks for page 2, which brings in the remaining 2 posts, giving
		// 12 rows.
		scrollToEnd(feed);
		waitFor(() -> rows(feed) == 12);

		EditText search = (EditText) feed.findViewById(R.id.search);
		search.setText("限定");
		// The IME search action runs the search. Only the post containing the word remains.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(feed) == 1);
		assertEquals("限定款 第3号作品", text(row(feed, third), R.id.description));
	}

	@Test
	public void likeThenUnlike() {
		String c = newCommunity("点赞", 0, 0);
		String p = newPost(c, "U003", "求赞", 0);
		signIn("zhangsan", "123456");
		CommunityItemView row = row(openFeed(c).get(), p);
		assertEquals("点赞", text(row, R.id.like));

		// With no likes the button reads its label. One tap shows the count "1" and adds U001 to
		// thumb_ids.
		tap(row.findViewById(R.id.like), shows(row, R.id.like, "1"));
		assertTrue(post(p).getAsJsonArray("thumb_ids").contains(new JsonPrimitive("U001")));
		// A second tap takes the like back, so the label returns and thumb_ids is empty.
		tap(row.findViewById(R.id.like), shows(row, R.id.like, "点赞"));
		assertEquals(0, post(p).getAsJsonArray("thumb_ids").size());
	}

	@Test
	public void voteOncePerPost() {
		// vote_flag 1 shows the vote count, and marking_flag 0 hides the grade button.
		String c = newCommunity("投票", 0, 1);
		String p = newPost(c, "U003", "请投我一票", 0);
		signIn("zhangsan", "123456");
		CommunityActivity feed = openFeed(c).get();
		CommunityItemView row = row(feed, p);
		assertEquals(View.GONE, row.findViewById(R.id.grade).getVisibility());
		assertEquals("0", text(row, R.id.vote));

		tap(row.findViewById(R.id.vote), shows(row, R.id.vote, "1"));
		assertTrue(post(p).getAsJsonArray("vote_ids").contains(new JsonPrimitive("U001")));
		// Rebinding redraws the row from its updated item. A second vote is then refused with a
		// toast, and the count stays 1 both on screen and on SERVER.
		rebind(feed);
		row = row(feed, p);
		assertEquals("1", text(row, R.id.vote));
		row.findViewById(R.id.vote).performClick();
		waitForToast("您已经投过票了");
		assertEquals("1", text(row, R.id.vote));
		assertEquals(1, post(p).getAsJsonArray("vote_ids").size());
	}

	@Test
	public void trainerMarksAPostOnceThroughTheDialog() {
		// marking_flag 1 with U002 as the only marker lets lisi grade, while the "my posts" link
		// stays hidden for lisi.
		String c = newCommunity("评分", 1, 0, "U002");
		String p = newPost(c, "U001", "请打分", 0);
		signIn("lisi", "123456");
		CommunityActivity feed = openFeed(c).get();
		assertEquals(View.GONE, feed.findViewById(R.id.my_community).getVisibility());
		CommunityItemView row = row(feed, p);
		assertEquals(View.VISIBLE, row.findViewById(R.id.grade).getVisibility());

		tap(row.findViewById(R.id.grade), () -> markingDialog() != null);
		Dialog dialog = markingDialog();
		// Confirming an empty mark raises the 0–100 toast, and the dialog stays open.
		dialog.findViewById(R.id.comfirm).performClick();
		waitForToast("请输入0到100的分数");
		assertTrue(dialog.isShowing());
		EditText marking = (EditText) dialog.findViewById(R.id.marking);
		marking.setText("85");
		// The field refuses a third digit, so "851" never enters.
		marking.append("1");
		assertEquals("85", marking.getText().toString());
		// Confirming closes the dialog and shows 85 on the row. It also stores "85" under U002 on
		// SERVER and on the row's tagged item.
		tap(dialog.findViewById(R.id.comfirm), shows(row, R.id.grade, "85"));
		assertFalse(dialog.isShowing());
		assertEquals("85", post(p).getAsJsonObject("marks").get("U002").getAsString());
		assertEquals("85", ((CommunityDetailInfo) row.getTag()).marking.mark);

		// A second grade tap is refused with a toast and opens no dialog.
		row.findViewById(R.id.grade).performClick();
		waitForToast("您已评过分");
		assertNull(markingDialog());
	}

	@Test
	public void trainerGivesUpMarking() {
		String c = newCommunity("放弃", 1, 0, "U002");
		String p = newPost(c, "U001", "作品", 0);
		signIn("lisi", "123456");
		CommunityActivity feed = openFeed(c).get();
		// The give-up bar appears only after the feed has loaded, so the test waits for it before
		// tapping. Giving up adds U002 to passed_ids, and grading is then refused.
		waitFor(() -> feed.findViewById(R.id.ll_pass).isShown());
		click(feed, R.id.one_pass);
		waitForToast("放弃打分成功");
		assertTrue(community(c).getAsJsonArray("passed_ids").contains(new JsonPrimitive("U002")));
		row(feed, p).findViewById(R.id.grade).performClick();
		waitForToast("您已放弃打分");
		assertNull(markingDialog());
	}

	@Test
	public void commentOnAPost() {
		String c = newCommunity("评论", 0, 0);
		String p = newPost(c, "U003", "欢迎评论", 0);
		signIn("zhangsan", "123456");
		CommunityActivity feed = openFeed(c).get();
		CommunityItemView row = row(feed, p);
		// Tapping comment shows the comment bar, and sending hides it. The layout pass lets the
		// row's nested comment list lay out its child.
		row.findViewById(R.id.comment).performClick();
		View bar = feed.findViewById(R.id.add_comment_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());

		((EditText) bar.findViewById(R.id.comment)).setText("真好看");
		tap(feed.findViewById(R.id.send_btn), () -> bar.getVisibility() == View.GONE);
		layout(feed);
		ListView comments = (ListView) row.findViewById(R.id.list_comment);
		assertEquals(1, comments.getCount());
		// The comment shows the writer's name, then a full-width colon, then the text.
		assertEquals("张三：真好看", text(comments.getChildAt(0), R.id.comment_text));
		assertEquals("真好看", post(p).getAsJsonArray("comment_list").get(0).getAsJsonObject().get("comment").getAsString());
	}

	@Test
	public void photosOpenFullScreen() {
		String c = newCommunity("图片", 0, 0);
		// A post with one photo uses single_photo and hides the grid. A post with three photos
		// does the opposite.
		String one = newPost(c, "U003", "一张", 1);
		String three = newPost(c, "U003", "三张", 3);
		signIn("zhangsan", "123456");
		CommunityActivity feed = openFeed(c).get();

		CommunityItemView row = row(feed, one);
		assertEquals(View.GONE, row.findViewById(R.id.gview).getVisibility());
		row.findViewById(R.id.single_photo).performClick();
		Dialog single = ShadowDialog.getLatestDialog();
		assertTrue(single.isShowing());
		// Tapping the full-screen photo dismisses its dialog.
		single.findViewById(R.id.photo).performClick();
		assertFalse(single.isShowing());

		row = row(feed, three);
		assertEquals(View.GONE, row.findViewById(R.id.single_photo).getVisibility());
		GridView grid = (GridView) row.findViewById(R.id.gview);
		assertEquals(3, grid.getChildCount());
		// Clicking grid item 1 opens a pager dialog on page 1 of 3.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Dialog pages = ShadowDialog.getLatestDialog();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Idling lays out the pager's pages. The page whose left edge equals scrollX is the
		// current one, and tapping its photo must close the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).findViewById(R.id.photo).performClick();
			}
		}
		assertFalse(pages.isShowing());
	}
}
