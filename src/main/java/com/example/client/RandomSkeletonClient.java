/*
 * Client side of the jumpscare. While a world and player exist, every 20th client tick rolls a
 * 1-in-scareChance chance to start a scare. triggerJumpscare fills a table of random frame end
 * times and records the start time. The HUD callback renderOverlay then maps elapsed milliseconds
 * to one of 32 textures, drawn across the whole screen until the last end time passes and
 * scareActive is cleared. The tick handler does not roll while scareActive is set, so scares never
 * overlap. The chance and mute flag are static fields, loaded from a properties file at init and
 * rewritten by each client command.
 */
package com.example.client;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.Random;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side jumpscare: rolls a 1-in-N chance every 20 ticks and, on a hit,
 * shows a short full-screen frame animation accompanied by a sound.
 * Tunable at runtime via /randomskeleton setchance or /randomskeleton mute.
 */
public class RandomSkeletonClient implements ClientModInitializer {

    /**
     * Namespace for the frame textures, the sound identifier and the overlay id; it has the same
     * value as the common initializer's MOD_ID.
     */
    public static final String MOD_ID = "randomskeleton";
    private static final Logger LOGGER = LoggerFactory.getLogger("RandomSkeleton");

    /** Mutable default chance (1 in N per roll). */
    private static int scareChance = 10_000;
    /** Roll once every 20 ticks instead of every tick. */
    private static final int TICKS_PER_ROLL = 20;
    /** Mutable: whether the jumpscare sound is muted (visual flash still fires). */
    private static boolean muted = false;

    /** Number of frame images in assets/randomskeleton/textures/gui/jumpscare/. */
    private static final int FRAME_COUNT = 32;
    /** Fastest possible per-frame display time (ms). */
    private static final long MIN_FRAME_DURATION_MS = 12;
    /** Slowest possible per-frame display time (ms). */
    private static final long MAX_FRAME_DURATION_MS = 33;  // MIN + per-frame jitter up to 21ms

    /**
     * Built once at class load. Index i names frame_i.png, so the index returned by findFrameIndex
     * selects the texture directly.
     */
    private static final Identifier[] JUMPSCARE_FRAMES = buildFrameIdentifiers();

    private static Identifier[] buildFrameIdentifiers() {
        Identifier[] frames = new Identifier[FRAME_COUNT];

        for (int i = 0; i < FRAME_COUNT; i++) {
            // Frames are numbered from 0, so with FRAME_COUNT 32 the last one is frame_31.png.
            frames[i] = Identifier.fromNamespaceAndPath(MOD_ID, "textures/gui/jumpscare/frame_" + i + ".png");
        }

        return frames;
    }

    public static final Identifier JUMPSCARE_SOUND_ID =
            Identifier.fromNamespaceAndPath(MOD_ID, "jumpscare.random");

    /**
     * Variable-range event for the jumpscare sound id, played through forUI in triggerJumpscare.
     */
    public static final SoundEvent JUMPSCARE_SOUND =
            SoundEvent.createVariableRangeEvent(JUMPSCARE_SOUND_ID);

    /**
     * One generator serves both the per-roll chance and the per-frame duration jitter.
     */
    private final Random random = new Random();
    /**
     * Counts ticks since the last roll. It resets to 0 at each roll and does not advance while a
     * scare is showing or no world is loaded.
     */
    private int tickCounter = 0;

    /** Cumulative end-time (ms, relative to scare start) of each frame's period. */
    private final long[] cumulativeFrameEndMs = new long[FRAME_COUNT];

    /** Whether a jumpscare animation is currently on screen. */
    private boolean scareActive = false;
    /**
     * Set from Util.getMillis when a scare starts; renderOverlay subtracts it to find how far the
     * animation has run.
     */
    private long scareStartMillis = 0;

    @Override
    public void onInitializeClient() {
        // Saved settings are loaded before the handlers and commands are registered, so the first
        // roll and the first command see them.
        loadConfig();
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        // Added last among HUD elements, so the frame is drawn after the others.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(MOD_ID, "jumpscare_overlay"),
                this::renderOverlay);
        // Command tree: randomskeleton setchance <chance> and randomskeleton mute on|off. Each
        // branch updates a static field, saves the file at once and reports back to the player.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(
                        LiteralArgumentBuilder.<FabricClientCommandSource>literal("randomskeleton")
                                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("setchance")
                                        .then(RequiredArgumentBuilder.<FabricClientCommandSource, Integer>argument("chance", IntegerArgumentType.integer(1))
                                                .executes(ctx -> {
                                                    int chance = IntegerArgumentType.getInteger(ctx, "chance");
                                                    scareChance = chance;
                                                    saveConfig();
                                                    ctx.getSource().sendFeedback(
                                                            Component.literal("§aRandomSkeleton chance set to 1 in " + chance));
                                                    return 1;
                                                })))
                                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("mute")
                                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("on")
                                                .executes(ctx -> {
                                                    muted = true;
                                                    saveConfig();
                                                    ctx.getSource().sendFeedback(
                                                            Component.literal("§aRandomSkeleton sound muted"));
                                                    return 1;
                                                }))
                                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("off")
                                                .executes(ctx -> {
                                                    muted = false;
                                                    saveConfig();
                                                    ctx.getSource().sendFeedback(
                                                            Component.literal("§aRandomSkeleton sound unmuted"));
                                                    return 1;
                                                })))));
    }

    private static Path getConfigPath() {
        // Resolves the settings file inside the loader's config directory.
        return FabricLoader.getInstance().getConfigDir().resolve("randomskeleton.properties");
    }

    private static void loadConfig() {
        Path path = getConfigPath();
        Properties props = new Properties();

        // A missing file leaves the defaults in place (1 in 10000, sound on). An unreadable file
        // also leaves them in place, after a warning.
        if (Files.exists(path)) {
            try (InputStream in = Files.newInputStream(path)) {
                props.load(in);
                String ch = props.getProperty("chance");
                if (ch != null) {
                    try {
                        int parsed = Integer.parseInt(ch);
                        // Random.nextInt needs a positive bound
                        if (parsed >= 1) { scareChance = parsed; }
                        else { LOGGER.warn("Invalid chance in config: {}", ch); }
                    }
                    catch (NumberFormatException e) { LOGGER.warn("Invalid chance in config: {}", ch); }
                }
                String m = props.getProperty("muted");
                if (m != null) {
                    // Boolean.parseBoolean returns false for anything but a case-insensitive
                    // "true", so an unrecognized value means unmuted.
                    muted = Boolean.parseBoolean(m);
                }
            } catch (IOException e) {
                LOGGER.warn("Failed to load RandomSkeleton config", e);
            }
        }
    }

    private static void saveConfig() {
        Path path = getConfigPath();
        Properties props = new Properties();
        // Both keys are written every time, so the file matches the in-memory settings after each
        // command.
        props.setProperty("chance", Integer.toString(scareChance));
        props.setProperty("muted", Boolean.toString(muted));

        try {
            // Creates the config directory if needed. CREATE with TRUNCATE_EXISTING then replaces
            // any earlier contents of the file.
            Files.createDirectories(path.getParent());
            try (OutputStream out = Files.newOutputStream(path, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
                props.store(out, "RandomSkeleton config");
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to save RandomSkeleton config", e);
        }
    }

    private void onClientTick(Minecraft client) {
        // No rolls happen at menus or while loading, and the tick counter stays where it is.
        if (client.level == null || client.player == null) {
            return;
        }
        if (scareActive) {
            return;
        }
        // Only roll once every TICKS_PER_ROLL ticks, so scareChance is a per-roll rarity.
        if (++tickCounter < TICKS_PER_ROLL) {
            return;
        }
        tickCounter = 0;
        // scareChance is kept at 1 or more by the command's minimum and the config check, so
        // nextInt always gets a positive bound.
        if (random.nextInt(scareChance) != 0) {
            return;
        }
        triggerJumpscare(client);
    }

    private void triggerJumpscare(Minecraft client) {
        // Build cumulative frame-period table with per-frame randomized durations.
        long runningTotal = 0;
        for (int i = 0; i < FRAME_COUNT; i++) {
            // nextLong(22) yields 0 to 21, so each frame lasts 12 to 33 ms and the 32 frames
            // together last between 384 and 1056 ms.
            long frameDuration = MIN_FRAME_DURATION_MS
                    + random.nextLong(MAX_FRAME_DURATION_MS - MIN_FRAME_DURATION_MS + 1);
            runningTotal += frameDuration;
            // Entry i is the time when frame i stops showing. For example, durations 15, 20 and 12
            // give end times 15, 35 and 47.
            cumulativeFrameEndMs[i] = runningTotal;
        }

        // The table is complete before the flag is set, so the overlay only reads finished end
        // times.
        scareActive = true;
        scareStartMillis = Util.getMillis();

        LOGGER.info("Jumpscare triggered, playing sound: {}", JUMPSCARE_SOUND_ID.getPath());
        // Muting skips only the sound; the frames still show.
        if (!muted) {
            client.getSoundManager().play(SimpleSoundInstance.forUI(JUMPSCARE_SOUND, 1.0F));
        }
    }

    private void renderOverlay(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!scareActive) return;

        long elapsed = Util.getMillis() - scareStartMillis;
        // The last cumulative entry is the total length of this scare.
        long totalDuration = cumulativeFrameEndMs[FRAME_COUNT - 1];
        // The scare ends only here, on the first render at or past the total. This also lets
        // onClientTick start counting and rolling again.
        if (elapsed >= totalDuration) {
            scareActive = false;
            return;
        }

        int frameIndex = findFrameIndex(elapsed);

        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        // Region size and texture size both equal the GUI size, so the whole texture is stretched
        // over the full screen.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                JUMPSCARE_FRAMES[frameIndex],
                0, 0,
                0.0F, 0.0F,
                screenWidth, screenHeight,
                screenWidth, screenHeight
        );
    }

    /** Maps an elapsed-time value to the index of the frame that is on screen at that time. */
    private int findFrameIndex(long elapsedMs) {
        // Linear scan for the first end time greater than elapsed. With ends 15, 35 and 47, an
        // elapsed time of 20 gives frame 1 and 35 gives frame 2.
        for (int i = 0; i < cumulativeFrameEndMs.length; i++) {
            if (elapsedMs < cumulativeFrameEndMs[i]) {
                return i;
            }
        }
        // Fallback for an elapsed time at or past the last end. renderOverlay returns before
        // calling here in that case.
        return cumulativeFrameEndMs.length - 1;
    }

}
