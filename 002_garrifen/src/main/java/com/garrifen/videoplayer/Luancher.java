package com.garrifen.videoplayer;

/**
 * Has no members and holds no launch logic.
 */
public class Luancher {
}
