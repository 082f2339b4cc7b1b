package com.melvolia.navigator.parser;

/**
 * Printable names of the token kinds 0 to 9, as parse error messages show them.
 */
public interface TokenSource {
	String[] tokenImage = { "<EOF>", "\"{\"", "\"}\"", "\"(\"", "\")\"", "\"=\"", "\";\"", "\",\"", "<WORD>", "<STRING>" };
}
