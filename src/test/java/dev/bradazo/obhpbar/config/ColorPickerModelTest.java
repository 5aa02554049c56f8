/*
 * Drives ColorPickerModel with mouse events over a saturation-brightness square and the hue strip
 * below it, recording each colour the listener hears. Presses outside both areas are refused,
 * drags past the edges clamp, and a grey set by hex keeps the last hue.
 */
package dev.bradazo.obhpbar.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ColorPickerModelTest {
    @Test
    void theSquarePicksSaturationAndBrightnessTheStripPicksHueAndGreysKeepTheHue() {
        // Square 101 x 104 at (10, 20), a 6 high gap, then the 14 high hue strip.
        ColorPickerModel picker = new ColorPickerModel(10, 20, 101, 124, 0xFF0000);
        List<Integer> heard = new ArrayList<>();
        picker.setListener(heard::add);
        // x = 60 is halfway across the 100 pixels from 10 to 110, giving hue 180, cyan; the
        // release reports no new colour.
        assertTrue(picker.onMouseDown(60, 135, 0));
        assertTrue(picker.onMouseUp(60, 135, 0));
        // Halfway along the square's top row, saturation 0.5 at full brightness gives 0x80FFFF;
        // the drags then clamp to the bottom-right corner (black) and the top-left corner (white).
        assertTrue(picker.onMouseDown(60, 20, 0));
        assertTrue(picker.onMouseDrag(500, 500, 0));
        assertTrue(picker.onMouseDrag(-5, 20, 0));
        assertTrue(picker.onMouseUp(-5, 20, 0));
        // Once released, drags are refused.
        assertFalse(picker.onMouseDrag(60, 20, 0));
        assertFalse(picker.onMouseDown(60, 126, 0));
        assertFalse(picker.onMouseDown(9, 20, 0));
        assertEquals(List.of(0x00FFFF, 0x80FFFF, 0x000000, 0xFFFFFF), heard);

        // Setting the colour by hex is not reported to the listener.
        picker.setColorFromHex(0x808080);
        assertEquals(0x808080, picker.getColor());
        // The top-right corner, full saturation and brightness, uses the kept cyan hue, so the
        // grey brings back 0x00FFFF.
        assertTrue(picker.onMouseDown(110, 20, 0));
        assertEquals(List.of(0x00FFFF, 0x80FFFF, 0x000000, 0xFFFFFF, 0x00FFFF), heard);
    }
}
