/*
 * Builds the settings UI: a landing panel, a searchable and paged list of entity types, an editor
 * for either the global defaults or one mob's profile, and a color dialog with a picker and a hex
 * field. Each screen is opened through ScreenAccess.set and receives its opener as parent. The
 * editor reads and writes through BarConfig.get(), directly for globals or through the mob's
 * MobProfile. The color dialog writes live through a setter callback and runs a rollback on close
 * unless Done accepted a value. Most state changes call rebuildWidgets, so page, tab, query and
 * toggle state live in fields that init reads back.
 */
package dev.bradazo.obhpbar.config;

import dev.bradazo.obhpbar.api.BarContext;
import dev.bradazo.obhpbar.api.BarStyle;
import dev.bradazo.obhpbar.api.HudCanvas;
import dev.bradazo.obhpbar.api.MobGroup;
import dev.bradazo.obhpbar.client.DefaultBarDesign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Configuration screen for global defaults and per-mob profiles */
public final class BarConfigScreen extends SettingsPanel {
    public BarConfigScreen(Screen parent) {
        super(parent, "OB HP Bar", "Global defaults and individual mob profiles");
    }

    @Override
    protected void init() {
        int x = panelX() + 16;
        int y = panelY() + 64;
        int w = panelWidth() - 32;

        // A null entity type makes the Editor work on the global defaults instead of one mob's
        // profile.
        button(x, y, w, "Global settings", () -> ScreenAccess.set(new Editor(this, null)), StudioTheme.Role.PRIMARY);
        button(x, y + 32, w, "Individual mobs", () -> ScreenAccess.set(new MobBrowser(this)), StudioTheme.Role.NORMAL);
        // Done is anchored 28 pixels above the panel bottom, so it moves with the panel height
        // while the two upper buttons stay fixed below the top.
        button(x, panelBottom() - 28, w, "Done", this::onClose, StudioTheme.Role.NORMAL);
    }

    @Override
    protected void content(HudCanvas canvas, int mx, int my, float delta) {
        // On panels shorter than 240 the hint and the preview are skipped entirely, since the
        // preview is placed at a fixed 190 below the panel top.
        if (panelHeight() < 240) return;
        canvas.text(StudioTheme.fit("Each mob inherits global values until you customize it.", panelWidth() - 32),
            panelX() + 16, panelY() + 132, StudioTheme.MUTED, false);

        // The scale grows with the usable width and is capped at 1. A 182-wide panel gives 150/150
        // = 1, and a 107-wide panel gives 75/150 = 0.5. preview clamps it further to the bar's
        // size.
        preview(canvas, BarConfig.get(), "Global preview", panelX() + panelWidth() / 2, panelY() + 190,
            Math.min(1.0f, (panelWidth() - 32) / 150.0f));
    }

    /**
     * Lists entity types filtered by the search text and by the customized toggle, a page of
     * rowCount entries at a time. Each row has a portrait drawn in content and a button that opens
     * that mob's Editor.
     */
    public static final class MobBrowser extends SettingsPanel {
        private record Entry(String id, String name, EntityType<?> type, MobPortrait portrait) {}

        private final List<Entry> entries = new ArrayList<>();
        /**
         * The filtered view of entries. filter replaces it at the start of every init.
         */
        private List<Entry> visible = List.of();
        private String query = "";
        /**
         * The search box's cursor position, saved so a rebuilt box puts the next typed character
         * in the same place.
         */
        private int cursor;
        private int page;
        /**
         * When true, only types for which BarConfig reports a profile are listed.
         */
        private boolean customized;

        /**
         * False when nothing is visible. Calling available on each portrait may create preview
         * entities as a side effect.
         */
        public boolean previewsAvailable() {
            return !this.visible.isEmpty() && this.visible.stream().allMatch(entry -> entry.portrait.available());
        }

        public MobBrowser(Screen parent) {
            super(parent, "Individual mobs", "Choose a mob to customize; others use global defaults");
            // Every registered type gets a MobPortrait. For MISC types, isLivingType creates an
            // entity to test whether it is living, and this only succeeds while a client level is
            // loaded.
            BuiltInRegistries.ENTITY_TYPE.forEach(type -> {
                String id = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
                MobPortrait portrait = new MobPortrait(type);
                // The kept types are those outside MISC, MISC types whose created entity is
                // living, and the four ids named here.
                if (type.getCategory() != MobCategory.MISC || portrait.isLivingType()
                    || Set.of("minecraft:villager", "minecraft:wandering_trader",
                    "minecraft:iron_golem", "minecraft:snow_golem").contains(id)) {
                    entries.add(new Entry(id, type.getDescription().getString(), type, portrait));
                }
            });
            // Sorted by display name, with the registry id breaking ties between equal names.
            entries.sort(Comparator.comparing(Entry::name).thenComparing(Entry::id));
        }

        /**
         * Each row takes 36 pixels after 130 are reserved for the header and footer, with at least
         * one row. A height of 310 gives 180 / 36 = 5 rows.
         */
        private int rowCount() {
            return Math.max(1, (panelHeight() - 130) / 36);
        }

        /**
         * The query is lowercased and matched as a substring of either the id or the lowercased
         * display name. An empty query matches every entry that passes the customized filter.
         */
        private void filter() {
            String search = query.toLowerCase(Locale.ROOT);
            visible = entries.stream()
                .filter(entry -> (!customized || BarConfig.get().hasProfile(entry.id))
                    && (entry.id.contains(search) || entry.name.toLowerCase(Locale.ROOT).contains(search)))
                .toList();
            // Clamps page to the last existing page. With 11 visible and 5 rows, (11 - 1) / 5 = 2,
            // so the pages are 0 to 2. With nothing visible, -1 / 5 truncates to 0.
            page = Math.max(0, Math.min(page, Math.max(0, (visible.size() - 1) / rowCount())));
        }

        @Override
        protected void init() {
            // filter runs first because the row buttons and the page buttons below depend on the
            // new visible list and the clamped page.
            filter();
            int x = panelX() + 14;
            int y = panelY() + 47;
            int w = panelWidth() - 28;
            // The search box is 110 narrower than the row, which leaves room for the 104-wide mode
            // button and a 6-pixel gap.
            EditBox search = new EditBox(font, x, y, w - 110, 20, Component.literal("Search mobs by name or ID"));
            search.setMaxLength(128);
            // The query and cursor live in fields because rebuildWidgets replaces this box.
            // Restoring both keeps the typed text and where the next character goes.
            search.setValue(query);
            search.moveCursorTo(cursor, false);
            // The responder is installed after setValue, so restoring the query does not fire it
            // and start another rebuild. Each edit returns to page 0 and rebuilds, and that
            // rebuild filters again.
            search.setResponder(value -> {
                query = value;
                cursor = search.getCursorPosition();
                page = 0;
                rebuildWidgets();
            });
            addRenderableWidget(search);
            button(x + w - 104, y, 104, customized ? "Customized" : "All mobs", () -> {
                customized = !customized;
                page = 0;
                rebuildWidgets();
            }, customized ? StudioTheme.Role.SELECTED : StudioTheme.Role.NORMAL);

            // The row at index page * rowCount + row is shown. With 5 rows, page 2 shows entries
            // 10 to 14, and the loop stops early at the end of the list.
            for (int row = 0; row < rowCount(); row++) {
                int index = page * rowCount() + row;
                if (index >= visible.size()) break;
                Entry entry = visible.get(index);
                // The button is shifted 38 pixels right to leave the 32-wide portrait slot free.
                // Names of mobs that have a profile get a trailing asterisk.
                button(x + 38, y + 29 + row * 36, w - 38, 30,
                    entry.name + (BarConfig.get().hasProfile(entry.id) ? "  *" : ""),
                    () -> ScreenAccess.set(new Editor(this, entry.type)), StudioTheme.Role.NORMAL);
            }

            int bottom = panelBottom() - 28;
            Button previous = button(x, bottom, 38, "<", () -> {
                page--;
                rebuildWidgets();
            }, StudioTheme.Role.NORMAL);
            previous.active = page > 0;
            Button next = button(x + 44, bottom, 38, ">", () -> {
                page++;
                rebuildWidgets();
            }, StudioTheme.Role.NORMAL);
            // Next is enabled only if the next page would begin inside the list. With 5 rows and
            // exactly 5 visible, 5 < 5 is false.
            next.active = (page + 1) * rowCount() < visible.size();
            button(x + w - 90, bottom, 90, "Back", this::onClose, StudioTheme.Role.NORMAL);
            setInitialFocus(search);
        }

        @Override
        protected void content(HudCanvas canvas, int mx, int my, float delta) {
            int x = panelX() + 14;
            // This y is panelY + 76, which matches the row buttons' y of 47 + 29, so each portrait
            // lines up beside its button.
            int y = panelY() + 76;
            for (int row = 0; row < rowCount(); row++) {
                int index = page * rowCount() + row;
                if (index >= visible.size()) break;
                Entry entry = visible.get(index);
                canvas.fill(x, y + row * 36, x + 32, y + row * 36 + 30, StudioTheme.PANEL);
                entry.portrait.draw(canvas, x, y + row * 36, 32, 30, mx, my);
            }
            // The page total is a ceiling division. 11 visible with 5 rows gives (11 + 4) / 5 = 3
            // pages.
            canvas.text(visible.isEmpty() ? "No matching mobs" :
                    ((page + 1) + " / " + Math.max(1, (visible.size() + rowCount() - 1) / rowCount())
                        + " | " + visible.size() + " mobs"),
                x + 92, panelBottom() - 22, StudioTheme.MUTED, false);
            if (visible.isEmpty()) {
                canvas.text("Try another name or registry ID.", x, y + 10, StudioTheme.MUTED, false);
            }
        }
    }

    /**
     * Edits one Setting.Group at a time in a two-column grid that is paged by rows. A null typeId
     * means the global defaults. Otherwise each control edits an override in the mob's profile and
     * gets a "G" button that drops the override.
     */
    public static final class Editor extends SettingsPanel {
        private final String typeId;
        private final String name;
        private final MobPortrait portrait;
        private Setting.Group group = Setting.Group.BAR;
        private int page;

        /**
         * Always true for the global editor, since it has no portrait.
         */
        public boolean previewAvailable() {
            return portrait == null || portrait.available();
        }

        public Editor(Screen parent, EntityType<?> type) {
            super(parent, type == null ? "Global settings" : type.getDescription().getString(),
                type == null ? "Defaults for every mob" : "Individual values override global defaults");
            this.typeId = type == null ? null : BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
            this.name = type == null ? "Global preview" : type.getDescription().getString();
            this.portrait = type == null ? null : new MobPortrait(type);
        }

        private MobProfile profile() {
            return BarConfig.get().profile(typeId);
        }

        /**
         * For a mob, the profile returns its override if one exists and otherwise the current
         * global value. The control therefore always shows the value that is in effect.
         */
        private double value(Setting setting) {
            return typeId == null ? setting.read(BarConfig.get()) : profile().value(setting, BarConfig.get());
        }

        /**
         * For a mob, the value is stored as an override through MobProfile.set, which validates it
         * first. Any write from this editor therefore turns an inherited setting into a custom
         * one.
         */
        private void write(Setting setting, double value) {
            if (typeId == null) setting.write(BarConfig.get(), value);
            else profile().set(setting, value);
        }

        /**
         * Panels at least 540 wide reserve 150 pixels on the left for the portrait and the live
         * preview, and the controls shift right by the same amount.
         */
        private boolean sidebar() {
            return panelWidth() >= 540;
        }

        private int controlsX() {
            return panelX() + 14 + (sidebar() ? 150 : 0);
        }

        private int controlsWidth() {
            return panelWidth() - 28 - (sidebar() ? 150 : 0);
        }

        /**
         * Each row takes 34 pixels after 108 are reserved, with at least one row. A height of 244
         * gives 136 / 34 = 4 rows, which is 8 settings per page.
         */
        private int rows() {
            return Math.max(1, (panelHeight() - 108) / 34);
        }

        /**
         * Returns the settings of the current tab, in enum declaration order.
         */
        private List<Setting> settings() {
            return Arrays.stream(Setting.values()).filter(setting -> setting.group == group).toList();
        }

        @Override
        protected void init() {
            int x = controlsX();
            int w = controlsWidth();
            int y = panelY() + 74;
            // The tabs split the control width evenly, and each button is 3 pixels narrower so
            // there is a gap between them.
            int tabWidth = w / Setting.Group.values().length;
            for (Setting.Group tab : Setting.Group.values()) {
                button(x + tab.ordinal() * tabWidth, panelY() + 47, tabWidth - 3, tab.label, () -> {
                    group = tab;
                    page = 0;
                    rebuildWidgets();
                }, tab == group ? StudioTheme.Role.SELECTED : StudioTheme.Role.NORMAL);
            }

            List<Setting> settings = settings();
            int count = rows() * 2;
            // Keeps page inside the current group after a resize or a tab switch. An empty group
            // gives -1 / count, which truncates to 0.
            page = Math.max(0, Math.min(page, (settings.size() - 1) / count));
            int columnWidth = (w - 8) / 2;
            for (int i = 0; i < count; i++) {
                int index = page * count + i;
                if (index >= settings.size()) break;
                Setting setting = settings.get(index);
                // Even indices go in the left column and odd indices in the right. i / 2 picks the
                // row, so i = 5 lands in the right column, third row.
                int cx = x + i % 2 * (columnWidth + 8);
                int cy = y + i / 2 * 34;
                // Per-mob controls give up 26 pixels for the 22-wide "G" button and its 4-pixel
                // gap.
                int controlWidth = columnWidth - (typeId == null ? 0 : 26);
                String label = setting.label + ": " + setting.display(value(setting));
                if (setting.kind == Setting.Kind.TOGGLE) {
                    button(cx, cy, controlWidth, label, () -> {
                        // A toggle is stored as 1.0 or 0.0. Any value other than exactly 1.0
                        // counts as off and flips to 1.0.
                        write(setting, value(setting) == 1.0 ? 0.0 : 1.0);
                        rebuildWidgets();
                    }, value(setting) == 1.0 ? StudioTheme.Role.SELECTED : StudioTheme.Role.NORMAL);
                } else if (setting.kind == Setting.Kind.COLOR) {
                    button(cx, cy, controlWidth, label, () -> {
                        // Records the value in effect and whether the mob already had an override
                        // before the picker's live writes create one. The rollback then either
                        // drops the new override, so the mob goes back to inheriting, or writes
                        // the old value back.
                        double initial = value(setting);
                        boolean custom = typeId != null && profile().overrides(setting);
                        ScreenAccess.set(new ColorHexScreen(this, setting.label, (int) initial,
                            color -> write(setting, color), () -> {
                            if (typeId != null && !custom) profile().inherit(setting);
                            else write(setting, initial);
                        }));
                    }, StudioTheme.Role.NORMAL);
                } else {
                    // The slider works in 0..1, mapped linearly from min..max. With min 0 and max
                    // 2, a value of 0.5 starts the slider at 0.25.
                    addRenderableWidget(new StudioTheme.Slider(cx, cy, controlWidth, 20,
                        (value(setting) - setting.min) / (setting.max - setting.min)) {
                        {
                            // Sets the label once at construction, so it shows the setting's value
                            // before the slider is first moved.
                            updateMessage();
                        }

                        @Override
                        protected void updateMessage() {
                            // Maps the slider back to the setting's range. INTEGER values are
                            // rounded with rint, so with min 1 and max 10, a slider position of
                            // 0.5 gives 5.5, which becomes 6.
                            double actual = setting.min + value * (setting.max - setting.min);
                            if (setting.kind == Setting.Kind.INTEGER) actual = Math.rint(actual);
                            setMessage(Component.literal(setting.label + ": " + setting.display(actual)));
                        }

                        @Override
                        protected void applyValue() {
                            double actual = setting.min + value * (setting.max - setting.min);
                            // Writes on every change without a rebuild. The "Custom value" status
                            // line still updates, because content reads the profile each frame.
                            Editor.this.write(setting, setting.kind == Setting.Kind.INTEGER ? Math.rint(actual) : actual);
                        }
                    });
                }
                if (typeId != null) {
                    // "G" removes this setting's override, so the mob uses the global value again.
                    Button inherit = button(cx + controlWidth + 4, cy, 22, "G", () -> {
                        profile().inherit(setting);
                        rebuildWidgets();
                    }, StudioTheme.Role.NORMAL);
                    inherit.setTooltip(Tooltip.create(Component.literal("Use global value for " + setting.label)));
                }
            }

            int bottom = panelBottom() - 28;
            Button previous = button(x, bottom, 30, "<", () -> {
                page--;
                rebuildWidgets();
            }, StudioTheme.Role.NORMAL);
            previous.active = page > 0;
            Button next = button(x + 34, bottom, 30, ">", () -> {
                page++;
                rebuildWidgets();
            }, StudioTheme.Role.NORMAL);
            next.active = (page + 1) * count < settings.size();
            // In the global editor this resets the defaults. In a mob editor it resets that mob's
            // profile.
            button(x + w - 174, bottom, 82, typeId == null ? "Reset global" : "Use globals", () -> {
                if (typeId == null) BarConfig.get().resetGlobal();
                else BarConfig.get().resetMob(typeId);
                rebuildWidgets();
            }, StudioTheme.Role.NORMAL);
            button(x + w - 86, bottom, 86, "Done", this::onClose, StudioTheme.Role.PRIMARY);
        }

        /**
         * Repeats init's grid arithmetic so that each status line sits under its control and each
         * color swatch sits inside its button.
         */
        @Override
        protected void content(HudCanvas canvas, int mx, int my, float delta) {
            int x = controlsX();
            int w = controlsWidth();
            int y = panelY() + 74;
            int count = rows() * 2;
            int col = (w - 8) / 2;
            List<Setting> settings = settings();
            for (int i = 0; i < count; i++) {
                int index = page * count + i;
                if (index >= settings.size()) break;
                Setting setting = settings.get(index);
                int cx = x + i % 2 * (col + 8);
                int cy = y + i / 2 * 34;
                String state = typeId == null ? "Global default" :
                    profile().overrides(setting) ? "Custom value" : "Using global";
                canvas.text(state, cx + 2, cy + 23, typeId != null && profile().overrides(setting)
                    ? 0xFFFFB28D : StudioTheme.MUTED, false);
                if (setting.kind == Setting.Kind.COLOR) {
                    // The swatch forces full alpha onto the stored color, which is read as an int.
                    canvas.fill(cx + 3, cy + 5, cx + 6, cy + 15, 0xFF000000 | (int) value(setting));
                }
            }
            canvas.text((page + 1) + "/" + ((settings.size() + count - 1) / count), x + 70,
                panelBottom() - 22, StudioTheme.MUTED, false);

            if (sidebar()) {
                int px = panelX() + 14;
                canvas.fill(px, panelY() + 47, px + 138, panelBottom() - 38, StudioTheme.PANEL);
                if (portrait != null) portrait.draw(canvas, px + 8, panelY() + 62, 122,
                    Math.max(70, panelHeight() - 206), mx, my);
                canvas.text("Live preview", px + 10, panelBottom() - 101, StudioTheme.MUTED, false);
                // The sidebar preview for a mob uses BarConfig's resolved config for that mob, so
                // overrides show immediately.
                BarConfigScreen.preview(canvas, typeId == null ? BarConfig.get()
                        : BarConfig.get().resolved(typeId), name, px + 69, panelBottom() - 55, 0.78f);
            } else if (portrait != null) {
                portrait.draw(canvas, panelX() + panelWidth() - 56, panelY() + 5, 42, 38, mx, my);
            }
        }
    }

    /**
     * Edits one color through a picker model and a hex field. Every valid change is pushed live
     * through setter, and any close other than Done runs rollback.
     */
    public static final class ColorHexScreen extends SettingsPanel implements ColorPickerHost {
        private final IntConsumer setter;
        private final int initialColor;
        private final Runnable rollback;
        /**
         * Set only by Done. onClose uses it to decide whether to run the rollback.
         */
        private boolean accepted;
        /**
         * Survives widget rebuilds, so a resize keeps the color being edited rather than the
         * starting one.
         */
        private int currentColor;
        /**
         * True while the picker listener is updating the hex field. The hex responder then neither
         * pushes the color back into the picker nor calls the setter a second time.
         */
        private boolean updating;
        private EditBox hex;
        private ColorPickerModel picker;

        public ColorHexScreen(Screen parent, String name, int color, IntConsumer setter, Runnable rollback) {
            super(parent, name + " color", "Drag the picker or enter a six-digit hex color");
            this.initialColor = color;
            this.currentColor = color;
            this.setter = setter;
            this.rollback = rollback;
        }

        @Override
        public <T extends GuiEventListener & Renderable & NarratableEntry> void addPicker(T widget) {
            addRenderableWidget(widget);
        }

        @Override
        protected void init() {
            int cx = width / 2;
            int top = panelY() + 44;
            // The picker is created from the starting color each time and then moved to
            // currentColor.
            picker = new ColorPickerModel(cx - 50, top, 100, 124, initialColor);
            picker.setColorFromHex(currentColor);

            hex = new EditBox(font, cx - 48, top + 126, 96, 18, title);
            // Seven characters fit a '#' followed by six hex digits.
            hex.setMaxLength(7);
            hex.setValue(String.format(Locale.ROOT, "#%06X", currentColor));
            Button apply = button(cx - 86, panelBottom() - 28, 82, "Done", () -> {
                // Done does nothing while the text is not valid hex. A valid value is passed to
                // the setter once more before accepting.
                int value = parseHex(hex.getValue());
                if (value >= 0) {
                    setter.accept(value);
                    accepted = true;
                    onClose();
                }
            }, StudioTheme.Role.PRIMARY);
            button(cx + 4, panelBottom() - 28, 82, "Cancel", this::onClose, StudioTheme.Role.NORMAL);

            hex.setResponder(text -> {
                int value = parseHex(text);
                // Done is enabled only while the text parses.
                apply.active = value >= 0;
                if (!updating && value >= 0) {
                    currentColor = value;
                    picker.setColorFromHex(value);
                    setter.accept(value);
                }
            });

            picker.setListener(color -> {
                // updating is raised around setValue because setValue fires the hex responder,
                // which would otherwise feed the same color back into the picker.
                updating = true;
                currentColor = color;
                hex.setValue(String.format(Locale.ROOT, "#%06X", color));
                setter.accept(color);
                updating = false;
            });
            ScreenAccess.attachColorPicker(this, picker);
            addRenderableWidget(hex);
            setInitialFocus(hex);
        }

        /**
         * Accepts an optional leading '#' followed by exactly six hex digits, in either case, and
         * returns -1 otherwise. "#1a2B3c" gives 0x1A2B3C and "FFF" gives -1. Six digits never
         * exceed 0xFFFFFF, so -1 cannot collide with a real color.
         */
        private static int parseHex(String text) {
            String value = text.startsWith("#") ? text.substring(1) : text;
            if (!value.matches("[0-9a-fA-F]{6}")) return -1;
            return Integer.parseInt(value, 16);
        }

        @Override
        protected void content(HudCanvas canvas, int mx, int my, float delta) {
        }

        @Override
        public void onClose() {
            // Cancel, Escape and any other close without Done all run the rollback and undo the
            // live writes.
            if (!accepted) rollback.run();
            super.onClose();
        }
    }

    /**
     * Draws a sample bar using the NEUTRAL group's style from the given config, centred at x, y.
     */
    private static void preview(HudCanvas canvas, BarConfig settings, String name, int x, int y, float scale) {
        BarStyle style = settings.style(MobGroup.NEUTRAL);
        // Shrinks the scale so the bar fits in a 126 by 52 area after the style's own scaling.
        // With scaleX 1.5, the width limit is 126 / 192 ≈ 0.66.
        scale = Math.min(scale, Math.min(126.0f / (128.0f * style.scaleX()), 52.0f / (37.0f * style.scaleY())));
        if (!style.enabled()) {
            canvas.text("HP bar is OFF", x - 40, y - 16, StudioTheme.MUTED, false);
            return;
        }

        // Copy of the style with zero offsets so the preview is drawn at the given position
        BarStyle local = new BarStyle(true, style.scaleX(), style.scaleY(), style.textScale(), 0, 0,
            style.backgroundOpacity(), style.backgroundColor(), style.healthyColor(), style.lowHealthColor(),
            style.borderColor(), style.predictionColor());
        // Sample state: 14 of 20 health, labelled "14 / 20". A 3-point damage prediction, shown as
        // "~3", appears only when showDamagePrediction is on. The name is fitted to 110 pixels.
        BarContext context = new BarContext(null, MobGroup.NEUTRAL, local, 14.0f, 20.0f, 0.7f, 0.85f, 0.0f,
            settings.showDamagePrediction ? 3.0f : 0.0f, false, false, StudioTheme.fit(name, 110),
            "14 / 20", settings.showDamagePrediction ? "~3" : "", 122, x, y, scale, 1.0f, 0.0f, System.nanoTime());
        DefaultBarDesign.render(context, canvas, settings.healthPerSegment);
    }
}
