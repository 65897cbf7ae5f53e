/*
 * Empty type with no fields or methods yet.
 */
package com.lanrotia.xplayer.model;

public class VideoModel {
}
