/*
 * Keeps the mod's settings as public fields on one shared INSTANCE, which is filled from
 * bettergeysers.json in Fabric's config folder the first time the class loads. load() parses that
 * file with Gson, or writes a fresh set of defaults when the file is absent. save() writes every
 * instance field back as pretty-printed JSON, and changes made to INSTANCE in memory reach the
 * file only through it. getDefaultValue reads defaults from a freshly built object, so the field
 * initializers are the one place defaults are set.
 */
package mileno.dev.bettergeysers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, read from config/bettergeysers.json at start and written back by save().
 * The defaults keep a geyser as in the base game.
 */
public class BetterGeysersConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("bettergeysers.json");

    /**
     * Must stay below GSON and FILE: static fields are set top to bottom, and load() reads both.
     */
    public static final BetterGeysersConfig INSTANCE = load();

    /**
     * With the default 4, a column of six water blocks counts as 4, as GeyserTest checks.
     */
    public int maxWaterSources = 4;
    public int geyserHeightPerWaterSource = 6;
    public boolean constantTravelTime = false;
    public int travelTimeTicks = 40;
    public boolean scaleSound = false;
    public boolean allowLavaGeyser = false;
    public boolean customLavaParticles = true;
    public boolean requireMagmaBlock = false;
    public boolean noxiousGasFumes = true;
    public boolean disableNausea = false;
    public int nauseaDuration = 4;
    public boolean enableDamage = false;
    public boolean dynamicDamage = false;
    public float damagePerTick = 1.0f;
    public boolean dynamicWidth = false;
    public float widthScale = 0.25f;
    /**
     * Seconds per fluid block above the first; GeyserTest traces a 3-block column with 7 here as 2
     * * 7 plus a random 15 to 30 from the two dormant offsets below.
     */
    public int dormantMultiplier = 10;
    public int minDormantOffset = 15;
    public int maxDormantOffset = 30;
    public int eruptingMultiplier = 1;
    public int minEruptionOffset = 1;
    public int maxEruptionOffset = 2;

    // The settings in the file, or the defaults, written to a new file, when there is none.
    static BetterGeysersConfig load() {
        try {
            if (Files.exists(FILE)) {
                // Gson builds the object through its no-argument constructor, so keys missing from
                // the file keep the initializer values, and keys the class lacks are ignored.
                return GSON.fromJson(Files.readString(FILE), BetterGeysersConfig.class);
            }
        } catch (IOException e) {
            // Because load() runs while the class sets INSTANCE, an unreadable file makes the
            // first use of the class fail instead of falling back to defaults.
            throw new UncheckedIOException(e);
        }
        BetterGeysersConfig config = new BetterGeysersConfig();
        config.save();
        return config;
    }

    public void save() {
        try {
            Files.createDirectories(FILE.getParent());
            // Gson skips static fields, so only the settings are written, replacing the whole
            // file.
            Files.writeString(FILE, GSON.toJson(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String getDescription(String property) {
        return switch (property) {
            case "maxWaterSources" -> "The most fluid source blocks above the pipe that count toward a geyser's column height.";
            case "geyserHeightPerWaterSource" -> "How many blocks of launch height each fluid block in the column adds.";
            case "constantTravelTime" -> "Caps the launch speed so that an entity covers the launch height in the travel time, whatever the column height.";
            case "travelTimeTicks" -> "The ticks a launch takes to cover the launch height when constant travel time is on.";
            case "scaleSound" -> "Plays the eruption sound at 1 plus half the column height instead of the full column height.";
            case "allowLavaGeyser" -> "Lets lava source blocks form a geyser column as water does.";
            case "customLavaParticles" -> "Gives a lava geyser lava bubbles instead of sulfur bubbles.";
            case "requireMagmaBlock" -> "Saved and shown only: no geyser reads it yet.";
            case "noxiousGasFumes" -> "Shows the noxious gas over a dormant geyser and lets it give nausea.";
            case "disableNausea" -> "Stops the noxious gas from giving nausea.";
            case "nauseaDuration" -> "The seconds of nausea the noxious gas gives.";
            case "enableDamage" -> "Hurts living entities in an erupting geyser every tick.";
            case "dynamicDamage" -> "Makes the damage each tick the column height instead of the damage per tick.";
            case "damagePerTick" -> "The health an erupting geyser takes from a living entity each tick when damage is on.";
            case "dynamicWidth" -> "Widens the launch area and the plume by the width scale for each fluid block.";
            case "widthScale" -> "The blocks a geyser widens by for each fluid block when dynamic width is on.";
            case "dormantMultiplier" -> "The seconds a geyser stays dormant for each fluid block above the first, before its random offset.";
            case "eruptingMultiplier" -> "The seconds a geyser erupts for each fluid block above the first, before its random offset.";
            // Settings with no case, such as the four offsets, also get this text.
            default -> "Unknown setting.";
        };
    }

    public static String getDefaultValue(String property) {
        // Serializes a new default object and reads one member as JSON text: widthScale gives 0.25
        // and scaleSound gives false. A name that is not a field gives null from get, which
        // String.valueOf turns into "null".
        return String.valueOf(GSON.toJsonTree(new BetterGeysersConfig()).getAsJsonObject().get(property));
    }
}
