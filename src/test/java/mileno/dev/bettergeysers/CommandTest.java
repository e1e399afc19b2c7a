/*
 * Drives the /bettergeysers command through a server object and compares the text lines it sends
 * back, covering tab completion, the config list, each edit page and its buttons, set with good
 * and bad input, and the permission check. resetConfig, also used by GeyserTest, restores the
 * defaults in memory and on disk before each test, so a value one test sets never carries into the
 * next. run() clears the captured lines first, so each result holds only that command's output.
 */
package mileno.dev.bettergeysers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.PotentSulfurBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest {
    private final MinecraftServer server = new MinecraftServer(1L);
    private final List<String> lines = new ArrayList<>();
    /**
     * The number is the source's level: 4 passes the set command's requirement, and the level-0
     * source in the permission test does not.
     */
    private final CommandSourceStack source = new CommandSourceStack(lines::add, 4);
    /**
     * The same object the command reads and edits, so setting a field here changes what the
     * command shows.
     */
    private final BetterGeysersConfig config = BetterGeysersConfig.INSTANCE;

    // Puts the defaults back into the live settings and the settings file.
    static void resetConfig() throws IllegalAccessException {
        BetterGeysersConfig defaults = new BetterGeysersConfig();
        // getFields yields public fields only, and the static check skips INSTANCE, the one public
        // static field, whose final value can't be set.
        for (Field field : BetterGeysersConfig.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) field.set(BetterGeysersConfig.INSTANCE, field.get(defaults));
        }
        // Saves as well, because set writes the file and some tests read it back with load().
        BetterGeysersConfig.INSTANCE.save();
    }

    @BeforeEach
    void reset() throws IllegalAccessException {
        resetConfig();
    }

    private List<String> run(String line) {
        lines.clear();
        server.runCommand(line, source);
        // A copy, so the next run, which clears lines, can't change a list a test kept.
        return List.copyOf(lines);
    }

    @Test
    void loadingRegistersTheCommandAndAppliesTheMixin() {
        // The trailing tab makes the server answer with completions instead of running the line;
        // the second check looks for the method the mixin adds.
        assertEquals(List.of("Suggestions: config edit set"), run("bettergeysers \t"));
        assertTrue(Arrays.stream(PotentSulfurBlockEntity.class.getDeclaredMethods()).anyMatch(m -> m.getName().equals("customServerLaunchEntityTicker")));
    }

    @Test
    void configListsEachSettingWithItsEditClick() {
        config.maxWaterSources = 7;
        List<String> out = run("/bettergeysers config");
        // A header line plus 17 settings, so get(1) is the first and get(17) the last.
        assertEquals(18, out.size());
        assertEquals("- Max Water Sources: 7 <run_command /bettergeysers edit maxWaterSources>", out.get(1));
        assertEquals("- Erupting Multiplier: 1 <run_command /bettergeysers edit eruptingMultiplier>", out.get(17));
    }

    @Test
    void editShowsTheSettingWithItsButtons() {
        config.scaleSound = true;
        // Current prints the value capitalized, while Default is the JSON text from
        // getDefaultValue.
        assertEquals(List.of("BetterGeysers: Scale Sound", BetterGeysersConfig.getDescription("scaleSound"), "Current: True | Default: false",
                "Action: [TRUE] <run_command /bettergeysers set scaleSound true>  [FALSE] <run_command /bettergeysers set scaleSound false>"),
                run("bettergeysers edit scaleSound"));
        assertEquals("Current: 4 | Default: 4", run("bettergeysers edit maxWaterSources").get(2));
        List<String> decimal = run("bettergeysers edit widthScale");
        assertEquals("Current: 0.25 | Default: 0.25", decimal.get(2));
        assertEquals("Action: [CLICK TO ENTER NEW VALUE] <suggest_command /bettergeysers set widthScale >", decimal.get(3));
        assertEquals(List.of("Unknown property: nope"), run("bettergeysers edit nope"));
    }

    @Test
    void everyButtonOfEveryEditPageWorks() {
        List<String> properties = new ArrayList<>();
        Matcher listed = Pattern.compile("edit (\\w+)>").matcher(String.join("\n", run("bettergeysers config")));
        while (listed.find()) properties.add(listed.group(1));
        // This setting has no edit link on the config page, so it is added by hand; its FALSE
        // button runs last, hence the check after the loop.
        properties.add("customLavaParticles");
        for (String property : properties) {
            Matcher button = Pattern.compile("<(run|suggest)_command (.*?)>").matcher(run("bettergeysers edit " + property).get(3));
            while (button.find()) {
                // A suggest button leaves the value to the user, so 2 is appended, which suits
                // both whole and decimal settings.
                String command = button.group(1).equals("run") ? button.group(2) : button.group(2) + "2";
                assertTrue(run(command).get(0).startsWith("Successfully updated " + property), command);
            }
        }
        assertFalse(config.customLavaParticles);
    }

    @Test
    void setChangesTheLiveSettingAndTheFile() {
        assertEquals(List.of("Successfully updated maxWaterSources to 9"), run("bettergeysers set maxWaterSources 9"));
        run("bettergeysers set widthScale 1.5");
        run("bettergeysers set enableDamage TRUE");
        run("bettergeysers set customLavaParticles false");
        // A fresh read of the file, so the loop checks memory and disk alike.
        BetterGeysersConfig reloaded = BetterGeysersConfig.load();
        for (BetterGeysersConfig settings : List.of(config, reloaded)) {
            assertEquals(9, settings.maxWaterSources);
            assertEquals(1.5f, settings.widthScale);
            assertTrue(settings.enableDamage);
            assertFalse(settings.customLavaParticles);
        }
    }

    @Test
    void setRejectsBadValuesUnknownPropertiesAndNonOperatorsChangingNothing() {
        // A decimal is refused for a whole-number setting.
        assertEquals(List.of("Invalid number: 2.5. Please enter a valid numerical value."), run("bettergeysers set maxWaterSources 2.5"));
        assertEquals(List.of("Invalid number: wide. Please enter a valid numerical value."), run("bettergeysers set widthScale wide"));
        assertEquals(List.of("Invalid boolean: yes. Use 'true' or 'false'."), run("bettergeysers set enableDamage yes"));
        assertEquals(List.of("Unknown property: nope"), run("bettergeysers set nope 1"));
        lines.clear();
        // At level 0 the set node is hidden, so the line reads as unknown rather than as refused.
        server.runCommand("bettergeysers set maxWaterSources 9", new CommandSourceStack(lines::add, 0));
        assertEquals(List.of("Unknown or incomplete command: bettergeysers set maxWaterSources 9"), lines);
        assertEquals(4, config.maxWaterSources);
        assertEquals(0.25f, config.widthScale);
        assertFalse(config.enableDamage);
        // Reloading shows the file kept its default too.
        assertEquals(4, BetterGeysersConfig.load().maxWaterSources);
    }

    @Test
    void completesPropertyNamesAndTrueOrFalse() {
        assertEquals(List.of("Suggestions: maxWaterSources"), run("bettergeysers edit max\t"));
        // Matches come in field order, not sorted.
        assertEquals(List.of("Suggestions: disableNausea dynamicDamage damagePerTick dynamicWidth dormantMultiplier"), run("bettergeysers set d\t"));
        assertEquals(List.of("Suggestions: true false"), run("bettergeysers set enableDamage \t"));
        // A number setting offers no completions.
        assertEquals(List.of("Suggestions: "), run("bettergeysers set maxWaterSources \t"));
    }

    @Test
    void aMissingSettingsFileIsWrittenWithTheDefaults() throws Exception {
        Path file = Path.of("config", "bettergeysers.json");
        // resetConfig saved the file before this test, so it exists to delete.
        Files.delete(file);
        assertEquals(10, BetterGeysersConfig.load().dormantMultiplier);
        assertTrue(Files.readString(file).contains("\"dormantMultiplier\": 10"));
    }

    @Test
    void datagenMakesOnePackWithNoProviders() throws Exception {
        FabricDataGenerator generator = Knot.datagen();
        assertEquals(1, generator.packs.size());
        assertTrue(generator.packs.get(0).providers.isEmpty());
    }
}
