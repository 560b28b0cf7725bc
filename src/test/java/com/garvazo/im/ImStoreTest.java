/*
 * Exercises the DAO classes and QtimHelper against the SQLite database of the Robolectric
 * application, then message saving and audio playback. Each test builds its own DAOs on the shared
 * context and expects the tables to hold only what QtimHelper creates, so counts and index-0 reads
 * assume no rows from other tests. Data goes in through entity setters or XMLUtils parsing, is
 * written by a DAO, by CMessage.save or by ServiceHelp, and is read back through the same DAO or a
 * sibling one. The two builders at the end fill only the fields the assertions check.
 */
package com.garvazo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;

import com.garvazo.im.bean.Department;
import com.garvazo.im.bean.Group;
import com.garvazo.im.bean.TextMsg;
import com.garvazo.im.bean.User;
import com.garvazo.im.data.CAddressMessage;
import com.garvazo.im.data.CAudioMessage;
import com.garvazo.im.data.CFileMessage;
import com.garvazo.im.data.CImageMessage;
import com.garvazo.im.data.CMessage;
import com.garvazo.im.data.CTallAUDIOMessage;
import com.garvazo.im.data.CTallVIDEOMessage;
import com.garvazo.im.data.CTextMessage;
import com.garvazo.im.data.CVideoMessage;
import com.garvazo.im.data.ChatMessageData;
import com.garvazo.im.data.ConversationData;
import com.garvazo.im.data.RedMessage;
import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.db.ConversationsDao;
import com.garvazo.im.db.DepartmentDao;
import com.garvazo.im.db.GroupDao;
import com.garvazo.im.db.GroupmemberDao;
import com.garvazo.im.db.NewUsersDao;
import com.garvazo.im.db.QtimHelper;
import com.garvazo.im.db.UsersDao;
import com.garvazo.im.db.UsualUsersDao;
import com.garvazo.im.db.UsualdDepartmentDao;
import com.garvazo.im.unit.ServiceHelp;
import com.garvazo.im.utils.XMLUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The local database qtim.db, saving messages with their conversations, and audio playback. */
@RunWith(RobolectricTestRunner.class)
public class ImStoreTest {

	/**
	 * One application context is shared by every DAO and helper in a test, so they all open the
	 * same database.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void departmentTablesInsertQueryUpdateDelete() {
		SQLiteDatabase db = new QtimHelper(context).getReadableDatabase();
		// Counts how many of the nine expected table names exist in sqlite_master, so one missing
		// table makes the count 8 and fails the test.
		Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN "
				+ "('department','groups','users','usualdepartment','usualcontacts','newcontacts','groupmember','chartmessage','conversations')", null);
		tables.moveToFirst();
		assertEquals(9, tables.getInt(0));
		tables.close();
		db.close();

		DepartmentDao dd = new DepartmentDao(context);
		Department d = new Department();
		d.setDepartmentName("HQ");
		// insert returns the new row id as a long. It is narrowed to int because the department id
		// is then set to it, and the update must find that row.
		int id = (int) dd.insert(d);
		d.setDepartmentName("Head office");
		d.setDepartmentId(id);
		// update and delete return the number of rows they touched, so 1 means exactly the row
		// just inserted was changed.
		assertEquals(1, dd.update(d));
		assertEquals("Head office", dd.query(id).getDepartmentName());
		// Page 1 with a size of 10 must hold the single department, because the table starts
		// empty.
		assertEquals(1, dd.queryPage(1, 10).size());
		Cursor c = dd.queryAllCursor();
		assertEquals(1, c.getCount());
		c.close();
		assertEquals(1, dd.delete(id));
		assertNull(dd.query(id));

		UsualUsersDao uu = new UsualUsersDao(context);
		assertTrue(uu.insert(d) > 0);
		assertEquals("Head office", uu.queryAll().get(0).getDepartmentName());
		UsualdDepartmentDao ud = new UsualdDepartmentDao(context);
		assertEquals(1, ud.delete(ud.queryAll().get(0).getDepartmentId()));
	}

	@Test
	public void usersGroupsAndMembersTables() {
		UsersDao users = new UsersDao(context);
		User u = new User();
		u.setDepartmentId(3);
		u.setName("bob");
		u.setEmail("bob@mail.example");
		u.setState(1);
		users.insert(u);
		// Only the department id (3) is set on the user, and query(3) still finds it. The lookup
		// therefore matches that column, while delete below takes the row id from the returned
		// object.
		User back = users.query(3);
		assertEquals(Arrays.asList("bob", "bob@mail.example", 1), Arrays.asList(back.getName(), back.getEmail(), back.getState()));
		assertEquals(1, users.delete(back.getId()));
		// The same bean is inserted again only so that deleteall has a row to remove.
		users.insert(u);
		users.deleteall();
		assertTrue(users.queryAll().isEmpty());

		// saveDepartments/saveUsers store a parsed tree through the DAOs
		Department dep = XMLUtils.getDepartment("<JoyIM><departID>2</departID><group><member><userID>7</userID>"
				+ "<userName>amy</userName></member></group></JoyIM>");
		// The parsed XML carries a departID and a member but no name, so a name is set before
		// saving for the assertion below.
		dep.setDepartmentName("Sales");
		XMLUtils.saveDepartments(new DepartmentDao(context), Arrays.asList(dep));
		XMLUtils.saveUsers(users, Arrays.asList(dep));
		assertEquals("Sales", new DepartmentDao(context).queryAll().get(0).getDepartmentName());
		assertEquals("amy", users.queryAll().get(0).getName());

		GroupDao groups = new GroupDao(context);
		Group g = new Group();
		g.setGroupId(11);
		g.setGroupName("Team");
		g.setCreatorID(7);
		groups.insert(g);
		assertEquals("Team", groups.query(11).getName());
		// The group id 11 comes back through getDepartmentId on rows from queryAll, so the two
		// DAOs share that accessor.
		assertEquals(11, groups.queryAll().get(0).getDepartmentId());
		assertEquals("Team", groups.queryAll().get(0).getName());
		assertEquals(1, groups.delete(groups.query(11).getId()));

		GroupmemberDao members = new GroupmemberDao(context);
		// Both parsed members are stored under group 11. The second member has no nickName
		// element, and the insert must still accept it.
		members.insertAll(XMLUtils.getGroupMemberResult("<JoyIM><list><member><id>7</id><userName>bob</userName>"
				+ "<nickName>Bob</nickName><type>creator</type></member><member><id>8</id><userName>cy</userName>"
				+ "<type>member</type></member></list></JoyIM>"), 11);
		assertEquals(2, members.queryAllFromSomeGroup("11").size());
		assertEquals("bob", members.query(7).getUserName());
		// The two-argument query matches member and group together. Member 7 exists only in group
		// 11, so group 12 gives null.
		assertEquals("creator", members.query(7, 11).getType());
		assertNull(members.query(7, 12));
		members.deleteall("11");
		assertTrue(members.queryAllFromSomeGroup("11").isEmpty());

		assertTrue(new NewUsersDao(context).insert(u) > 0);
		SQLiteDatabase db = new QtimHelper(context).getReadableDatabase();
		// The department column is read as a string, so the int 3 set on the bean is expected back
		// as "3".
		Cursor c = db.rawQuery("SELECT department, name, email FROM newcontacts", null);
		assertTrue(c.moveToFirst());
		assertEquals(Arrays.asList("3", "bob", "bob@mail.example"), Arrays.asList(c.getString(0), c.getString(1), c.getString(2)));
		c.close();
		db.close();
	}

	@Test
	public void messageAndConversationTables() {
		ChartmessageDao dao = new ChartmessageDao(context);
		CTextMessage m = text(5, "hi", "2024-01-01 10:00:00");
		m.setTimeStamp("ts1");
		// With the chat state set, query(date) finds a flagged row and returns false.
		// updatechatstate clears the flag through the timestamp "ts1", and an unknown date also
		// returns true, so true means no flagged row for that date.
		m.setChatstate(true);
		int id = (int) dao.insert(m);
		// query(date) answers false while the message's chat state is set
		assertFalse(dao.query("2024-01-01 10:00:00"));
		dao.updatechatstate("ts1");
		assertTrue(dao.query("2024-01-01 10:00:00"));
		assertTrue(dao.query("no such date"));

		m.setState(CMessage.STATE.SEND_SUCCESSED);
		dao.update(m);
		// updatemsg takes the row id as a string, so the int id is joined with an empty string.
		dao.updatemsg(id + "", "edited");
		CMessage back = dao.queryTIMESTAMP("ts1");
		assertEquals("edited", back.getContent());
		assertEquals(CMessage.STATE.SEND_SUCCESSED, back.getState());
		// The file name is set through the timestamp, not the id, and query(5, 1) must then return
		// it on the first message of relative 5.
		dao.updatFILE_NAMEfromtimeunit("ts1", "/sdcard/a.png");
		assertEquals("/sdcard/a.png", dao.query(5, 1).get(0).getFilename());
		assertEquals(1, dao.queryAll().size());
		assertEquals(1, dao.delete(id));

		ConversationsDao conv = new ConversationsDao(context);
		// Before any insert the conversations table already holds a row named "testuser", which
		// comes from the database setup, not from this test.
		assertEquals("testuser", conv.queryAll().get(0).getRelativeName());
		ConversationData cd = new ConversationData();
		cd.setRelativeId(5);
		cd.setConversationType(1);
		cd.setMessageContentType(1);
		cd.setLastMessage("a");
		cd.setUnReadCnt(2);
		conv.insert(cd);
		// hasExisted matches relative id and conversation type together: relative 5 exists with
		// type 1 but not with type 2.
		assertTrue(conv.hasExisted(5, 1));
		assertFalse(conv.hasExisted(5, 2));
		cd.setLastMessage("b");
		cd.setUnReadCnt(1);
		// update adds the unread count instead of replacing it: 2 from the insert plus 1 here
		// gives 3. The row at index 0 is expected to be the one just inserted.
		conv.update(cd);
		ConversationData row = conv.queryAll().get(0);
		assertEquals("b", row.getLastMessage());
		assertEquals(3, row.getUnReadCnt());
		// This four-argument update resets the unread count to 0 while setting the new last
		// message.
		conv.update(5, 1, "c", "t");
		assertEquals(0, conv.queryAll().get(0).getUnReadCnt());
		assertEquals(1, conv.delete(row.getId()));
	}

	@Test
	public void savedMessagesReadBackAsTheirKindsWithTheirConversation() {
		// One of each of the nine message kinds, all sent to relative 5 as private USER messages
		// and each saved through its own save method.
		List<CMessage> all = Arrays.asList(new CTextMessage(), new CImageMessage(), new CAudioMessage(), new CVideoMessage(),
				new CFileMessage(), new RedMessage(), new CAddressMessage(), new CTallAUDIOMessage(), new CTallVIDEOMessage());
		for (int i = 0; i < all.size(); i++) {
			CMessage m = all.get(i);
			m.setRelativeId(5);
			m.setRelativeName("bob");
			m.setType(CMessage.TYPE.USER);
			m.setContent("c" + i);
			m.setDate("d" + i);
			m.setMySendMessage(true);
			m.save(context);
		}
		ChartmessageDao dao = new ChartmessageDao(context);
		List<CMessage> back = dao.query(5, CMessage.TYPE.USER);
		// The rows come back in the order they were saved, and each keeps its concrete class, so
		// the stored row records the message kind.
		assertEquals(all.size(), back.size());
		for (int i = 0; i < all.size(); i++) {
			assertEquals(all.get(i).getClass(), back.get(i).getClass());
			assertEquals("c" + i, back.get(i).getContent());
			assertTrue(back.get(i).isMySendMessage());
		}
		List<ConversationData> convs = new ConversationsDao(context).queryAll();
		// All nine saves share one conversation for relative 5. It ends with the last message
		// saved, "c8", and the relative name "bob".
		assertEquals(1, convs.size());
		assertEquals("c8", convs.get(0).getLastMessage());
		assertEquals("bob", convs.get(0).getRelativeName());

		// incoming messages: a private text, a group text, a voice note with its length, a red packet
		ServiceHelp help = new ServiceHelp(context);
		help.save(textMsg(7, 8, "hello"), "amy", CMessage.TYPE.USER);
		help.savegroup(textMsg(7, 11, "all"), "team", CMessage.TYPE.GROUP);
		// The voice note's length, 15, is the last field of the content string, and it is read
		// back through getAudioLength.
		help.savegCAudioMessage(textMsg(9, 8, "[AUDIO/a.amr|k:voice|k:15]]"), "cy", CMessage.TYPE.USER);
		help.saveRedMessage(textMsg(7, 8, "x"), "amy", 1, "red packet");
		List<CMessage> fromAmy = dao.query(7, CMessage.TYPE.USER);
		assertEquals(Arrays.asList("hello", "red packet"), Arrays.asList(fromAmy.get(0).getContent(), fromAmy.get(1).getContent()));
		assertTrue(fromAmy.get(1) instanceof RedMessage);
		assertEquals("all", dao.query(11, CMessage.TYPE.GROUP).get(0).getContent());
		assertEquals(15, dao.query(9, CMessage.TYPE.USER).get(0).getAudioLength());
		// Four conversations: bob (5), amy (7), the group (11) and cy (9). The red packet from amy
		// joins her existing conversation rather than adding a fifth.
		assertEquals(4, new ConversationsDao(context).queryAll().size());
	}

	@Test
	public void oneMessageOfAConversationUpdatesAndReadsBack() {
		ChartmessageDao dao = new ChartmessageDao(context);
		CTextMessage first = text(5, "one", "d1");
		first.setTimeStamp("t1");
		dao.insert(first);
		CTextMessage second = text(5, "two", "d2");
		second.setTimeStamp("t2");
		second.setSenderName("amy");
		dao.insert(second);
		// a state update reaches the message it is given, not the rest of its conversation
		first.setState(CMessage.STATE.SEND_SUCCESSED);
		dao.update(first);
		assertEquals(CMessage.STATE.SEND_SUCCESSED, dao.queryTIMESTAMP("t1").getState());
		// The second message was never updated and keeps the UNSEND state it was inserted with.
		assertEquals(CMessage.STATE.UNSEND, dao.queryTIMESTAMP("t2").getState());

		// queryAll reads each column into its own field
		ChatMessageData row = dao.queryAll().get(1);
		assertEquals(Arrays.asList(5, 1, "amy", "two", "d2"),
				Arrays.asList(row.getRelativeId(), row.getMessageType(), row.getFromUserName(), row.getMessage(), row.getDate()));

		// a call message is found by its timestamp like any other kind
		CTallAUDIOMessage call = new CTallAUDIOMessage();
		call.setRelativeId(5);
		call.setType(CMessage.TYPE.USER);
		call.setTimeStamp("t3");
		dao.insert(call);
		assertTrue(dao.queryTIMESTAMP("t3") instanceof CTallAUDIOMessage);

		// an upgrade of an existing database runs the tables' upgrades and keeps the messages
		QtimHelper helper = new QtimHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// onUpgrade is called by hand on an open writable database, one version above the current
		// one, so the upgrade path runs without a schema change. The three messages inserted above
		// must survive it.
		helper.onUpgrade(db, QtimHelper.VERSION, QtimHelper.VERSION + 1);
		db.close();
		assertEquals(3, dao.queryAll().size());
	}

	@Test
	public void audioMessagePlaysStopsAndReportsCompletion() {
		// Registers a 1000 ms clip with no preparation delay for this path, so the shadow player
		// can prepare and play it without a real file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		CAudioMessage m = new CAudioMessage();
		m.setContent("/sdcard/a.amr");
		final List<MediaPlayer> completed = new ArrayList<MediaPlayer>();
		m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed.add(mp);
			}
		});
		m.playAudio();
		// Advancing the main looper 1100 ms, past the 1000 ms duration, lets the shadow player
		// finish and call the completion listener once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(1, completed.size());
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(completed.get(0)).getState());

		m.playAudio();
		// Stopping before the looper advances must keep completion from firing, so the count stays
		// at 1 after the same 1100 ms.
		m.stopPlayback();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(1, completed.size());
	}

	private static CTextMessage text(int relativeId, String content, String date) {
		CTextMessage m = new CTextMessage();
		m.setRelativeId(relativeId);
		m.setType(CMessage.TYPE.USER);
		m.setContent(content);
		m.setDate(date);
		return m;
	}

	/**
	 * Every built TextMsg carries the same timestamp "ts", so the saves in the test are told apart
	 * by sender, recipient and type, not by timestamp.
	 */
	private static TextMsg textMsg(int from, int to, String msg) {
		TextMsg t = new TextMsg();
		t.setFromID(from);
		t.setTo(to);
		t.setMsg(msg);
		t.setTimeStamp("ts");
		return t;
	}
}
