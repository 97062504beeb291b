// Replacement for the update plugin org.lzh.framework.updatepluginlib (no registry serves it): only the members the app calls.
package org.lzh.framework.updatepluginlib.model;

/**
 * Turns the body fetched from the configured url into an Update, or null when there is none.
 */
public interface UpdateParser {
    Update parse(String response);
}
