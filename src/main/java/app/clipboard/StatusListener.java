package app.clipboard;

/**
 * Told when a screen element becomes active (shown) or inactive (hidden).
 */
public interface StatusListener
{
    public void setStatus(boolean active);
}
