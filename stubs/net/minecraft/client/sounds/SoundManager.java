// Stand-in for Minecraft's SoundManager: prints what it plays.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.println("[Sound] Playing " + sound.sound().location());
    }
}
