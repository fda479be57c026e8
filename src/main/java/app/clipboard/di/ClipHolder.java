/*
 * Mutable box for one Clip. getClip returns null until setClip is called.
 */
package app.clipboard.di;

import app.chat.json.Clip;

public final class ClipHolder {
  private Clip clip;

  public final void setClip(Clip clip) {
    this.clip = clip;
  }

  public final Clip getClip() {
    return clip;
  }
}
