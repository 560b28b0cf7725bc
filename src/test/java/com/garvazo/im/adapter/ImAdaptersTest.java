/*
 * Builds the list adapters on a MainActivity created by Robolectric and checks the row views they
 * return. Row data mostly comes from parsing XML replies wrapped by the joy helper, so each test
 * covers both the XMLUtils parser and the adapter. The tree test builds departments by hand and
 * follows the nested ExpandableListView of a sub-department through expand, click and collapse,
 * checking the heights and a database write.
 */
package com.garvazo.im.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.bean.Department;
import com.garvazo.im.bean.User;
import com.garvazo.im.db.QtimHelper;
import com.garvazo.im.ui.activity.MainActivity;
import com.garvazo.im.utils.XMLUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The IM lists over parsed server replies and the organisation tree. */
@RunWith(RobolectricTestRunner.class)
public class ImAdaptersTest {

	/**
	 * The activity supplies the context for the adapters and the database. The ListView is only
	 * the parent passed to getView.
	 */
	private final Activity screen = Robolectric.setupActivity(MainActivity.class);
	private final ListView list = new ListView(screen);

	private static String joy(String body) {
		// Wraps a reply body in the JoyIM root with the rsp type element that the parsers expect.
		return "<JoyIM><type>rsp</type>" + body + "</JoyIM>";
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void friendsShowOnlineStateAndOneLetterHeadPerLetter() {
		FriendsAdapter adapter = new FriendsAdapter(screen, XMLUtils.getFriendListResult(joy("<frdList>"
				+ "<user><userId>1</userId><online>1</online><userName>alice</userName><nickName>Al</nickName></user>"
				+ "<user><userId>2</userId><online>0</online><userName>anna</userName><nickName>An</nickName></user>"
				+ "<user><userId>3</userId><online>0</online><userName>bob</userName><nickName>Bo</nickName></user></frdList>")));
		assertEquals(3, adapter.getCount());
		View alice = adapter.getView(0, null, list);
		assertEquals("alice", text(alice, R.id.tv_username));
		assertEquals("Al", text(alice, R.id.tv_nickname));
		assertEquals(R.drawable.online_dot, shadowOf(((ImageView) alice.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, alice.findViewById(R.id.catalog).getVisibility());
		// The first row of each starting letter shows that letter, upper-cased, as its catalog
		// head.
		assertEquals("A", text(alice, R.id.catalog));

		View anna = adapter.getView(1, null, list);
		assertEquals(R.drawable.offline_dot, shadowOf(((ImageView) anna.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
		// anna starts with the same letter as alice, so her head is hidden. bob starts a new
		// letter and shows "B".
		assertEquals(View.GONE, anna.findViewById(R.id.catalog).getVisibility());
		assertEquals("B", text(adapter.getView(2, null, list), R.id.catalog));

		// A null list is accepted and leaves the adapter with no rows.
		adapter.updateListView(null);
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void groupMembersAndSharedFilesShowTheirFields() {
		GroupMemberAdapter members = new GroupMemberAdapter(screen, XMLUtils.getGroupMemberResult(joy("<result>1</result><list>"
				+ "<member><id>7</id><userName>bob</userName><type>creator</type></member>"
				+ "<member><id>8</id><userName>eve</userName><type>member</type></member></list>")));
		assertEquals(2, members.getCount());
		View bob = members.getView(0, null, list);
		View eve = members.getView(1, null, list);
		// The name field shows the user name followed by the id in parentheses.
		assertEquals("bob (7)", text(bob, R.id.tv_name));
		assertEquals("eve (8)", text(eve, R.id.tv_name));
		assertNotEquals(text(bob, R.id.tv_id), text(eve, R.id.tv_id));
		// A null member list gives zero rows instead of failing.
		assertEquals(0, new GroupMemberAdapter(screen, null).getCount());

		FileAdapter files = new FileAdapter(screen, XMLUtils.getFileListXml(joy("<cmd>getfilesharelist</cmd><result>1</result>"
				+ "<filelist><group><fileID>1</fileID><username>bob</username><fileName>a.txt</fileName>"
				+ "<modifytime>2024-01-01</modifytime><downNum>3</downNum></group></filelist>")));
		assertEquals(1, files.getCount());
		View row = files.getView(0, null, list);
		assertEquals("a.txt", text(row, R.id.fileName));
		assertEquals("bob", text(row, R.id.username));
		assertEquals("2024-01-01", text(row, R.id.modifytime));
		assertEquals("3", text(row, R.id.downNum));
	}

	private static User user(int id, String name) {
		User u = new User();
		u.setId(id);
		u.setName(name);
		u.setDepartmentId(2);
		return u;
	}

	@Test
	public void organisationTreeNestsExpandsAndStoresAPickedUser() {
		Department dev = new Department();
		dev.setDepartmentName("Dev");
		dev.setUsers(new ArrayList<User>(Arrays.asList(user(5, "carol"))));
		Department hq = new Department();
		hq.setDepartmentName("HQ");
		hq.getSubDepartList().add(dev);
		hq.setUsers(new ArrayList<User>(Arrays.asList(user(4, "alice"))));

		ExpandableListView tree = new ExpandableListView(screen);
		TreeViewAdapter adapter = new TreeViewAdapter(screen, new ArrayList<Department>(Arrays.asList(hq)));
		adapter.setView(tree);
		tree.setAdapter(adapter);
		View head = adapter.getGroupView(0, false, null, tree);
		assertEquals("HQ", text(head, R.id.group_name));
		// The count is 2: one sub-department plus one user.
		assertEquals("2", text(head, R.id.contact_count));
		assertEquals(2, adapter.getChildrenCount(0));
		// Child 0 is the sub-department's own tree, so alice, the direct user, is child 1.
		assertEquals("alice", text(adapter.getChildView(0, 1, true, null, tree), R.id.text1));

		// a sub-department is a tree of its own
		ExpandableListView sub = (ExpandableListView) adapter.getChildView(0, 0, false, null, tree);
		assertEquals("Dev", text(sub.getExpandableListAdapter().getGroupView(0, false, null, sub), R.id.group_name));
		sub.expandGroup(0);
		assertTrue(dev.getIfExpanded());
		// The expanded Dev tree is one department row plus one user row. HQ adds its own
		// department row and the alice row to that, and the outer tree's layout height is set to
		// HQ's total.
		assertEquals(adapter.DItemHeight + adapter.UItemHeight, dev.getHeight());
		assertEquals(adapter.DItemHeight + dev.getHeight() + adapter.UItemHeight, hq.getHeight());
		assertEquals(hq.getHeight(), tree.getLayoutParams().height);

		// Position 1 in the sub-tree is carol, since position 0 is the Dev header. Clicking her
		// stores her name and her department id 2 in newcontacts.
		sub.performItemClick(null, 1, 0);
		Cursor picked = new QtimHelper(screen).getReadableDatabase().rawQuery("SELECT name, department FROM newcontacts", null);
		assertTrue(picked.moveToFirst());
		assertEquals("carol", picked.getString(0));
		assertEquals(2, picked.getInt(1));
		picked.close();

		sub.collapseGroup(0);
		assertFalse(dev.getIfExpanded());
		// Collapsed, the sub-department is only its header row.
		assertEquals(adapter.DItemHeight, dev.getHeight());
		// the nested tree comes back expanded when its department is
		dev.setExpanded(true);
		// Setting the department's flag makes a newly built child tree open with its group
		// expanded.
		assertTrue(((ExpandableListView) adapter.getChildView(0, 0, false, null, tree)).isGroupExpanded(0));
	}
}
