/*
 * Wraps a PrintWriter so each write overload first appends the same text to the current thread's
 * HtmlBuffer and then forwards the call to the wrapped writer.
 */
package com.solririx.filter;

import java.io.PrintWriter;

public class PrintWriterProxy  extends PrintWriter{

	private PrintWriter pw = null;

	public PrintWriterProxy(PrintWriter pw) {  
		super(pw);  
		this.pw = pw;   
	}

	@Override
	public void write(int c) {
		// Only the low 16 bits of c survive the cast to char.
		char ch = (char) c;
		String s = new String(new char[] { ch });
		HtmlBuffer.addStr(s);
		pw.write(c);
	}

	@Override
	public void write(char[] buf) {
		String s = new String(buf);
		HtmlBuffer.addStr(s);
		pw.write(buf);
	}

	@Override
	public void write(String s) {
		HtmlBuffer.addStr(s);
		pw.write(s);
	}

	@Override
	public void write(char[] buf, int off, int len) {
		StringBuffer sf = new StringBuffer("");
		// size is the exclusive end: off 2 and len 3 copy buf[2], buf[3] and buf[4].
		int size = off + len;
		for (int i = off; i < size; i++) {
			sf.append(buf[i]);
		}
		String s = sf.toString();

		HtmlBuffer.addStr(s);
		pw.write(buf, off, len);
	}

	@Override
	public void write(String s, int off, int len) {
		String part = s.substring(off, off + len);
		HtmlBuffer.addStr(part);
		pw.write(s, off, len);
	}
}
