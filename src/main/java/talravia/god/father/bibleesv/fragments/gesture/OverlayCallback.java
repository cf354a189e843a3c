package talravia.god.father.bibleesv.fragments.gesture;

/**
 * Callback for an overlay drawn over the bible pages. ContentBibleFragment holds one, unset,
 * and calls nothing on it.
 */
public interface OverlayCallback {
}
