package se.brarafen.bookshipment.model;

import java.io.Serializable;

/**
 * Defines articles availability to the SII
 * Internal: visible to user (e.g. article used by BPOST)
 * All: visible to user and SII
 * Hidden: Not visible to user (e.g. SII only articles)
 */
public enum ArticleAvailability implements Serializable{
    INTERNAL, ALL, HIDDEN
}
