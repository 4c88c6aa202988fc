/*
 * Drives the mod end to end through the game stub: start writes a config and boots the game, then
 * tick, render and command push it forward, and every check reads what was printed. All output
 * goes into one buffer that printed() drains, so each helper returns only what appeared since the
 * last drain. The tick and command listener lists are static, so start clears them first and
 * listeners from an earlier start cannot fire again.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod as the game's start loads it; reads what the game prints. */
class RandomSkeletonTest {
    /**
     * SoundManager prints this exact line when the mod's sound event id is played.
     */
    private static final String SOUND = "[Sound] Playing randomskeleton:jumpscare.random";
    /**
     * Prefix of the line blit prints for a jumpscare frame; the frame number, .png and position
     * follow.
     */
    private static final String FRAME = "[Render] randomskeleton:textures/gui/jumpscare/frame_";

    @TempDir
    Path gameDir;
    private Path config;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Minecraft client;

    /** Starts the game with this saved config; earlier starts' listeners go. */
    private void start(String saved) throws Exception {
        // The config is written before the game starts, so the folder is made here rather than
        // left to FabricLoader.getConfigDir.
        config = Files.createDirectories(gameDir.resolve("config")).resolve("randomskeleton.properties");
        Files.writeString(config, saved);
        ClientTickEvents.END_CLIENT_TICK.listeners().clear();
        ClientCommandRegistrationCallback.EVENT.listeners().clear();
        // Redirected before Main.start so that load-time output lands in the buffer, where the
        // printed() call below discards it.
        System.setOut(new PrintStream(printed, true));
        client = Main.start(gameDir);
        printed();
    }

    private String printed() {
        String text = printed.toString();
        printed.reset();
        return text;
    }

    private String tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            client.tick();
        }
        return printed();
    }

    private String command(String line) {
        Main.runCommand(line);
        return printed();
    }

    @Test
    void mainEntrypointRegistersTheSound() throws Exception {
        start("");
        assertNotNull(BuiltInRegistries.SOUND_EVENT.getValue(
                Identifier.fromNamespaceAndPath("randomskeleton", "jumpscare.random")));
    }

    @Test
    void twentiethTickInAWorldRollsAndTheScareDrawsEachFrameOverTheGui() throws Exception {
        start("chance=1\nmuted=false\n");
        // With level null, 40 ticks must print nothing, and they must not bring the roll forward:
        // after them, 19 ticks in a world are still silent and only the 20th plays, since chance=1
        // wins every roll.
        client.level = null;
        assertEquals("", tick(40));
        client.level = "world";
        assertEquals("", tick(19));
        assertTrue(tick(1).contains(SOUND));
        assertEquals("", tick(40));

        // Renders for about 1.2 seconds; the lines must run from frame 0 to frame 31, each drawn
        // at 0,0 over the whole 427 by 240 GUI.
        long end = System.currentTimeMillis() + 1200;
        while (System.currentTimeMillis() < end) {
            client.render();
            Thread.sleep(1);
        }
        List<String> drawn = printed().lines().toList();
        assertTrue(drawn.get(0).startsWith(FRAME + "0.png"));
        assertTrue(drawn.get(drawn.size() - 1).startsWith(FRAME + "31.png"));
        // \Q and \E make the prefix's dots and colon literal; a missing-texture WARN line would
        // not match and would fail the test.
        assertTrue(drawn.stream().allMatch(line -> line.matches("\\Q" + FRAME + "\\E\\d+\\.png at 0,0 size 427x240")));
        // A render after the window prints nothing, so the scare must have ended.
        client.render();
        assertEquals("", printed());
    }

    @Test
    void setchanceSavesAndRefusesZero() throws Exception {
        start("chance=1\nmuted=false\n");
        assertTrue(command("/randomskeleton setchance 5").contains("RandomSkeleton chance set to 1 in 5"));
        String saved = Files.readString(config);
        assertTrue(saved.contains("chance=5") && saved.contains("muted=false"));
        // 0 must be refused, and the saved file must stay exactly as it was.
        assertFalse(command("/randomskeleton setchance 0").contains("chance set"));
        assertEquals(saved, Files.readString(config));
    }

    @Test
    void muteSavesAndSilencesTheScareButNotItsFrames() throws Exception {
        start("chance=1\nmuted=false\n");
        assertTrue(command("/randomskeleton mute on").contains("RandomSkeleton sound muted"));
        assertTrue(Files.readString(config).contains("muted=true"));
        // Muted, the tick-20 roll plays no sound, yet the next render still starts at frame 0.
        assertFalse(tick(20).contains(SOUND));
        client.render();
        assertTrue(printed().startsWith(FRAME + "0.png"));
        assertTrue(command("/randomskeleton mute off").contains("RandomSkeleton sound unmuted"));
        assertTrue(Files.readString(config).contains("muted=false"));
    }

    @Test
    void configAtStartIgnoresABadChanceAndKeepsAMissingKey() throws Exception {
        start("chance=1\nmuted=true\n");
        // Each config drops muted and has an unusable chance, yet the scare must still fire on
        // tick 20 and stay silent; the assert message names the failing config.
        for (String saved : List.of("chance=abc\n", "chance=0\n")) {
            start(saved);
            assertFalse(tick(20).contains(SOUND));
            client.render();
            assertTrue(printed().startsWith(FRAME + "0.png"), saved);
        }
    }
}
