/*
 * Declares track-control callbacks: previous, pause, play and next.
 */
package com.wellelin.al8aleez;

public interface Playable {
    void onTrackPrev();

    void onTrackPause();

    void onTrackPlay();

    void onTrackNext();
}
