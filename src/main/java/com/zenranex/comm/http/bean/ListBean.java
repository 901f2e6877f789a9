/*
 * Plain data pair with public fields that start null until assigned.
 */
package com.zenranex.comm.http.bean;

/** One line of file.list: the file's path and its md5. */
public class ListBean {
	public String filename;
	public String md5;
}
