package com.melvolia.navigator.parser;

import com.melvolia.navigator.db.Directory;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Recursive-descent parser for a bundle's directory.plist, `{ entry* } EOF`, where an entry is
 * `name = { (key = value ;)* } ;` and a value is a word, a quoted string or a parenthesised comma
 * list, as in the spots file.
 */
public final class DirectoryPlistParser implements TokenSource {
	private final Lexer lexer;
	// The last token consumed; head.next is the one-token lookahead.
	private Token head = new Token();
	
	private DirectoryPlistParser(Reader reader) {
		lexer = new Lexer(new CharStream(reader));
	}
	
	public static List<Directory> parse(Reader reader) throws ParseException {
		final DirectoryPlistParser parser = new DirectoryPlistParser(reader);
		parser.consume(1);
		final List<Directory> directories = new ArrayList<Directory>();
		while (parser.atString()) {
			directories.add(parser.parseDirectory());
		}
		parser.consume(2, 8, 9);
		parser.consume(0);
		return directories;
	}
	
	/**
	 * Known keys fill the fields; any other key is kept in attributes. Numbers are parsed as in
	 * SpotParser, so a bad one throws NumberFormatException.
	 */
	private Directory parseDirectory() throws ParseException {
		final Directory directory = new Directory();
		directory.title = parseString();
		consume(5);
		consume(1);
		while (atString()) {
			final String key = parseString();
			consume(5);
			final String value;
			if (peek() == 3) {
				value = parseList();
			} else if (atString()) {
				value = parseString();
			} else {
				throw expected(3, 8, 9);
			}
			consume(6);
			if ("Category".equalsIgnoreCase(key)) {
				directory.category = value;
			} else if ("CategorySort".equalsIgnoreCase(key)) {
				directory.categorySort = Integer.parseInt(value);
			} else if ("SortID".equalsIgnoreCase(key)) {
				directory.sortNumber = Integer.parseInt(value);
			} else if ("Image".equalsIgnoreCase(key)) {
				directory.url = value;
			} else if ("Latitude".equalsIgnoreCase(key)) {
				directory.lat = Float.parseFloat(value);
			} else if ("Longitude".equalsIgnoreCase(key)) {
				directory.lng = Float.parseFloat(value);
			} else {
				directory.attributes.put(key, value);
			}
		}
		consume(2, 8, 9);
		consume(6);
		return directory;
	}
	
	/**
	 * A word, or a quoted string without its quotes.
	 */
	private String parseString() throws ParseException {
		if (peek() == 9) {
			final String image = consume(9).image;
			return image.substring(1, image.length() - 1);
		}
		return consume(8, 9).image;
	}
	
	/**
	 * `( [value (, value)*] )`, returned joined with ", ".
	 */
	private String parseList() throws ParseException {
		consume(3);
		final StringBuilder values = new StringBuilder();
		if (peek() != 4) {
			if (!atString()) {
				throw expected(4, 8, 9);
			}
			values.append(parseString());
			while (peek() == 7) {
				consume(7);
				values.append(", ").append(parseString());
			}
		}
		consume(4, 7);
		return values.toString();
	}
	
	private boolean atString() {
		return peek() == 8 || peek() == 9;
	}
	
	private int peek() {
		if (head.next == null) {
			head.next = lexer.nextToken();
		}
		return head.next.kind;
	}
	
	/**
	 * Consumes a token of the given kind. Otherwise throws, listing it and the alternatives the
	 * caller would also have accepted at this point.
	 */
	private Token consume(int kind, int... alternatives) throws ParseException {
		if (peek() != kind) {
			final int[] kinds = new int[alternatives.length + 1];
			kinds[0] = kind;
			System.arraycopy(alternatives, 0, kinds, 1, alternatives.length);
			throw expected(kinds);
		}
		head = head.next;
		return head;
	}
	
	private ParseException expected(int... kinds) {
		final int[][] sequences = new int[kinds.length][];
		for (int i = 0; i < kinds.length; i++) {
			sequences[i] = new int[] { kinds[i] };
		}
		return new ParseException(head, sequences, tokenImage);
	}
}
