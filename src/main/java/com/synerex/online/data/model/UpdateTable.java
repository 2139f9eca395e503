package com.synerex.online.data.model;

/**
 * Data of chess/updatetable. Nothing in the app reads its content yet.
 */
public class UpdateTable {
}
