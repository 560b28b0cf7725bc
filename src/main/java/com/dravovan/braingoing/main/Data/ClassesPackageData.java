/*
 * Holds one package row as strings plus two flags. ClassesPackageAdapter reads the display strings
 * and flags, and writes isChoosen back when the row's box is ticked.
 */
package com.dravovan.braingoing.main.Data;

/**
 * One course package of the teacher, as the package list shows it.
 */
public class ClassesPackageData {

	private boolean choosenTag;
	/**
	 * Set by the row's check box, and kept even while choosenTag hides the box.
	 */
	private boolean isChoosen;
	private String type;
	private String name;
	/**
	 * Not displayed by ClassesPackageAdapter; it stays with the row data.
	 */
	private String classId;
	private String price;
	private String classType;
	private String num;
	private String grade;

	/** Whether the row shows its check box (edit mode). */
	public void setChoosenTag(boolean choosenTag) {
		this.choosenTag = choosenTag;
	}

	public boolean getChoosenTag() {
		return choosenTag;
	}

	public void setIsChoosen(boolean isChoosen) {
		this.isChoosen = isChoosen;
	}

	public boolean getIsChoosen() {
		return isChoosen;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassId() {
		return classId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getClassType() {
		return classType;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNum() {
		return num;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade() {
		return grade;
	}
}
