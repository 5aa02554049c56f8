/*
 * Drawing surface handed to registered renderers; ObHpBarApi brackets each renderer call with push
 * and pop around it.
 */
package dev.bradazo.obhpbar.api;

public interface HudCanvas {
	int guiWidth();

	int guiHeight();

	int textWidth(String text);

	void fill(int x1, int y1, int x2, int y2, int color);

	void text(String text, int x, int y, int color, boolean shadow);

	void texture(HudTexture texture, int x, int y, int width, int height, int argb);

	void push();

	void pop();

	void translate(float x, float y);

	void scale(float x, float y);

	Object nativeGraphics();
}
