package com.synerex.online.data.model;

/**
 * Data of chess/start. Nothing in the app reads its content yet.
 */
public class Start {
}
