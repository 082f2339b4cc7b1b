package com.melvolia.navigator.parser;

/**
 * Syntax error in a plist. The message names the token found, where it is, and the kinds that
 * were expected instead.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ParseException() {
	}
	
	/**
	 * currentToken is the last token consumed; the offending one is currentToken.next.
	 */
	public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
		super(message(currentToken.next, expectedTokenSequences, tokenImage));
	}
	
	private static String message(Token found, int[][] expected, String[] tokenImage) {
		StringBuilder sb = new StringBuilder("Encountered ");
		sb.append(found.kind == 0 ? tokenImage[0] : "\"" + LexException.escape(found.image) + "\"");
		sb.append(" at line ").append(found.beginLine).append(", column ").append(found.beginColumn);
		sb.append(". Was expecting ").append(expected.length == 1 ? "" : "one of: ");
		for (int i = 0; i < expected.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			for (int j = 0; j < expected[i].length; j++) {
				sb.append(j > 0 ? " " : "").append(tokenImage[expected[i][j]]);
			}
		}
		return sb.append('.').toString();
	}
}
