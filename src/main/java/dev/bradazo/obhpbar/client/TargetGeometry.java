/*
 * Holds the target-box math: projecting a camera-relative box to a screen rectangle, deriving the
 * pulse from animation time, and scoring melee candidates. Rect and Pulse check their values in
 * their constructors. Any instance therefore has finite, ordered bounds, an expansion of at least
 * 1, an opacity within 0..1 and a 24-bit colour.
 */
package dev.bradazo.obhpbar.client;

import dev.bradazo.obhpbar.api.TargetBoxStyle;

import java.util.Optional;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class TargetGeometry {
    private TargetGeometry(){}

    public record Rect(float left,float top,float right,float bottom){public Rect{if(!Float.isFinite(left)||!Float.isFinite(top)||!Float.isFinite(right)||!Float.isFinite(bottom)||right<=left||bottom<=top)throw new IllegalArgumentException("Invalid projected bounds");}}
    public record Pulse(float expansion,float opacity,int color,boolean shrinking){public Pulse{if(!Float.isFinite(expansion)||expansion<1||!Float.isFinite(opacity)||opacity<0||opacity>1||color<0||color>0xFFFFFF)throw new IllegalArgumentException("Invalid target pulse");}}

    public static Pulse pulse(double phase){return pulse(phase,TargetBoxStyle.defaults());}
    /**
     * One motion period maps to t from 0 to 2π, and s=(1-cos t)/2 runs 0→1→0. At half a period t=π
     * and s=1, so expansion is 1, opacity is 1-blink and the colour is fully active. shrinking is
     * true while sin t≥0, the half where s rises and expansion falls.
     */
    public static Pulse pulse(double phase,TargetBoxStyle style){if(!Double.isFinite(phase))throw new IllegalArgumentException("Invalid animation time");var motion=style.motion();double t=phase*Math.PI*2/motion.period();float s=(float)(.5-.5*Math.cos(t));boolean shrinking=Math.sin(t)>=0;return new Pulse(1+motion.breathing()*(1-s),1-motion.blink()*s,mix(style.stroke().restColor(),style.stroke().activeColor(),s),shrinking);}
    /**
     * Blends each 8-bit channel separately with rounding, so halfway from 0x000000 to 0xFF0000
     * gives 0x800000, since 127.5 rounds to 128.
     */
    private static int mix(int from,int to,float t){int c=0;for(var shift:new int[]{16,8,0}){int a=from>>>shift&255,b=to>>>shift&255;c|=Math.round(a+(b-a)*t)<<shift;}return c;}

    // Lower is better; infinity when the target is hidden, outside the 45 degree cone or out of reach.
    public static double meleeScore(double alignment,double distSq,double reach,boolean visible,boolean current){double min=Math.cos(Math.PI/4);if(!visible||!Double.isFinite(alignment)||!Double.isFinite(distSq)||!Double.isFinite(reach)||reach<=0||distSq<0||distSq>reach*reach||alignment<min||alignment>1)return Double.POSITIVE_INFINITY;return(1-alignment)/(1-min)+.35*Math.sqrt(distSq)/reach-(current?.16:0);}

    /**
     * The bits of i pick each of the 8 corners, which are rotated into view space and
     * perspective-divided with the camera facing -z. One corner nearer than 0.08 in front, or
     * behind, rejects the whole box. Rects fully off-screen or wider or taller than twice the
     * screen are also rejected.
     */
    public static Optional<Rect> project(double x1,double y1,double z1,double x2,double y2,double z2,Quaternionf inv,float focal,int sw,int sh){if(sw<=0||sh<=0||!Float.isFinite(focal)||focal<=0)return Optional.empty();float l=Float.POSITIVE_INFINITY,t=l,r=Float.NEGATIVE_INFINITY,b=r;for(int i=0;i<8;i++){Vector3f c=new Vector3f((float)((i&1)==0?x1:x2),(float)((i&2)==0?y1:y2),(float)((i&4)==0?z1:z2));inv.transform(c);if(!c.isFinite()||c.z>=-.08F)return Optional.empty();float x=sw/2F+c.x/-c.z*focal,y=sh/2F-c.y/-c.z*focal;l=Math.min(l,x);r=Math.max(r,x);t=Math.min(t,y);b=Math.max(b,y);}if(r<=l||b<=t||r<0||l>sw||b<0||t>sh||r-l>sw*2||b-t>sh*2)return Optional.empty();return Optional.of(new Rect(l,t,r,b));}
}
