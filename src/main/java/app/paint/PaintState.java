package app.paint;

import app.graphics.Canvas;

public class PaintState {
  /**
   * -1 means unset; reset and apply skip the draw colour call when no filter has been chosen.
   */
  private int colorFilterId = -1;
  private int shaderId = -1;

  public void setColorFilterId(int colorFilterId) {
    this.colorFilterId = colorFilterId;
  }

  public void reset(Canvas canvas) {
    if (this.colorFilterId != -1) {
      canvas.setDrawColor(-1);
    }
    // The shader is always cleared, even when no shader id was ever set.
    canvas.setShader(-1);
  }

  public void apply(Canvas canvas) {
    if (this.colorFilterId != -1) {
      canvas.setDrawColor(this.colorFilterId);
    }
    canvas.setShader(this.shaderId);
  }

  public void setShaderId(int shaderId) {
    this.shaderId = shaderId;
  }
}
