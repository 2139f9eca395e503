package com.synerex.online.data.model;

/**
 * The black player of a table: the same fields as the red one.
 */
public class UserBlack extends UserRed {
}
