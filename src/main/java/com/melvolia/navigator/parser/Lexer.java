/*
 * Splits characters from a CharStream into Tokens. nextToken first skips leading characters whose
 * bit is set in a mask. A single punctuation character becomes one of kinds 1 to 7 directly; any
 * other character goes to scanNfa, a table-driven state machine that finds the longest run it
 * accepts as kind 8 or 9. Characters read past that run are pushed back with backup, unmatched
 * input raises LexException with its line and column, and end of input becomes a kind-0 token.
 */
package com.melvolia.navigator.parser;

import java.io.IOException;
import java.io.PrintStream;

public final class Lexer implements TokenSource {
	/**
	 * Bits for characters at or above 128 in state 2: wideCharMask is indexed by the high byte,
	 * asciiCharMask by the low byte when the high byte is zero.
	 */
	static final long[] wideCharMask;
	static final long[] asciiCharMask;
	static final int[] followStates;
	/**
	 * Fixed image per token kind; null entries make makeToken take the matched text from the
	 * stream.
	 */
	public static final String[] tokenImages;
	public static final String[] lexStateNames;
	static final long[] tokenKindMask;
	static final long[] skipKindMask;
	public PrintStream debugOut;
	protected CharStream stream;
	protected char curChar;
	/**
	 * Top of the next-state half of stateStack; scanNfa alternates between the halves [0,4) and
	 * [4,8).
	 */
	int stackTop;
	/**
	 * Stamp of the stepCount at which each state was last queued, so addState queues a state at
	 * most once per character.
	 */
	private final int[] stateStamps;
	int stepCount;
	private final int[] stateStack;
	int tokenLine;
	int tokenColumn;
	/**
	 * Index of the last character of the longest match so far; matchedKind is Integer.MAX_VALUE
	 * while nothing has matched.
	 */
	int matchedLength;
	int matchedKind;
	
	public Lexer(final CharStream stream) {
		this.debugOut = System.out;
		this.stateStamps = new int[4];
		this.stateStack = new int[8];
		this.tokenLine = 0;
		this.tokenColumn = 0;
		this.stream = stream;
	}
	
	/**
	 * Records a one-character match; returning 1 as curPos with matchedLength 0 makes nextToken
	 * back up nothing.
	 */
	private int markKind(final int kind) {
		matchedKind = kind;
		matchedLength = 0;
		return 1;
	}
	
	// Runs the state machine for unquoted words and quoted strings.
	private int scanNfa(final int startPos) {
		// States from i down to startsAt form the current half being drained, and new states go to
		// the other half from stackTop.
		int startsAt = 0;
		stackTop = 4;
		int i = 1;
		stateStack[0] = 1;
		int newKind = Integer.MAX_VALUE;
		int position = startPos;
		while (true) {
			// Just before overflow, stepCount restarts one above Integer.MIN_VALUE and all stamps
			// become MIN_VALUE, which no later step equals, so stale stamps cannot block a state.
			if (++stepCount == Integer.MAX_VALUE) {
				stepCount = -2147483647;
				for (int state = 4; state-- > 0;) {
					stateStamps[state] = Integer.MIN_VALUE;
				}
			}
			charClass: {
				if (curChar < 64) {
					final long matching = 1L << curChar;
					do {
						switch (stateStack[--i]) {
								case 0: {
										if ((0x3FF600000000000L & matching) == 0x0L) {
											break;
										}
										// When several states accept at the same character, the
										// smaller kind wins, so 8 takes priority over 9.
										if (newKind > 8) {
											newKind = 8;
										}
										addState(0);
										break;
								}
								case 1: {
										if ((0x3FF600000000000L & matching) != 0x0L) {
											if (newKind > 8) {
												newKind = 8;
											}
											addState(0);
											break;
										}
										if (curChar == '\"') {
											addState(2);
											break;
										}
										break;
								}
								case 2: {
										if ((0xFFFFFFFBFFFFFFFFL & matching) != 0x0L) {
											// Staying in state 2 while also queuing state 3 lets
											// the next character either continue the run or, in
											// state 3, end it as kind 9.
											addState(2);
											addState(3);
											break;
										}
										break;
								}
								case 3: {
										if (curChar == '\"' && newKind > 9) {
											newKind = 9;
											break;
										}
										break;
								}
						}
					} while (i != startsAt);
					break charClass;
				}
				if (curChar < 128) {
					// Selects bit curChar - 64 of the mask.
					final long matching = 1L << (curChar & 0x3F);
					do {
						switch (stateStack[--i]) {
								// The empty case falls through, so states 0 and 1 share the test
								// below.
								case 0: ;
								case 1: {
										if ((0x7FFFFFE87FFFFFEL & matching) != 0x0L) {
											if (newKind > 8) {
												newKind = 8;
											}
											addState(0);
											break;
										}
										break;
								}
								case 2: {
										addStates(0);
										break;
								}
						}
					} while (i != startsAt);
					break charClass;
				}
				// For example, for U+00E9 the high byte is 0, so bit 233 & 63 = 41 of
				// asciiCharMask[233 >> 6 = 3] is tested.
				final int hiByte = curChar >> 8;
				final int highIndex = hiByte >> 6;
				final long highBit = 1L << (hiByte & 0x3F);
				final int lowIndex = (curChar & 0xFF) >> 6;
				final long lowBit = 1L << (curChar & 0x3F);
				do {
					switch (stateStack[--i]) {
							case 2: {
									if (((hiByte != 0) ? ((Lexer.wideCharMask[highIndex] & highBit) != 0x0L) : ((Lexer.asciiCharMask[lowIndex] & lowBit) != 0x0L))) {
										addStates(0);
										break;
									}
									break;
							}
					}
				} while (i != startsAt);
			}
			// Each position where a kind accepts overwrites the match, so the last one, the
			// longest, survives.
			if (newKind != Integer.MAX_VALUE) {
				matchedKind = newKind;
				matchedLength = position;
				newKind = Integer.MAX_VALUE;
			}
			++position;
			i = stackTop;
			stackTop = startsAt;
			startsAt = 4 - startsAt;
			// No state was queued for the next character, so the scan ends and the count of
			// characters read becomes nextToken's curPos.
			if (i == startsAt) {
				return position;
			}
			try {
				curChar = stream.readChar();
			} catch (IOException e) {
				return position;
			}
		}
	}
	
	/**
	 * Uses the fixed image from tokenImages where one exists, otherwise the stream's current text,
	 * and stamps the stream's begin and end line and column.
	 */
	private Token makeToken() {
		Token t = null;
		String curTokenImage = Lexer.tokenImages[matchedKind];
		if (curTokenImage == null) {
			curTokenImage = stream.getImage();
		}
		final int curTokenLastLine = stream.getEndLine();
		final int curTokenLastColumn = stream.getEndColumn();
		final int curTokenFirstLine = stream.getBeginLine();
		final int curTokenFirstColumn = stream.getBeginColumn();
		t = Token.create(matchedKind, curTokenImage);
		t.endLine = curTokenLastLine;
		t.beginLine = curTokenFirstLine;
		t.endColumn = curTokenLastColumn;
		t.beginColumn = curTokenFirstColumn;
		return t;
	}
	
	public final Token nextToken() {
		while (true) {
			try {
				curChar = stream.beginToken();
			} catch (IOException e) {
				matchedKind = 0;
				return makeToken();
			}
			try {
				stream.backup(0);
				while (curChar <= ' ' && (0x100002600L & 1L << curChar) != 0x0L) {
					curChar = stream.beginToken();
				}
			} catch (IOException ex) {
				// Input ended while skipping; the loop retries, and a failing beginToken then
				// returns the kind-0 token.
				continue;
			}
			matchedKind = Integer.MAX_VALUE;
			matchedLength = 0;
			int curPos = 0;
			switch (curChar) {
					case '(': {
							curPos = markKind(3);
							break;
					}
					case ')': {
							curPos = markKind(4);
							break;
					}
					case '=': {
							curPos = markKind(5);
							break;
					}
					case ',': {
							curPos = markKind(7);
							break;
					}
					case ';': {
							curPos = markKind(6);
							break;
					}
					case '{': {
							curPos = markKind(1);
							break;
					}
					case '}': {
							curPos = markKind(2);
							break;
					}
					default: {
							curPos = scanNfa(0);
							break;
					}
			}
			// Nothing matched: one more character is read only to learn whether input ended, which
			// moves the reported position past curChar, before LexException is thrown.
			if (matchedKind == Integer.MAX_VALUE) {
				int error_line = stream.getBeginLine();
				int error_column = stream.getBeginColumn();
				boolean EOFSeen = false;
				String error_after = null;
				try {
					stream.readChar();
					stream.backup(1);
				} catch (IOException e) {
					EOFSeen = true;
					error_after = ((curPos <= 1) ? "" : stream.getImage());
					if (curChar == '\n' || curChar == '\r') {
						error_line++;
						error_column = 0;
					} else {
						error_column++;
					}
				}
				if (!EOFSeen) {
					stream.backup(1);
					error_after = ((curPos <= 1) ? "" : stream.getImage());
				}
				throw new LexException(EOFSeen, error_line, error_column, error_after, curChar);
			}
			// Returns characters read past the longest match; if the scan stopped with curPos 4
			// and the last accepted character at index 2, one character is backed up.
			if (matchedLength + 1 < curPos) {
				stream.backup(curPos - matchedLength - 1);
			}
			// Only kinds with a bit in tokenKindMask are returned, and any other kind is dropped
			// so the loop scans again; for kind 9, word 0 holds bit 9 of 1023, which is set.
			if ((Lexer.tokenKindMask[matchedKind >> 6] & 1L << (matchedKind & 0x3F)) != 0x0L) {
				return makeToken();
			}
		}
	}
	
	private void addState(final int i) {
		if (stateStamps[i] != stepCount) {
			stateStack[stackTop++] = i;
			stateStamps[i] = stepCount;
		}
	}
	
	/**
	 * Pushes followStates[i] through followStates[1] with no stamp check; from 0 that is states 2
	 * and 3.
	 */
	private void addStates(int i) {
		do {
			stateStack[stackTop++] = Lexer.followStates[i];
		} while (i++ != 1);
	}
	
	static {
		wideCharMask = new long[] { -2L, -1L, -1L, -1L };
		asciiCharMask = new long[] { 0L, 0L, -1L, -1L };
		followStates = new int[] { 2, 3 };
		tokenImages = new String[] { "", "{", "}", "(", ")", "=", ";", ",", null, null, null, null, null, null };
		lexStateNames = new String[] { "DEFAULT" };
		tokenKindMask = new long[] { 1023L };
		skipKindMask = new long[] { 15360L };
	}
}
