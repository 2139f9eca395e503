package com.synerex.online.data.model;

/**
 * Data of chess/newtable. Nothing in the app reads its content yet.
 */
public class NewTable {
}
