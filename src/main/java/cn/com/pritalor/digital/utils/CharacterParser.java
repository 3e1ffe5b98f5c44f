/*
 * Holds one shared instance, created when the class loads and returned by getInstance.
 */
package cn.com.pritalor.digital.utils;

public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
