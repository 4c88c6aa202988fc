// Stand-in for Fabric Loader's FabricLoader.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** The game dir's config folder, made when missing. */
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        dir.toFile().mkdirs();
        return dir;
    }
}
