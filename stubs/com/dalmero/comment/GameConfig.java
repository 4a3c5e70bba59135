/*
 * Stand-in for the switches of the maker's game sign-in/pay SDK, which no registry serves.
 */
package com.dalmero.comment;

public class GameConfig {
    public static boolean IS_H5_GAME;
    public static boolean IS_OAID_OPEN;
}
