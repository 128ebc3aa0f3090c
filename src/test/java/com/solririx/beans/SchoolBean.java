package com.solririx.beans;

/** Test bean: a row of the school table. */
public class SchoolBean extends AbstractBean {
	private long id;
	private String schName;
	private int teacherNum;

	public long getId() {
		return id;
	}

	public String getSchName() {
		return schName;
	}

	public int getTeacherNum() {
		return teacherNum;
	}
}
