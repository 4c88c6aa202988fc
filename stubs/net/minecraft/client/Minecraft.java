// Stand-in for Minecraft's game client.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    /** Set in a world, null outside one. */
    public Object level;
    public Object player;
    private final SoundManager soundManager = new SoundManager();

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    /** Draws each HUD element in order on a GUI of 427 x 240. */
    public void render() {
        for (HudElement element : HudElementRegistry.elements()) {
            element.render(new GuiGraphicsExtractor(427, 240), new DeltaTracker() { });
        }
    }
}
