package com.melvolia.navigator.parser;

/**
 * Thrown by the Lexer when no token can start at a character. Unchecked like JavaCC's
 * TokenMgrError, but an Exception, so catch (Exception) sees it.
 */
public class LexException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public LexException(boolean eof, int line, int column, String after, char c) {
		super("Lexical error at line " + line + ", column " + column + ". Encountered: "
				+ (eof ? "<EOF> " : "\"" + escape(String.valueOf(c)) + "\" (" + (int) c + ") ")
				+ "after : \"" + escape(after) + "\"");
	}
	
	/**
	 * Backslash-escapes quotes, backslashes and control characters for a message.
	 */
	static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\t') {
				sb.append("\\t");
			} else if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < ' ') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
