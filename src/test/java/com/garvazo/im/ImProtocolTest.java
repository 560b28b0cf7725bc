/*
 * Checks the XML request builders and reply parsers of an instant-messaging protocol: XMLUtils,
 * LoginParser, NewFriedDate, RedUnit, ChatroomUnit, MeetingroomUtil, RegisterBean, CFileMessage
 * and ClassUploadReqRsp. Built requests are examined as strings, with XMLUtils.getCMD and with el,
 * a regex that reads the first element's text. Replies are hand-written bodies that joy wraps in a
 * JoyIM root of type rsp; they are fed to the parsers, and the resulting beans' getters are
 * checked. Robolectric supplies android.util.Base64 and the external storage setting that the file
 * and picture paths depend on.
 */
package com.garvazo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.garvazo.im.bean.ChatTextMsgListResult;
import com.garvazo.im.bean.ContactInfo;
import com.garvazo.im.bean.Department;
import com.garvazo.im.bean.DepartmentResult;
import com.garvazo.im.bean.FileListResult;
import com.garvazo.im.bean.FriendListResult;
import com.garvazo.im.bean.Group;
import com.garvazo.im.bean.GroupMemberResult;
import com.garvazo.im.bean.GroupResult;
import com.garvazo.im.bean.InterfaceAddMeeting;
import com.garvazo.im.bean.LoginRequest;
import com.garvazo.im.bean.LoginResult;
import com.garvazo.im.bean.MeetingMembersListResult;
import com.garvazo.im.bean.MettingListResult;
import com.garvazo.im.bean.RegisterBean;
import com.garvazo.im.bean.User;
import com.garvazo.im.bean.UserState;
import com.garvazo.im.data.CFileMessage;
import com.garvazo.im.data.CMD;
import com.garvazo.im.data.CMessage;
import com.garvazo.im.data.ClassUploadReqRsp;
import com.garvazo.im.data.ConversationData;
import com.garvazo.im.data.NewFriedDate;
import com.garvazo.im.parser.LoginParser;
import com.garvazo.im.unit.ChatroomUnit;
import com.garvazo.im.unit.MeetingroomUtil;
import com.garvazo.im.unit.RedUnit;
import com.garvazo.im.utils.Encode;
import com.garvazo.im.utils.Utils;
import com.garvazo.im.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Request builders and reply parsers of the JoyIM protocol (XMLUtils, parser/, unit/, data/). */
@RunWith(RobolectricTestRunner.class)
public class ImProtocolTest {

	/** Text of the first element named tag, or null. */
	private static String el(String xml, String tag) {
		// The non-greedy group stops at the first closing tag, and DOTALL lets it span newlines. A
		// self-closing element such as <CreateorNickName /> has no match, so el returns null for
		// it.
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String joy(String body) {
		// Every reply body is wrapped the same way, so parsers always see a root element carrying
		// type rsp around the given fields.
		return "<JoyIM><type>rsp</type>" + body + "</JoyIM>";
	}

	@Test
	public void sessionRequestsAndLoginReply() {
		// The password goes through Encode.getEncode("MD5", ...) and is sent as the lowercase hex
		// digest that the assertion below compares against.
		String login = XMLUtils.createLoginRequestXML("alice", Encode.getEncode("MD5", "secret"));
		assertTrue(login.startsWith("<JoyIM>"));
		assertEquals("login", XMLUtils.getCMD(login));
		assertEquals("alice", el(login, "userName"));
		assertEquals("5ebe2294ecd0e0f08eab7690d2a6ee69", el(login, "userPsw"));

		// Each pair holds a built session request and the command name getCMD should find in it.
		String[][] sent = {
				{ XMLUtils.createifLoginXML("S1"), "ifLogin" },
				{ XMLUtils.logoutXML("S1"), "logout" },
				{ XMLUtils.createHeartBeatRequestXMLs("S1"), "heartBeat" },
				{ XMLUtils.createuserPswXML("S1", "pw"), "modifyPsw" },
				{ XMLUtils.createUpdateStatusXML("S1", 3), "pushUserStatus" },
				{ XMLUtils.createLocationRequestXML("S1", "31.2", "121.5"), "location" } };
		for (String[] s : sent) {
			assertEquals(s[1], XMLUtils.getCMD(s[0]));
			// Every one of these requests carries the session id it was built with.
			assertEquals("S1", el(s[0], "sessionID"));
		}
		// sent[4] is the status update; its int 3 is written as the text "3".
		assertEquals("3", el(sent[4][0], "status"));

		LoginRequest req = new LoginRequest();
		req.setCmd("login");
		req.setUserName("a<b");
		// Serialisation escapes '<' in values as &lt;, and a loginType that was never set is
		// written as the literal text null.
		assertTrue(LoginParser.loginSerialize(req).contains("<cmd>login</cmd><loginType>null</loginType><userName>a&lt;b</userName>"));

		// A result of 1 makes the login succeed. nickName is read by getNikeName and domain by
		// getDomainid.
		LoginResult r = XMLUtils.getLoginResult(joy("<cmd>login</cmd><sessionID>S1</sessionID><userID>42</userID><result>1</result>"
				+ "<userName>alice</userName><departId>3</departId><nickName>Al</nickName><userSig>sig</userSig><domain>9000</domain>"));
		assertTrue(r.isSuccess());
		assertEquals(Arrays.asList("S1", "42", "alice", "3", "Al", "sig", "9000"),
				Arrays.asList(r.getSessionID(), r.getUserId(), r.getUserName(), r.getDepartId(), r.getNikeName(), r.getUserSig(), r.getDomainid()));

		// One refused reply feeds several single-field readers: err, len (parsed to int 12),
		// GroupType (read by getType), timeStamp and name.
		String refused = joy("<cmd>login</cmd><result>0</result><err>bad password</err><len>12</len><GroupType>2</GroupType>"
				+ "<timeStamp>t9</timeStamp><name>n</name>");
		assertFalse(XMLUtils.getLoginResult(refused).isSuccess());
		assertFalse(XMLUtils.getResult(refused));
		assertTrue(XMLUtils.getResult(joy("<result>1</result>")));
		assertEquals("bad password", XMLUtils.geterr(refused));
		assertEquals(12, XMLUtils.getLEN(refused));
		assertEquals("2", XMLUtils.getType(refused));
		assertEquals("t9", XMLUtils.gettimeStamp(refused));
		assertEquals("n", XMLUtils.getname(refused));
		// getUploadLocationResult maps result 0 to "ok" and any other value, such as 2, to an
		// empty string, the reverse of getResult, where 1 means success.
		assertEquals("ok", XMLUtils.getUploadLocationResult(joy("<result>0</result>")));
		assertEquals("", XMLUtils.getUploadLocationResult(joy("<result>2</result>")));
	}

	@Test
	public void friendsContactsAndUserStates() {
		assertEquals("fetchFriendList", XMLUtils.getCMD(XMLUtils.createMyFriendsRequestXML("S1")));
		FriendListResult friends = XMLUtils.getFriendListResult(joy("<frdList><user><userId>7</userId><online>1</online>"
				+ "<userName>bob</userName><nickName>Bobby</nickName></user><user><userId>8</userId><online>0</online>"
				+ "<userName>9lives</userName></user></frdList>"));
		// Each user element becomes one friend, even the second one, which has no nickName.
		assertEquals(2, friends.getFriends().size());
		assertEquals("Bobby", friends.getFriends().get(0).getNickName());
		assertEquals("1", friends.getFriends().get(0).getOnline());
		// letter heads for the friend list: upper-cased first letter, "#" when not A-Z
		assertEquals("B", friends.getFriends().get(0).getSortLetters());
		assertEquals("#", friends.getFriends().get(1).getSortLetters());

		String track = XMLUtils.createContactsConcernRequestXML("S1", new ArrayList<Integer>(Arrays.asList(7, 9)));
		// Ids are listed in the order given inside one list element.
		assertTrue(track.contains("<list><id>7</id><id>9</id></list>"));
		// An empty id list yields an empty string rather than a request.
		assertEquals("", XMLUtils.createContactsConcernRequestXML("S1", new ArrayList<Integer>()));
		ArrayList<UserState> states = XMLUtils.parseUserState(joy("<list><item><userID>7</userID><status>1</status></item>"
				+ "<item><userID>9</userID><status>0</status></item></list>"));
		assertEquals(2, states.size());
		// userID is parsed to an int, and status 1 maps to STATE_ONLINE.
		assertEquals(9, states.get(1).getUserId());
		assertEquals(UserState.STATE_ONLINE, states.get(0).getUserState());

		// This reply uses capitalised tag names (UserInfo, NickName).
		assertEquals("Li", XMLUtils.getUserInfo(joy("<UserInfo><UserID>7</UserID><UserName>li</UserName><NickName>Li</NickName>"
				+ "<Status>1</Status></UserInfo>")).getNickName());

		ContactInfo contact = XMLUtils.getContactInfoResult(joy("<result>1</result><userName>Wang</userName><mobile>139</mobile>"
				+ "<email>w@mail.example</email><company>ACME</company><postalCode>100000</postalCode>"));
		assertTrue(contact.isSuccess());
		// The single mobile and email values come back as one-element lists.
		assertEquals("139", contact.getPhoneList().get(0).number);
		assertEquals("w@mail.example", contact.getEmail().get(0).email);
		// The backup request carries the contact's fields under the given session id.
		String backup = XMLUtils.backupContactsXML(contact, "S77");
		assertEquals("backupFriend", el(backup, "cmd"));
		assertEquals("S77", el(backup, "sessionID"));
		assertEquals("139", el(backup, "mobile"));
		assertEquals("ACME", el(backup, "company"));
		assertEquals("restoreFriend", el(XMLUtils.createHuanyuanContactsXML("S77"), "cmd"));

		User notices = NewFriedDate.getLoginResult(joy("<sessionID>S1</sessionID><result>1</result><bulletin><fromID>7</fromID>"
				+ "<toID>8</toID><bulletinType>1</bulletinType><msg>add me</msg></bulletin><bulletin><fromID>9</fromID></bulletin>"));
		assertTrue(notices.isSuccess());
		// Each bulletin element gives one entry, including the second one, which has only fromID.
		assertEquals(2, notices.getNewfriend().size());
		assertEquals("add me", notices.getNewfriend().get(0).getMsg());
		assertEquals("9", notices.getNewfriend().get(1).getFromID());
	}

	@Test
	public void departmentsGroupsAndMembers() {
		// The department request asks for the root, parentID 0.
		assertEquals("0", el(XMLUtils.createDepartmentRequestXML("S1"), "parentID"));
		DepartmentResult result = XMLUtils.getDepartmentResult(joy("<sessionID>5</sessionID><result>1</result>"
				+ "<depart><id>1</id><name>HQ</name><parentId>0</parentId></depart>"
				+ "<depart><id>2</id><name>Sales</name><parentId>1</parentId></depart>"
				+ "<depart><id>3</id><name>East</name><parentId>2</parentId></depart>"));
		assertEquals(3, result.getDepartments().size());
		ArrayList<Department> tree = new ArrayList<Department>();
		// rankDeparts nests the flat list under parent 0: only HQ sits at the top, Sales goes
		// under HQ and East under Sales.
		XMLUtils.rankDeparts(result.getDepartments(), tree, 0);
		assertEquals(1, tree.size());
		assertEquals("Sales", tree.get(0).getSubDepartList().get(0).getDepartmentName());
		// getIndicateDepart searches the whole tree by id, finding East two levels down;
		// getDepartParent then returns its direct parent.
		assertEquals("East", XMLUtils.getIndicateDepart(tree, 3).getDepartmentName());
		assertEquals("Sales", XMLUtils.getDepartParent(tree, XMLUtils.getIndicateDepart(tree, 3)).getDepartmentName());

		Department members = XMLUtils.getDepartment(joy("<departID>2</departID><result>1</result><group><member><userID>7</userID>"
				+ "<userName>bob</userName><nickName>Bob</nickName></member></group>"));
		assertEquals(2, members.getDepartmentId());
		// In a department member, getName returns userName ("bob").
		assertEquals("bob", members.getUsers().get(0).getName());
		assertEquals("departMember", XMLUtils.getCMD(XMLUtils.createDepartmentMemberRequestXML(5, 2)));

		GroupResult groups = XMLUtils.getGroupResult(joy("<result>1</result><list><group><groupID>11</groupID><name>Team</name>"
				+ "<creatorID>7</creatorID><type>1</type><theme>t</theme></group></list>"));
		assertTrue(groups.isSuccess());
		assertEquals(11, groups.getGroups().get(0).getGroupId());
		assertEquals(7, groups.getGroups().get(0).getCreatorID());

		GroupMemberResult gm = XMLUtils.getGroupMemberResult(joy("<result>1</result><list><member><id>7</id><userName>bob</userName>"
				+ "<nickName>Bob</nickName><type>creator</type></member><member><id>8</id><type>member</type></member></list>"));
		assertEquals(2, gm.getGroupMember().size());
		// A member's id element is read by getCreatorID, as text, for every member.
		assertEquals("7", gm.getGroupMember().get(0).getCreatorID());
		assertEquals("creator", gm.getGroupMember().get(0).getType());

		Group group = XMLUtils.getGroup(joy("<groupID>11</groupID><result>1</result><list><member><id>7</id><type>creator</type>"
				+ "<userName>bob</userName><nickName>Bob</nickName><userSig>hi</userSig></member></list>"));
		// Unlike department members, a group member's getName returns nickName ("Bob"), and
		// userSig becomes the signature.
		assertEquals("Bob", group.getUsers().get(0).getName());
		assertEquals("hi", group.getUsers().get(0).getSignature());
		assertEquals("groupMember", XMLUtils.getCMD(XMLUtils.createGroupMemberRequestXML("S1", "11")));
	}

	@Test
	public void chatHistoryAndOfflineMessages() throws Exception {
		assertEquals("fetchMsg", XMLUtils.getCMD(XMLUtils.createFetchTextMessageXML("S1")));
		assertEquals("11", el(XMLUtils.createFetchGroupTextMessageXML("S1", "11"), "groupID"));

		ChatTextMsgListResult chat = XMLUtils.getTextMsg(joy("<result>1</result><chat><item><time>t1</time><from>7</from>"
				+ "<timeStamp>ts1</timeStamp><to>8</to><msg>hi</msg></item><item><from>9</from><to>8</to><msg>yo</msg></item></chat>"));
		assertTrue(chat.isResult());
		// An item missing time or timeStamp is still counted; from is parsed to the int 7.
		assertEquals(2, chat.getChatTextMsg().getList().size());
		assertEquals(7, chat.getChatTextMsg().getList().get(0).getFromID());
		assertEquals("ts1", chat.getChatTextMsg().getList().get(0).getTimeStamp());

		ChatTextMsgListResult group = XMLUtils.getGroupTextMsg(joy("<result>1</result><list><group><groupid>11</groupid>"
				+ "<fromid>7</fromid><msg>all</msg></group></list>"));
		// In group text history, groupid is stored as the message's "to" value, 11.
		assertEquals(11, group.getChatTextMsg().getList().get(0).getTo());
		assertEquals("all", group.getChatTextMsg().getList().get(0).getMsg());

		List<CMessage> online = XMLUtils.getChatMessageList(joy("<chat><item><time>t1</time><from>7</from><to>8</to>"
				+ "<msg>hi</msg></item></chat>"));
		assertEquals(1, online.size());
		assertEquals(7, online.get(0).getSenderId());
		assertEquals("hi", online.get(0).getContent());
		// a picture that cannot be saved leaves no path to a missing file
		ShadowEnvironment.setExternalStorageDirectory(new File(File.createTempFile("nodir", ".tmp"), "sd").toPath());
		// The storage directory sits under a regular temp file, so it cannot be created; the
		// picture in bmpdata0 cannot be saved, and the message content stays null.
		assertNull(XMLUtils.getChatMessageList(joy("<chat><item><from>7</from><bmpdata0>AAAA</bmpdata0></item></chat>")).get(0).getContent());

		// replies read from a stream keep their Chinese text, in UTF-8 or in the encoding given
		assertEquals("<JoyIM><msg>你好</msg></JoyIM>",
				Utils.inputStreamToString2(new ByteArrayInputStream("<JoyIM><msg>你好</msg></JoyIM>tail".getBytes("UTF-8"))));
		// The two-argument form decodes with the given charset, here GBK.
		assertEquals("你好", Utils.inputStreamToString(new ByteArrayInputStream("你好".getBytes("GBK")), "GBK"));

		// group history: one message per group element, tied to its group
		List<CMessage> fg = XMLUtils.getChatMessageListFG(joy("<result>1</result><list><group><time>t1</time><userName>bob</userName>"
				+ "<fromID>7</fromID><groupId>11</groupId><msg>first</msg></group><group><fromID>8</fromID><groupId>11</groupId>"
				+ "<msg>second</msg></group></list>"));
		assertEquals(2, fg.size());
		assertEquals("bob", fg.get(0).getSenderName());
		// Each group element becomes a message whose relative id is its groupId (11), with type 2.
		assertEquals(11, fg.get(1).getRelativeId());
		assertEquals(2, fg.get(1).getType());
		assertEquals("second", fg.get(1).getContent());

		assertEquals("yo", XMLUtils.getChatMessageResult(joy("<time>t1</time><from>7</from><msg>yo</msg>")).getMessage());
		assertEquals("yo", XMLUtils.getOnlineChatMessageResult(joy("<msg>yo</msg>")).getMessage());
		ConversationData fc = XMLUtils.getConversationInfoFC(joy("<item><from>7</from><to>8</to><msg>a</msg></item>"
				+ "<item><from>7</from><to>8</to><msg>b</msg></item>"));
		// Two items between the same sender and receiver count as 2 unread, the last item's text
		// ("b") is the last message, and the type is 200; the group variant gives 201.
		assertEquals(200, fc.getConversationType());
		assertEquals(2, fc.getUnReadCnt());
		assertEquals("b", fc.getLastMessage());
		assertEquals(201, XMLUtils.getConversationInfoFG(joy("<group><fromID>7</fromID><groupId>11</groupId></group>")).getConversationType());
	}

	@Test
	public void fileShareUploadAndMeetings() throws Exception {
		assertEquals("getfilesharelist", XMLUtils.getCMD(XMLUtils.createFileListXML("S1", "7")));
		FileListResult files = XMLUtils.getFileListXml(joy("<cmd>getfilesharelist</cmd><result>1</result><filelist><group>"
				+ "<fileID>1</fileID><username>bob</username><fileName>a.txt</fileName><downNum>3</downNum></group></filelist>"));
		// The type comes from the envelope's <type>rsp</type> added by joy.
		assertEquals("rsp", files.getType());
		assertEquals("a.txt", files.getList().get(0).getFileName());

		File f = File.createTempFile("upload", ".bin");
		FileOutputStream out = new FileOutputStream(f);
		// The file holds 10 bytes, used to check the length fields below.
		out.write("0123456789".getBytes());
		out.close();
		CFileMessage msg = new CFileMessage();
		msg.setContent(f.getPath());
		msg.setFileSize(f.length());
		msg.setSenderId(7);
		msg.setReceiverId(8);
		String head = msg.createXML();
		assertEquals("imuploadreq", el(head, "cmd"));
		// The upload head carries only the file name, not the full path, and the length 10.
		assertEquals(f.getName(), el(head, "filename"));
		assertEquals("10", el(head, "filelength"));
		// Worked case: from offset 4, with at most 100 bytes per chunk, only 10 - 4 = 6 bytes
		// remain, so length is 6 and data decodes to "456789".
		String chunk = msg.createDataXML(4, 100);
		assertEquals("imuploaddata", el(chunk, "cmd"));
		assertEquals("6", el(chunk, "length"));
		assertEquals("456789", new String(Base64.decode(el(chunk, "data"), Base64.DEFAULT)));
		msg.setContent(f.getPath() + ".gone");
		// When the file path no longer exists, no chunk is built and the result is null.
		assertNull(msg.createDataXML(0, 10));

		ClassUploadReqRsp rsp = new ClassUploadReqRsp();
		rsp.parseXML(joy("<sessionID>7</sessionID><result>1</result><filename>a.bin</filename><maxlen>4096</maxlen>"
				+ "<dstid>8</dstid><filepos>10</filepos>"));
		assertEquals(4096, rsp.maxlen);
		// maxlen, dstid and filepos are parsed to ints; the reply has no file length element, so
		// fileLength stays 0.
		assertEquals(0, rsp.fileLength);
		assertEquals(8, rsp.destId);
		assertEquals(10, rsp.filePos);

		assertEquals("c1", el(XMLUtils.createMeetingListXML("S1", "c1"), "companyid"));
		MettingListResult meetings = XMLUtils.getMettingListResult(joy("<cmd>meetingList</cmd><result>1</result><list><group>"
				+ "<id>5</id><name>Weekly</name><startTime>1700000000</startTime><endTime>1700003600</endTime><type>2</type>"
				+ "</group></list>"));
		assertEquals("rsp", meetings.getType());
		assertEquals("2", meetings.getList().get(0).getType());
		// endTime is kept as a long number, while type stays the text "2".
		assertEquals(1700003600L, meetings.getList().get(0).getEndTime());

		assertEquals("5", el(XMLUtils.createMeetingMembersXML("S1", "5"), "meetingID"));
		MeetingMembersListResult members = XMLUtils.getMettingMembersResult(joy("<cmd>meetingMember</cmd><list><member>"
				+ "<memberID>7</memberID><nickName>Bob</nickName><video>1</video></member><member><memberID>8</memberID></member></list>"));
		// The second member, which has only memberID, is still listed.
		assertEquals(2, members.getList().size());
		assertEquals("Bob", members.getList().get(0).getNickName());
		assertEquals("host", XMLUtils.getMettingMembersResult(joy("<cmd>meetingMember</cmd><list><member><memberID>7</memberID>"
				+ "<type>host</type></member></list>")).getList().get(0).getType());

		InterfaceAddMeeting add = new InterfaceAddMeeting();
		add.setUserId("7");
		add.setInfo(new InterfaceAddMeeting.MeetingInfo());
		add.getInfo().setMeetingName("Weekly");
		// The add-meeting request is written with sessionID 000000. MeetingInfo values that were
		// never set appear as empty self-closing elements, here CreateorNickName.
		assertTrue(XMLUtils.createInterfaceAddMeetingXML(add).startsWith("<JoyIM><type>req</type><sessionID>000000</sessionID>"
				+ "<userId>7</userId><cmd>InterfaceAddMeeting</cmd><MeetingInfo><MeetingName>Weekly</MeetingName><CreateorNickName />"));
	}

	@Test
	public void redPacketsChatRoomsMeetingRoomsAndRegistration() {
		String send = RedUnit.sendDirRedPacketXML("S1", "8", "5.00", "60", "gift", "ts1");
		assertEquals("sendDirRedPacket", el(send, "cmd"));
		assertEquals("8", el(send, "toID"));
		// The direct red-packet reply yields its redPacketID; leftmoney is present but not
		// checked.
		assertEquals("R1", RedUnit.SendDirRedPacketResult(joy("<result>1</result><redPacketID>R1</redPacketID>"
				+ "<leftmoney>95</leftmoney>")).getRedPacketID());
		String grab = RedUnit.getGrpRedPacketXML("S1", "7", "11", "R2", "1", "ts2");
		assertEquals("7", el(grab, "fromID"));
		assertEquals("11", el(grab, "groupID"));
		assertEquals("11", RedUnit.sendGrpRedPacketResult(joy("<groupID>11</groupID><redPacketID>R2</redPacketID>")).getGroupID());
		// Each redPacket element becomes one entry, even one with only fromID.
		assertEquals(2, RedUnit.HaveGrpRedPacketBeanResults(joy("<list><redPacket><fromID>7</fromID><money>1</money></redPacket>"
				+ "<redPacket><fromID>8</fromID></redPacket></list>")).size());
		assertEquals("R3", RedUnit.getredPacketID(joy("<redPacketID>R3</redPacketID>")));

		String room = ChatroomUnit.createChatroomMessageXML("S1", "pw", "Lobby", "chat");
		assertEquals("addGroup", el(room, "cmd"));
		// These arguments produce an addGroup command with mode "10".
		assertEquals("10", el(room, "mode"));
		assertEquals("Lobby", ChatroomUnit.getChatroomListResult(joy("<list><group><groupID>21</groupID><name>Lobby</name>"
				+ "<mode>10</mode></group></list>")).get(0).getName());
		assertEquals("bob", ChatroomUnit.getJoinChatRoomBeanResult(joy("<list><member><id>7</id><userName>bob</userName>"
				+ "</member></list>")).get(0).getUserName());
		assertEquals("hello", ChatroomUnit.ChatroomlistBeanResult(joy("<fromID>7</fromID><groupID>21</groupID><msg>hello</msg>"))
				.getMsg());
		// The class element is read by getClasss.
		assertEquals("10", ChatroomUnit.ExitGroupBeanResult(joy("<fromID>7</fromID><class>10</class>")).getClasss());

		// The meeting name is placed in a MeetingName element.
		assertTrue(MeetingroomUtil.CreatmeetingroomXML("7", "Weekly", "Bob", "Plan", "h", "p").contains("<MeetingName>Weekly</MeetingName>"));
		assertEquals("Weekly", MeetingroomUtil.MeetingListBeanResults(joy("<list><group><id>5</id><name>Weekly</name>"
				+ "<startTime>2024-01-01</startTime></group></list>")).get(0).getName());
		assertEquals("1", MeetingroomUtil.MeetingMembersGropResults(joy("<list><member><memberID>7</memberID><video>1</video>"
				+ "</member></list>")).get(0).getVideo());
		assertEquals("hi", MeetingroomUtil.SendMeetingGropResults(joy("<meetingID>5</meetingID><msg>hi</msg>")).getMsg());

		String reg = RegisterBean.createRegisterRequestXML(Encode.getEncode("MD5", "secret"), "13900000000", "Al");
		assertEquals("InterfaceAddUser", el(reg, "cmd"));
		// Registration sends the digest in an element named UserPsw (capital U).
		assertEquals("5ebe2294ecd0e0f08eab7690d2a6ee69", el(reg, "UserPsw"));
		RegisterBean registered = RegisterBean.getLoginResult(joy("<sessionID>S9</sessionID><result>0</result><err>taken</err>"));
		// result 0 marks a failed registration, and err becomes the reason.
		assertFalse(registered.isSuccess());
		assertEquals("taken", registered.getReason());
	}

	@Test
	public void callAndImageRequestsGoToTheirReceiver() {
		// The receiver id is passed as an int and written as toID in the audio, video and image
		// requests.
		assertEquals("8", el(XMLUtils.createAudioMessageXML("S1", 8, "u"), "toID"));
		assertEquals("8", el(XMLUtils.createVideoMessageXML("S1", 8, "u"), "toID"));
		assertEquals("8", el(XMLUtils.createImageMessageXML("S1", 8, "img"), "toID"));
		// Only the video request sets the video flag to 1.
		assertEquals("1", el(XMLUtils.createVideoMessageXML("S1", 8, "u"), "video"));
	}

	@Test
	public void redPacketExpiryAndDownloadCommandNames() {
		// The expiry argument "60" is written as expiryTime.
		assertEquals("60", el(RedUnit.sendDirRedPacketXML("S1", "8", "5.00", "60", "gift", "ts1"), "expiryTime"));
		// The download request and data-chunk builders use the command names held in CMD.
		assertEquals(CMD.DOWNLOAD_REQ, el(XMLUtils.createDownloadFileRequestXML("S1", "a.png", "3"), "cmd"));
		assertEquals(CMD.DOWNLOAD_DATA, el(XMLUtils.createDownloadFileXML("S1", "8", "a.png", "3"), "cmd"));
	}
}
