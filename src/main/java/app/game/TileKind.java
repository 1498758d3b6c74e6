package app.game;

/**
 * Possible kinds of tile labels.
 */
public enum TileKind
{
    /**
     * Reordering these constants changes their ordinal() values.
     */
    Letter,
    Emoji;
}
