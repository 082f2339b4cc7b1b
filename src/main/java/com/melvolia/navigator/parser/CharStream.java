package com.melvolia.navigator.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * Character source for the Lexer, like a JavaCC SimpleCharStream. Keeps the characters of the
 * current token in a growable buffer, with the 1-based line and column of each, so the Lexer can
 * back up and take the token image. A newline ("\n", "\r" or "\r\n") starts a new line.
 */
public final class CharStream {
	private final Reader reader;
	private char[] chars = new char[64];
	private int[] lines = new int[64];
	private int[] columns = new int[64];
	// Index 0 always holds the last character before the current token (at first a placeholder
	// at line 1, column 0), so line and column counting can go on from it.
	private int pos;
	private int count = 1;
	private int tokenBegin;
	
	public CharStream(Reader reader) {
		this.reader = reader;
		lines[0] = 1;
	}
	
	/**
	 * Returns the next character, first those given back by backup. Throws IOException at end of
	 * input.
	 */
	public char readChar() throws IOException {
		if (pos + 1 < count) {
			return chars[++pos];
		}
		int c = reader.read();
		if (c == -1) {
			throw new IOException("end of input");
		}
		if (count == chars.length) {
			chars = copy(chars);
			lines = copy(lines);
			columns = copy(columns);
		}
		char prev = chars[count - 1];
		if (prev == '\n' || prev == '\r' && c != '\n') {
			lines[count] = lines[count - 1] + 1;
			columns[count] = 1;
		} else {
			lines[count] = lines[count - 1];
			columns[count] = columns[count - 1] + 1;
		}
		chars[count] = (char) c;
		pos = count++;
		return (char) c;
	}
	
	/**
	 * Starts a new token and returns its first character. At end of input the token position is
	 * that of the last character read.
	 */
	public char beginToken() throws IOException {
		// Drops what the last token used, keeping its last character at index 0.
		if (pos > 0) {
			count -= pos;
			System.arraycopy(chars, pos, chars, 0, count);
			System.arraycopy(lines, pos, lines, 0, count);
			System.arraycopy(columns, pos, columns, 0, count);
			pos = 0;
		}
		tokenBegin = pos;
		char c = readChar();
		tokenBegin = pos;
		return c;
	}
	
	/**
	 * Gives back the last amount characters read, to be read again.
	 */
	public void backup(int amount) {
		pos -= amount;
	}
	
	/**
	 * Text from the start of the token to the last character read.
	 */
	public String getImage() {
		return new String(chars, tokenBegin, pos - tokenBegin + 1);
	}
	
	public int getBeginLine() {
		return lines[tokenBegin];
	}
	
	public int getBeginColumn() {
		return columns[tokenBegin];
	}
	
	public int getEndLine() {
		return lines[pos];
	}
	
	public int getEndColumn() {
		return columns[pos];
	}
	
	private static char[] copy(char[] a) {
		char[] b = new char[a.length * 2];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}
	
	private static int[] copy(int[] a) {
		int[] b = new int[a.length * 2];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}
}
