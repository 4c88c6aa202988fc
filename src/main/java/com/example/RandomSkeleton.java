/*
 * Registers the jumpscare sound event under the mod's namespace when the class loads, and logs
 * once when the loader initializes the mod; id prefixes each path with that namespace.
 */
package com.example;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RandomSkeleton implements ModInitializer {
    public static final String MOD_ID = "randomskeleton";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * This runs during static initialization, so the event is registered before onInitialize is
     * called. The same identifier names both the registry entry and the event.
     */
    public static final SoundEvent JUMPSCARE_SOUND = Registry.register(
            BuiltInRegistries.SOUND_EVENT,
            id("jumpscare.random"),
            SoundEvent.createVariableRangeEvent(id("jumpscare.random"))
    );

    @Override
    public void onInitialize() {
        LOGGER.info("Random Skeleton mod initialized!");
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
