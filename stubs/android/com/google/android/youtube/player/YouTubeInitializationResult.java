/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult, which is not on Maven
 * Central; the app only receives it in the failure callback.
 */
package com.google.android.youtube.player;

public class YouTubeInitializationResult {
}
