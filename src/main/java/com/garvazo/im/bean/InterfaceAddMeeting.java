/*
 * Request body for creating a meeting: the creating user's id and a nested MeetingInfo with the
 * name, title, creator's display name, two passwords, start and end times, course id and room id.
 * Every field, the times included, is a String that is never parsed or checked. MettingGrop, by
 * contrast, holds its times as long values.
 */
package com.garvazo.im.bean;

public class InterfaceAddMeeting {
	private String userId;
	private MeetingInfo info;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public MeetingInfo getInfo() {
		return info;
	}

	public void setInfo(MeetingInfo info) {
		this.info = info;
	}

	/**
	 * Static nested class, so a MeetingInfo can be created without an InterfaceAddMeeting and
	 * attached later through setInfo.
	 */
	public static class MeetingInfo {
		private String meetingName;
		/**
		 * The field, getter and setter all use the spelling createorNickName, so renaming it means
		 * changing all three together.
		 */
		private String createorNickName;
		private String meetingTitle;
		/**
		 * hostPass and pass are stored separately; this class neither compares them nor validates
		 * them.
		 */
		private String hostPass;
		private String pass;
		private String startTime;
		private String endTime;
		private String courseId;
		private String roomId;

		public String getMeetingName() {
			return meetingName;
		}

		public void setMeetingName(String meetingName) {
			this.meetingName = meetingName;
		}

		public String getCreateorNickName() {
			return createorNickName;
		}

		public void setCreateorNickName(String createorNickName) {
			this.createorNickName = createorNickName;
		}

		public String getMeetingTitle() {
			return meetingTitle;
		}

		public void setMeetingTitle(String meetingTitle) {
			this.meetingTitle = meetingTitle;
		}

		public String getHostPass() {
			return hostPass;
		}

		public void setHostPass(String hostPass) {
			this.hostPass = hostPass;
		}

		public String getPass() {
			return pass;
		}

		public void setPass(String pass) {
			this.pass = pass;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getCourseId() {
			return courseId;
		}

		public void setCourseId(String courseId) {
			this.courseId = courseId;
		}

		public String getRoomId() {
			return roomId;
		}

		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}
	}
}
