package com.synerex.online.data.model;

/**
 * Data of user/respondrequest. Callers only look at the envelope's status, not at this.
 */
public class RespondRequest {
}
