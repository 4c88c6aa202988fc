// Stand-in for Minecraft's GuiGraphicsExtractor: prints what it draws.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public record GuiGraphicsExtractor(int guiWidth, int guiHeight) {
    /**
     * The pipeline, u, v and texture size are ignored.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        if (getClass().getResource("/assets/" + texture.namespace() + "/" + texture.path()) == null) {
            System.out.println("[Render] WARN Missing texture: " + texture);
        }
        System.out.println("[Render] " + texture + " at " + x + "," + y + " size " + width + "x" + height);
    }
}
