package spans;

/**
 * Marks a span over text that must keep its own look: the linkifier puts no URL links over the
 * ranges such spans cover.
 */
public interface ExistingLinkSpan {
}
