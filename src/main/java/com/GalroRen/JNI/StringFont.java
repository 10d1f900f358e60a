package com.GalroRen.JNI;

/**
 * Texts of the system exit dialog.
 */
public class StringFont
{
	public static final String COMMON_QUIT = "Do you want to quit the game?";
	public static final String COMMON_GAME = "Game";
	public static final String COMMON_CANCEL = "Cancel";
	public static final String COMMON_OK = "OK";
}
