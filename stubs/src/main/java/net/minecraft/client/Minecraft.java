// Plain stand-in for Minecraft, for running this mod here.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * The client: a single-player world run tick by tick, frames painted into images, and key and
 * mouse input fed in by the caller. The GUI is 480 by 270 units, painted at two pixels a unit.
 */
public class Minecraft {
    /**
     * Fixed here, unlike Minecraft, whose GUI size and scale follow the window and the GUI-scale
     * option; only resizeGui changes the size.
     */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270, GUI_SCALE = 2;
    private static Minecraft instance;
    public final Path gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final Hud hud = new Hud(this);
    /** Each living entity's overlay in the last frame, by entity id. */
    public final Map<Integer, Integer> frameOverlays = new HashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private IntegratedServer server;
    private Player serverPlayer;
    private double mouseX, mouseY;
    private int guiWidth = GUI_WIDTH, guiHeight = GUI_HEIGHT;
    /** The GUI painted by the last frame, with the text it drew. */
    public GuiGraphicsExtractor lastFrame;

    private Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.options = new Options(gameDirectory);
    }

    /** Starts the client in the working directory and loads its options. */
    public static void boot() {
        instance = new Minecraft(Path.of("").toAbsolutePath());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Runs the task on the client thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public IntegratedServer getSingleplayerServer() {
        return server;
    }

    public Player serverPlayer() {
        return serverPlayer;
    }

    /** A new single-player world with the player at the origin, looking along +Z. */
    public void startWorld() {
        setScreen(null);
        server = new IntegratedServer();
        level = new ClientLevel(server.overworld());
        player = new LocalPlayer(level);
        level.addFreshEntity(player);
        serverPlayer = make(EntityType.PLAYER, server.overworld());
        serverPlayer.syncFrom(player);
        server.overworld().addFreshEntity(serverPlayer);
        gameMode = new MultiPlayerGameMode(this);
        gameRenderer.pick(1.0F);
    }

    /** Spawns an entity on the server and shows it on this client at once; returns the server's entity. */
    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = make(type, server.overworld());
        entity.moveTo(x, y, z);
        server.overworld().addFreshEntity(entity);
        syncEntities();
        return entity;
    }

    /** A new entity of the type; a player, which its type does not make, joins as a plain one. */
    @SuppressWarnings("unchecked")
    private static <T extends Entity> T make(EntityType<T> type, Level level) {
        return type == EntityType.PLAYER ? (T) new Player(EntityType.PLAYER, level)
                : type.create(level, new EntitySpawnRequest(EntitySpawnReason.COMMAND, false));
    }

    /** This client's copy of a server entity. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T clientCopy(T serverEntity) {
        return (T) level.getEntity(serverEntity.getId());
    }

    /** What the server tells the client: its entities' state and the game time. */
    private void syncEntities() {
        for (Entity entity : server.overworld().getEntities()) {
            if (entity == serverPlayer) continue;
            Entity copy = level.getEntity(entity.getId());
            if (copy == null) {
                copy = make(entity.getType(), level);
                level.addFreshEntity(copy);
            }
            copy.syncFrom(entity);
        }
        for (Entity entity : level.getEntities())
            if (entity != player && server.overworld().getEntity(entity.getId()) == null) entity.discard();
        level.tick();
        level.setGameTime(server.overworld().getGameTime());
    }

    /** One client tick: queued tasks, then the tick itself. */
    public void runTick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        tick();
    }

    public void tick() {
        if (level != null) {
            serverPlayer.syncFrom(player);
            server.tickServer();
            syncEntities();
            player.tick();
            gameRenderer.pick(1.0F);
        }
    }

    public void runTicks(int count) {
        for (int i = 0; i < count; i++) runTick();
    }

    /**
     * A null screen just closes the current one, unlike Minecraft, which opens the title screen
     * when no level is loaded.
     */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }

    /** The window resized to a GUI of the given size: the open screen is laid out anew for it. */
    public void resizeGui(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) screen.init(this, width, height);
    }

    /** A frame: the world, the HUD over it, then the open screen. */
    public BufferedImage renderFrame(float partialTick) {
        // Painted into an image with a flat sky fill, in place of Minecraft's GPU renderer.
        BufferedImage image = new BufferedImage(guiWidth * GUI_SCALE, guiHeight * GUI_SCALE, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image, GUI_SCALE);
        graphics.fill(0, 0, guiWidth, guiHeight, 0xFF8DB7E8);
        if (level != null && player != null) {
            gameRenderer.renderLevel(graphics, partialTick);
            hud.extractRenderState(graphics, runsNormally -> partialTick);
        }
        if (screen != null) screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, partialTick);
        lastFrame = graphics;
        return image;
    }

    public List<GuiGraphicsExtractor.DrawnText> frameTexts() {
        return lastFrame == null ? List.of() : lastFrame.texts();
    }

    public static void writePng(BufferedImage image, Path file) {
        try {
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A key press: the open screen takes it, else it clicks the key mapping bound to it. */
    public void pressKey(int key) {
        if (screen != null) screen.keyPressed(key);
        else KeyMapping.click(key);
    }

    public void typeText(String text) {
        if (screen != null) for (char c : text.toCharArray()) screen.charTyped(c);
    }

    public void mouseClick(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseClicked(x, y, button);
    }

    public void mouseDrag(double x, double y, int button) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseDragged(x, y, button, dx, dy);
    }

    public void mouseRelease(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseReleased(x, y, button);
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }
}
