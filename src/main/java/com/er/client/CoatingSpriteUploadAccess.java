/*
 * Implemented on sprite contents, so drawing code can flag a coating sprite as seen.
 */
package com.er.client;

/** Added to sprite contents by the coating sprite mixin: drawing a coating sprite keeps its uploads running. */
public interface CoatingSpriteUploadAccess {
    void er$markCoatingSpriteVisible();
}
