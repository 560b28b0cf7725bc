/*
 * Plain bean of six strings, each with a getter and a setter and no checks, so any value, null
 * included, is stored exactly as given. Grade and subject each appear twice, as grade and grade_id
 * and as subject and subject_id, and nothing here keeps each pair consistent, so callers must set
 * both. Unlike PPTBaseData, it is not Serializable.
 */
package com.dravovan.braingoing.main.Data;

public class PPTData {

	private String grade;
	private String subject;
	private String remark;
	private String cid;
	private String grade_id;
	private String subject_id;


	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade() {
		return grade;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCid() {
		return cid;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getSubject_id() {
		return subject_id;
	}



}
