/*
 * Draws a threat marker and a row of effect icons above a bar, inside a text-scaled space anchored
 * at the bar's screen position. render places both relative to the bar's top and lifts the icon
 * row further when a marker is shown. Every color passes through argb to apply the bar's opacity.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.BarContext;
import dev.bradazo.obhpbar.api.HudCanvas;

import java.util.List;

public final class MobIndicators {
  private MobIndicators() {}
  public static void render(BarContext context, HudCanvas c, MobSignals.Snapshot signals, boolean alerts, boolean effects) {
    c.push();
    try {
      c.translate(context.screenX(), context.screenY());
      // Floored at 0.5 so icons on distant, tiny bars stay legible.
      float textScale = Math.max(0.5F, context.projectedScale() * context.style().textScale());
      c.scale(textScale, textScale);
      // -27 bar units is the bar's top edge in bar space; dividing by textScale expresses it in
      // this scaled space. For example, projectedScale 0.5, scaleY 1 and textScale 0.5 give -27.
      int top = Math.round(-27.0F * context.projectedScale() * context.style().scaleY() / textScale);
      if (alerts && signals.threat() != MobSignals.Threat.NONE) alert(c, top - 16, context.opacity(), signals.threat(), context.timeNanos());
      // The icon row sits 15 units above the top, or 32 when the threat marker occupies that
      // space.
      if (effects && !signals.effects().isEmpty()) effects(c, signals.effects(), top - ((alerts && signals.threat() != MobSignals.Threat.NONE) ? 32 : 15), context.opacity());
    } finally { c.pop(); }
  }
  public static void alert(HudCanvas c, int y, float opacity, MobSignals.Threat threat, long now) {
    // One-pixel vertical bob; the sine period is 2π × 140 ms, about 0.88 s.
    int bob = (int) Math.round(Math.sin(now / 140_000_000.0) * 1.0);
    int glow = threat == MobSignals.Threat.TARGETING_YOU ? 0xFF8656 : 0xFFD36B;
    int outline = argb(0x21160E,opacity), core = argb(glow,opacity);
    // Three marks at x -7, -1 and 5, the outer two 3 px lower, each a vertical stroke with a dot
    // below and an outline.
    for (int side:new int[]{-1,0,1}) { int x=side*6-1, yy=y+Math.abs(side)*3+bob; c.fill(x-1,yy-1,x+3,yy+7,outline); c.fill(x,yy,x+2,yy+6,core); if(side!=0)c.fill(x+side,yy-1,x+side+2,yy+2,core); c.fill(x,yy,x+1,yy+2,argb(0xFFF4C1,opacity)); c.fill(x,yy+8,x+2,yy+10,outline); c.fill(x,yy+8,x+1,yy+9,core); }
  }
  public static void effects(HudCanvas c, List<MobSignals.Effect> effects, int y, float opacity) {
    // At most six icons on a 13 px pitch, plus 17 px reserved for the "+N" count, centered on x 0.
    int visible = Math.min(6,effects.size()), more=effects.size()-visible, width=visible*13+(more>0?17:0);
    for(int i=0;i<visible;i++){ MobSignals.Effect e=effects.get(i); int x=-width/2+i*13;
      c.fill(x-1,y-1,x+11,y+11,argb(0x111116,opacity*.8F)); c.texture(e.texture(),x,y,10,10,argb(0xFFFFFF,opacity)); c.fill(x,y+11,x+10,y+12,argb(e.harmful()?0xD65D53:0x87C99A,opacity));
      // Amplifier 0 is level one, so a number, amplifier + 1, is drawn only from level two up.
      if(e.amplifier()>0){ c.push(); try{c.translate(x+7,y+6); c.scale(.6F,.6F); c.text(Integer.toString(e.amplifier()+1),0,0,argb(0xFFFFFF,opacity),true);}finally{c.pop();}}
    }
    if(more>0)c.text("+"+more,-width/2+visible*13,y+2,argb(0xFFFFFF,opacity),true);
  }
  /**
   * Opacity is clamped to 0 through 1 before becoming the alpha byte; rgb must carry no alpha bits
   * of its own.
   */
  private static int argb(int rgb,float opacity){ return (Math.round(Math.max(0,Math.min(1,opacity))*255)<<24)|rgb; }
}
