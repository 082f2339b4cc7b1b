/*
 * Turns text laid out as '{', then entries of the form name = { key = value; ... };, then '}' and
 * end of input into a List of Spot objects, by recursive descent over Lexer tokens. A value is
 * either a single string or a parenthesised, comma-separated list. head is the last consumed
 * token, and its next chain buffers tokens already lexed; fetchKind peeks one token ahead and
 * caches its kind in lookahead until consume advances. On a token that does not fit, consume
 * throws ParseException listing the kinds recorded as expected at the current position.
 */
package com.melvolia.navigator.parser;

import android.util.Log;

import com.melvolia.navigator.db.Spot;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public final class SpotParser implements TokenSource {
	/**
	 * An empty body, '{' followed by '}', yields an empty list.
	 */
	public static List parse(final Reader reader) throws ParseException {
		final SpotParser parser = new SpotParser(reader);
		parser.consume(1);
		final List spots = new ArrayList();
		while (true) {
			switch (parser.lookahead == -1 ? parser.fetchKind() : parser.lookahead) {
					case 8: ;
					case 9: {
							spots.add(parser.parseSpot());
							break;
					}
					default: {
							// Recording the position lets a later failed consume report kinds 8
							// and 9, mask 768, as also expected here.
							parser.recoveryPositions[0] = parser.position;
							break;
					}
			}
			switch (parser.lookahead == -1 ? parser.fetchKind() : parser.lookahead) {
					case 8: ;
					case 9: {
							continue;
					}
					default: {
							parser.recoveryPositions[0] = parser.position;
							parser.consume(2);
							parser.consume(0);
							return spots;
					}
			}
		}
	}
	
	private Spot parseSpot() throws ParseException {
		final Spot spot = new Spot();
		spot.titleDe = parseString();
		consume(5);
		consume(1);
		while (true) {
			switch (lookahead == -1 ? fetchKind() : lookahead) {
					case 8: ;
					case 9: {
							final String key = parseString();
							consume(5);
							// A '(' of kind 3 starts a list value, a string starts a single value,
							// and anything else fails.
							switch (lookahead == -1 ? fetchKind() : lookahead) {
									case 3: {
											final List values = parseList();
											// Keys match case-insensitively, a repeated key
											// overwrites the earlier value, and unknown keys are
											// only logged.
											if ("Wind".equalsIgnoreCase(key)) {
												spot.wind1 = values;
												break;
											}
											if ("Wind2".equalsIgnoreCase(key)) {
												spot.wind2 = values;
												break;
											}
											if ("Extras".equalsIgnoreCase(key)) {
												spot.extras = values;
												break;
											}
											Log.d("SpotParser", "Unknown key/value pair: " + key + "=" + values.toString());
											break;
									}
									case 8: ;
									case 9: {
											final String value = parseString();
											if ("SortID".equalsIgnoreCase(key)) {
												// A value that is not a number makes parseInt or
												// parseFloat throw NumberFormatException, which this
												// method does not catch.
												spot.sortNumber = Integer.parseInt(value);
												break;
											}
											if ("SpotID".equalsIgnoreCase(key)) {
												// Keeps the text after the last dot: a.b.c gives c,
												// and a value with no dot is kept whole.
												spot.id = value.substring(value.lastIndexOf('.') + 1);
												break;
											}
											if ("WindGuruID".equalsIgnoreCase(key)) {
												spot.windGuruId = Integer.parseInt(value);
												break;
											}
											if ("Latitude".equalsIgnoreCase(key)) {
												spot.latitude = Float.parseFloat(value);
												break;
											}
											if ("Longitude".equalsIgnoreCase(key)) {
												spot.longitude = Float.parseFloat(value);
												break;
											}
											if ("Usage".equalsIgnoreCase(key)) {
												spot.usage = value;
												break;
											}
											if ("Typ".equalsIgnoreCase(key)) {
												spot.type1 = value;
												break;
											}
											if ("Typ2".equalsIgnoreCase(key)) {
												spot.type2 = value;
												break;
											}
											if ("TitleEN".equalsIgnoreCase(key)) {
												spot.titleEn = value;
												break;
											}
											Log.d("SpotParser", "Unknown key/value pair: " + key + "=" + value);
											break;
									}
									default: {
											recoveryPositions[2] = position;
											// No token has kind -1, so consume fails here and
											// throws with the kinds recorded for this position: 3,
											// 8 and 9 from mask 776.
											consume(-1);
											throw new ParseException();
									}
							}
							consume(6);
							break;
					}
					default: {
							recoveryPositions[1] = position;
							consume(2);
							consume(6);
							return spot;
					}
			}
		}
	}
	
	private String parseString() throws ParseException {
		String result = null;
		switch (lookahead == -1 ? fetchKind() : lookahead) {
				case 8: {
						result = consume(8).image;
						break;
				}
				case 9: {
						final Token token = consume(9);
						// Kind 9 text opens and closes with a quote character, so dropping the
						// first and last characters leaves only the content.
						result = token.image.substring(1, token.image.length() - 1);
						break;
				}
				default: {
						recoveryPositions[3] = position;
						consume(-1);
						throw new ParseException();
				}
		}
		return result;
	}
	
	private List parseList() throws ParseException {
		consume(3);
		final List values = new ArrayList();
		// The first element is optional, so () gives an empty list, and every further element must
		// be preceded by a ',' of kind 7.
		switch (lookahead == -1 ? fetchKind() : lookahead) {
				case 8: ;
				case 9: {
						values.add(parseString());
						break;
				}
				default: {
						recoveryPositions[4] = position;
						break;
				}
		}
		while (true) {
			switch (lookahead == -1 ? fetchKind() : lookahead) {
					case 7: {
							consume(7);
							values.add(parseString());
							break;
					}
					default: {
							recoveryPositions[5] = position;
							consume(4);
							return values;
					}
			}
		}
	}
	
	private SpotParser(Reader stream) {
		this.expectedSeqs = new ArrayList();
		this.expectedKind = -1;
		this.stream = new CharStream(stream);
		lexer = new Lexer(this.stream);
		// A placeholder head of kind 0, whose next chain receives the lexed tokens.
		head = new Token();
		lookahead = -1;
		position = 0;
		// -1 marks a choice point as not yet reached, so it matches no position in consume.
		for (int i = 0; i < 6; i++) {
			recoveryPositions[i] = -1;
		}
	}
	
	public Token head;
	public Lexer lexer;
	CharStream stream;
	public Token peek;
	private int lookahead;
	private int position;
	/**
	 * For each choice point, the consumed-token count at which its alternatives last failed to
	 * match.
	 */
	private final int[] recoveryPositions = new int[6];
	private static int[] expectedMasks;
	private List expectedSeqs;
	private int expectedKind;
	private int[] expectedTokens;
	static {
		SpotParser.expectedMasks = new int[] { 768, 768, 776, 768, 768, 128 };
	}
	
	/**
	 * Advances to the buffered or newly lexed token and returns it on a kind match; on a mismatch
	 * head is restored, but the lexed token stays buffered in head.next.
	 */
	private Token consume(final int kind) throws ParseException {
		final Token currentHead = head;
		if (head.next != null) {
			head = head.next;
		} else {
			head = head.next = lexer.nextToken();
		}
		lookahead = -1;
		if (head.kind == kind) {
			++position;
			return head;
		}
		head = currentHead;
		expectedKind = kind;
		expectedSeqs.clear();
		final boolean[] occurrenceMask = new boolean[14];
		if (expectedKind >= 0) {
			occurrenceMask[expectedKind] = true;
			expectedKind = -1;
		}
		// Adds every kind in expectedMasks[i] for each choice point whose recorded position equals
		// the current one; for example, 776 = 512 + 256 + 8 adds kinds 9, 8 and 3.
		for (int i = 0; i < 6; ++i) {
			if (recoveryPositions[i] == position) {
				for (int candidate = 0; candidate < 32; ++candidate) {
					if ((SpotParser.expectedMasks[i] & 1 << candidate) != 0x0) {
						occurrenceMask[candidate] = true;
					}
				}
			}
		}
		for (int j = 0; j < 14; ++j) {
			if (occurrenceMask[j]) {
				(expectedTokens = new int[1])[0] = j;
				expectedSeqs.add(expectedTokens);
			}
		}
		final int[][] sequences = new int[expectedSeqs.size()][];
		for (int k = 0; k < expectedSeqs.size(); ++k) {
			sequences[k] = (int[]) expectedSeqs.get(k);
		}
		throw new ParseException(head, sequences, tokenImage);
	}
	
	/**
	 * Peeks the kind after head without consuming it, lexing at most one token and keeping it as
	 * head.next.
	 */
	private int fetchKind() {
		int nextKind;
		if ((peek = head.next) == null) {
			nextKind = (head.next = lexer.nextToken()).kind;
			lookahead = nextKind;
		} else {
			nextKind = peek.kind;
			lookahead = nextKind;
		}
		return nextKind;
	}
}
