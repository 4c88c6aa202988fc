// Stand-in for the game client's start with Fabric Loader: loads the mods, joins a world, then plays,
// running the commands typed on standard input until it ends.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.util.Util;

public class Main {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;
    private static volatile boolean inputEnded;

    public static void main(String[] args) throws Exception {
        Minecraft client = start(Path.of(args.length > 0 ? args[0] : "run"));
        // Typed commands run between frames.
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(line -> {
                synchronized (client) {
                    runCommand(line);
                }
            });
            inputEnded = true;
        });
        reader.setDaemon(true);
        reader.start();

        // About 60 frames a second, with a tick every 50 ms.
        long nextTick = Util.getMillis();
        while (!inputEnded) {
            synchronized (client) {
                if (Util.getMillis() >= nextTick) {
                    client.tick();
                    nextTick += 50;
                }
                client.render();
            }
            Thread.sleep(16);
        }
        System.out.println("End of input: stopping the game");
    }

    /** Runs all main entrypoints, then the client ones, registers the client commands and joins a world. */
    public static Minecraft start(Path gameDir) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        for (String kind : List.of("main", "client")) {
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
                    // Each fabric.mod.json must hold both lists as plain class names, where Fabric
                    // Loader also accepts a missing list, object entries and Class::member
                    // references.
                    for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                        Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                        if (kind.equals("main")) {
                            ((ModInitializer) entrypoint).onInitialize();
                        } else {
                            ((ClientModInitializer) entrypoint).onInitializeClient();
                        }
                    }
                }
            }
        }

        dispatcher = new CommandDispatcher<>();
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
            callback.register(dispatcher, new CommandBuildContext());
        }
        Minecraft client = new Minecraft();
        client.level = "world";
        client.player = "player";
        System.out.println("Joined a world");
        return client;
    }

    /** Runs a typed line that starts with / as a client command; its answer or error shows in chat. */
    public static void runCommand(String line) {
        // Lines without a leading slash are dropped, where the game would send them as chat.
        if (!line.startsWith("/")) {
            return;
        }
        try {
            dispatcher.execute(line.substring(1), message -> chat(message.getString()));
        } catch (CommandSyntaxException e) {
            chat(e.getMessage());
        }
    }

    private static void chat(String message) {
        System.out.println("[Chat] " + message.replaceAll("§.", ""));
    }
}
