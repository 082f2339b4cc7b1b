/*
 * Carries one lexed token: its kind number, its text image, and its start and end line and column,
 * linked through next so the parser can buffer tokens already read.
 */
package com.melvolia.navigator.parser;

import java.io.Serializable;

public final class Token implements Serializable {
	public int kind;
	public String image;
	public int beginLine;
	public int beginColumn;
	public int endLine;
	public int endColumn;
	public Token next;
	
	@Override
	public final String toString() {
		return this.image;
	}
	
	public static Token create(final int kind, final String image) {
		return new Token(kind, image);
	}
	
	private Token(final int kind, final String image) {
		this.kind = kind;
		this.image = image;
	}
	
	public Token() {
	}
}
