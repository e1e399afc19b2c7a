/*
 * Registers a server command tree under "bettergeysers" that lets players view and change the
 * shared BetterGeysersConfig from chat. The "config" branch prints one clickable line per setting;
 * clicking one runs the "edit" branch. "edit" prints a description, the current and default
 * values, and action buttons for that property. Those buttons run or pre-fill the permission-gated
 * "set" branch. "set" parses the typed text into the matching field, saves the config and reports
 * the result. All three branches read and write the single BetterGeysersConfig.INSTANCE object, so
 * a change made through "set" shows up the next time "config" or "edit" runs.
 */
package mileno.dev.bettergeysers;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

/**
 * Mod entry point; its only work at startup is registering the command callback, and every other
 * method here builds chat components for that command.
 */
public class Bettergeysers implements ModInitializer {

    /**
     * Property names offered as tab suggestions for the "edit" and "set" property argument; they
     * are suggestions only, so a name not listed here still reaches the switch statements below
     * and is matched or rejected there.
     */
    private static final List<String> PROPERTIES = List.of(
            "maxWaterSources", "geyserHeightPerWaterSource", "constantTravelTime", "travelTimeTicks",
            "scaleSound", "allowLavaGeyser", "requireMagmaBlock", "noxiousGasFumes",
            "disableNausea", "nauseaDuration", "enableDamage", "dynamicDamage",
            "damagePerTick", "dynamicWidth", "widthScale", "dormantMultiplier", "eruptingMultiplier"
    );

    /**
     * Used only by the "set" value suggester to decide whether to offer "true" and "false"; it
     * does not affect how a value is parsed, which is decided by the switch in the "set" handler.
     */
    private static final List<String> BOOLEAN_PROPERTIES = List.of(
            "constantTravelTime", "scaleSound", "allowLavaGeyser", "requireMagmaBlock",
            "noxiousGasFumes", "disableNausea", "enableDamage", "dynamicDamage", "dynamicWidth"
    );

    @Override
    public void onInitialize() {
        // The callback runs whenever commands are registered; "config" and "edit" carry no
        // requires() check, so any source can run them, while "set" is restricted further down.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("bettergeysers")
                        .then(Commands.literal("config")
                                .executes(context -> {
                                    // The singleton is read inside the lambda on each run rather
                                    // than captured at registration, so the listing always shows
                                    // the values left by the latest "set".
                                    BetterGeysersConfig config = BetterGeysersConfig.INSTANCE;
                                    // The false flag keeps this header private to the caller
                                    // instead of broadcasting it to operators; the section-sign
                                    // codes such as §6 are legacy chat colour codes.
                                    context.getSource().sendSuccess(() -> Component.literal("§6BetterGeysers Configuration (Click to Edit):"), false);

                                    // Each call passes the raw property key, which becomes the
                                    // argument of the "/bettergeysers edit" click command, then a
                                    // human label for display, then the current value converted
                                    // with String.valueOf, so booleans print as "true" or "false".
                                    sendListLine(context.getSource()::sendSystemMessage, "maxWaterSources", "Max Water Sources", String.valueOf(config.maxWaterSources));
                                    sendListLine(context.getSource()::sendSystemMessage, "geyserHeightPerWaterSource", "Height Per Water Source", String.valueOf(config.geyserHeightPerWaterSource));
                                    sendListLine(context.getSource()::sendSystemMessage, "constantTravelTime", "Constant Travel Time", String.valueOf(config.constantTravelTime));
                                    sendListLine(context.getSource()::sendSystemMessage, "travelTimeTicks", "Travel Time Ticks", String.valueOf(config.travelTimeTicks));
                                    sendListLine(context.getSource()::sendSystemMessage, "scaleSound", "Scale Sound", String.valueOf(config.scaleSound));
                                    sendListLine(context.getSource()::sendSystemMessage, "allowLavaGeyser", "Allow Lava Geyser", String.valueOf(config.allowLavaGeyser));
                                    sendListLine(context.getSource()::sendSystemMessage, "requireMagmaBlock", "Require Magma Block", String.valueOf(config.requireMagmaBlock));
                                    sendListLine(context.getSource()::sendSystemMessage, "noxiousGasFumes", "Noxious Gas Fumes", String.valueOf(config.noxiousGasFumes));
                                    sendListLine(context.getSource()::sendSystemMessage, "disableNausea", "Disable Nausea", String.valueOf(config.disableNausea));
                                    sendListLine(context.getSource()::sendSystemMessage, "nauseaDuration", "Nausea Duration", String.valueOf(config.nauseaDuration));
                                    sendListLine(context.getSource()::sendSystemMessage, "enableDamage", "Enable Damage", String.valueOf(config.enableDamage));
                                    sendListLine(context.getSource()::sendSystemMessage, "dynamicDamage", "Dynamic Damage Scaling", String.valueOf(config.dynamicDamage));
                                    sendListLine(context.getSource()::sendSystemMessage, "damagePerTick", "Damage Per Tick", String.valueOf(config.damagePerTick));
                                    sendListLine(context.getSource()::sendSystemMessage, "dynamicWidth", "Dynamic Width Scaling", String.valueOf(config.dynamicWidth));
                                    sendListLine(context.getSource()::sendSystemMessage, "widthScale", "Width Scale", String.valueOf(config.widthScale));
                                    sendListLine(context.getSource()::sendSystemMessage, "dormantMultiplier", "Dormant Multiplier", String.valueOf(config.dormantMultiplier));
                                    sendListLine(context.getSource()::sendSystemMessage, "eruptingMultiplier", "Erupting Multiplier", String.valueOf(config.eruptingMultiplier));
                                    // Returns 1 as the Brigadier success count once all lines are
                                    // sent.
                                    return 1;
                                })
                        )
                        .then(Commands.literal("edit")
                                .then(Commands.argument("property", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(PROPERTIES, builder))
                                        .executes(context -> {
                                            // StringArgumentType.word() accepts a single unquoted
                                            // word, so prop can be any word and not just an entry
                                            // of PROPERTIES.
                                            String prop = StringArgumentType.getString(context, "property");
                                            BetterGeysersConfig config = BetterGeysersConfig.INSTANCE;

                                            // The prompt type follows the Java type of the config
                                            // field: boolean fields get true and false buttons,
                                            // while int and float fields get a pre-filled "set"
                                            // command for typing a value.
                                            switch (prop) {
                                                case "maxWaterSources" ->
                                                        sendIntPrompt(context.getSource()::sendSystemMessage, prop, "Max Water Sources", config.maxWaterSources);
                                                case "geyserHeightPerWaterSource" ->
                                                        sendIntPrompt(context.getSource()::sendSystemMessage, prop, "Height Per Water Source", config.geyserHeightPerWaterSource);
                                                case "constantTravelTime" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Constant Travel Time", config.constantTravelTime);
                                                case "travelTimeTicks" ->
                                                        sendIntPrompt(context.getSource()::sendSystemMessage, prop, "Travel Time Ticks", config.travelTimeTicks);
                                                case "scaleSound" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Scale Sound", config.scaleSound);
                                                case "allowLavaGeyser" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Allow Lava Geyser", config.allowLavaGeyser);
                                                case "customLavaParticles" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Custom Lava Particles", config.customLavaParticles);
                                                case "requireMagmaBlock" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Require Magma Block", config.requireMagmaBlock);
                                                case "noxiousGasFumes" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Noxious Gas Fumes", config.noxiousGasFumes);
                                                case "disableNausea" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Disable Nausea", config.disableNausea);
                                                case "nauseaDuration" ->
                                                        sendIntPrompt(context.getSource()::sendSystemMessage, prop, "Nausea Duration", config.nauseaDuration);
                                                case "enableDamage" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Enable Damage", config.enableDamage);
                                                case "dynamicDamage" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Dynamic Damage Scaling", config.dynamicDamage);
                                                case "damagePerTick" ->
                                                        sendFloatPrompt(context.getSource()::sendSystemMessage, prop, "Damage Per Tick", config.damagePerTick);
                                                case "dynamicWidth" ->
                                                        sendBoolPrompt(context.getSource()::sendSystemMessage, prop, "Dynamic Width Scaling", config.dynamicWidth);
                                                case "widthScale" ->
                                                        sendFloatPrompt(context.getSource()::sendSystemMessage, prop, "Width Scale", config.widthScale);
                                                case "dormantMultiplier" ->
                                                        sendIntPrompt(context.getSource()::sendSystemMessage, prop, "Dormant Multiplier", config.dormantMultiplier);
                                                case "eruptingMultiplier" ->
                                                        sendIntPrompt(context.getSource()::sendSystemMessage, prop, "Erupting Multiplier", config.eruptingMultiplier);
                                                // Any word with no matching case lands here and is
                                                // reported as a failure to the caller only.
                                                default ->
                                                        context.getSource().sendFailure(Component.literal("Unknown property: " + prop));
                                            }
                                            // Returns 1 from every branch of the switch, including
                                            // the unknown-property failure above.
                                            return 1;
                                        })
                                ))
                        .then(Commands.literal("set")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.argument("property", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(PROPERTIES, builder))
                                        .then(Commands.argument("value", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    // Reads the property argument that has already been
                                                    // typed, so the value suggestions depend on which
                                                    // property was chosen earlier in the same command.
                                                    String prop = StringArgumentType.getString(ctx, "property");
                                                    if (BOOLEAN_PROPERTIES.contains(prop)) {
                                                        return SharedSuggestionProvider.suggest(List.of("true", "false"), builder);
                                                    }
                                                    // Non-boolean properties get an empty suggestion
                                                    // list, because no fixed set of numbers can be
                                                    // offered.
                                                    return builder.buildFuture();
                                                })
                                                .executes(context -> {
                                                    String prop = StringArgumentType.getString(context, "property");
                                                    String value = StringArgumentType.getString(context, "value");
                                                    BetterGeysersConfig config = BetterGeysersConfig.INSTANCE;

                                                    try {
                                                        // Each case parses the text with the parser for that
                                                        // field's type before assigning it; for example "set
                                                        // widthScale 1.5" stores 1.5f, while "set
                                                        // maxWaterSources abc" makes Integer.parseInt throw
                                                        // before any field is touched.
                                                        switch (prop) {
                                                            case "maxWaterSources" -> config.maxWaterSources = Integer.parseInt(value);
                                                            case "geyserHeightPerWaterSource" -> config.geyserHeightPerWaterSource = Integer.parseInt(value);
                                                            case "travelTimeTicks" -> config.travelTimeTicks = Integer.parseInt(value);
                                                            case "dormantMultiplier" -> config.dormantMultiplier = Integer.parseInt(value);
                                                            case "eruptingMultiplier" -> config.eruptingMultiplier = Integer.parseInt(value);
                                                            case "nauseaDuration" -> config.nauseaDuration = Integer.parseInt(value);
                                                            case "damagePerTick" -> config.damagePerTick = Float.parseFloat(value);
                                                            case "widthScale" -> config.widthScale = Float.parseFloat(value);
                                                            case "constantTravelTime" -> config.constantTravelTime = validateBool(value);
                                                            case "scaleSound" -> config.scaleSound = validateBool(value);
                                                            case "allowLavaGeyser" -> config.allowLavaGeyser = validateBool(value);
                                                            case "customLavaParticles" -> config.customLavaParticles = validateBool(value);
                                                            case "requireMagmaBlock" -> config.requireMagmaBlock = validateBool(value);
                                                            case "noxiousGasFumes" -> config.noxiousGasFumes = validateBool(value);
                                                            case "disableNausea" -> config.disableNausea = validateBool(value);
                                                            case "enableDamage" -> config.enableDamage = validateBool(value);
                                                            case "dynamicDamage" -> config.dynamicDamage = validateBool(value);
                                                            case "dynamicWidth" -> config.dynamicWidth = validateBool(value);
                                                            // Unknown names return 0 here, before save() runs,
                                                            // so nothing is written to storage.
                                                            default -> {
                                                                context.getSource().sendFailure(Component.literal("§cUnknown property: " + prop));
                                                                return 0;
                                                            }
                                                        }
                                                        // Reached only after a case has parsed and assigned
                                                        // its value, so a value that fails to parse never
                                                        // reaches save().
                                                        config.save();
                                                        // The true flag also broadcasts this message to
                                                        // operators; it echoes the raw input, so "set
                                                        // scaleSound TRUE" is accepted by validateBool and
                                                        // reported as "TRUE".
                                                        context.getSource().sendSuccess(() -> Component.literal("§aSuccessfully updated " + prop + " to " + value), true);
                                                        return 1;
                                                    } catch (NumberFormatException e) {
                                                        context.getSource().sendFailure(Component.literal("§cInvalid number: " + value + ". Please enter a valid numerical value."));
                                                    } catch (IllegalArgumentException e) {
                                                        context.getSource().sendFailure(Component.literal("§cInvalid boolean: " + value + ". Use 'true' or 'false'."));
                                                    }
                                                    // Both catch blocks fall through to this line, so a
                                                    // value that fails to parse yields a result of 0.
                                                    return 0;
                                                }))))));
    }

    /**
     * Matches ignoring case, so "True" and "FALSE" are accepted; any other text throws with no
     * message, and the "set" handler turns that into the invalid-boolean reply.
     */
    private boolean validateBool(String value) {
        if (value.equalsIgnoreCase("true")) return true;
        if (value.equalsIgnoreCase("false")) return false;
        throw new IllegalArgumentException();
    }

    /**
     * Builds one yellow label with a white value; clicking it runs "/bettergeysers edit
     * <property>" at once, and hovering shows which setting it opens.
     */
    private void sendListLine(java.util.function.Consumer<Component> sender, String property, String label, String value) {
        MutableComponent c = Component.literal("§e- " + label + ": §f" + value);
        c.withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand("/bettergeysers edit " + property))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("§bClick to open edit menu for " + label))));
        sender.accept(c);
    }

    /**
     * Sends four messages in order: the title, the description from BetterGeysersConfig, the
     * current and default values, and a row with two buttons. The buttons use the three-argument
     * createButton, so they run the full "set" command immediately with a click.
     */
    private void sendBoolPrompt(java.util.function.Consumer<Component> sender, String property, String label, boolean current) {
        sender.accept(Component.literal("§6BetterGeysers: §e" + label));
        sender.accept(Component.literal("§7" + BetterGeysersConfig.getDescription(property)));
        // The current value is shown as coloured True or False text, while the default is shown as
        // whatever text getDefaultValue returns for the property.
        sender.accept(Component.literal("§fCurrent: " + (current ? "§aTrue" : "§cFalse") + " §8| §7Default: " + BetterGeysersConfig.getDefaultValue(property)));

        MutableComponent buttons = Component.literal("§fAction: ");
        buttons.append(createButton("§a§n[TRUE]§r", "/bettergeysers set " + property + " true", "Set to True"));
        buttons.append(Component.literal("  "));
        buttons.append(createButton("§c§n[FALSE]§r", "/bettergeysers set " + property + " false", "Set to False"));
        sender.accept(buttons);
    }

    /**
     * Same layout as the boolean prompt, but numbers cannot be picked with a button. It uses
     * SUGGEST_COMMAND to place "/bettergeysers set <property> " in the chat box, where the user
     * types the number. The trailing space lets the typed value follow as the value argument.
     */
    private void sendIntPrompt(java.util.function.Consumer<Component> sender, String property, String label, int current) {
        sender.accept(Component.literal("§6BetterGeysers: §e" + label));
        sender.accept(Component.literal("§7" + BetterGeysersConfig.getDescription(property)));
        sender.accept(Component.literal("§fCurrent: §e" + current + " §8| §7Default: " + BetterGeysersConfig.getDefaultValue(property)));

        MutableComponent editButton = Component.literal("§fAction: ");
        editButton.append(createButton("§b§n[CLICK TO ENTER NEW VALUE]§r", "/bettergeysers set " + property + " ", "Pre-fill set command", ClickEvent.Action.SUGGEST_COMMAND));
        sender.accept(editButton);
    }

    /**
     * Matches the int prompt except that the current value is a float, which prints through string
     * concatenation with a decimal point, such as 1.0 or 1.5.
     */
    private void sendFloatPrompt(java.util.function.Consumer<Component> sender, String property, String label, float current) {
        sender.accept(Component.literal("§6BetterGeysers: §e" + label));
        sender.accept(Component.literal("§7" + BetterGeysersConfig.getDescription(property)));
        sender.accept(Component.literal("§fCurrent: §e" + current + " §8| §7Default: " + BetterGeysersConfig.getDefaultValue(property)));

        MutableComponent editButton = Component.literal("§fAction: ");
        editButton.append(createButton("§b§n[CLICK TO ENTER NEW VALUE]§r", "/bettergeysers set " + property + " ", "Pre-fill set command", ClickEvent.Action.SUGGEST_COMMAND));
        sender.accept(editButton);
    }

    /**
     * Maps the requested action to the matching ClickEvent record: RUN_COMMAND executes the
     * command on click, and SUGGEST_COMMAND only fills the chat input.
     */
    private MutableComponent createButton(String text, String command, String hover, ClickEvent.Action action) {
        ClickEvent clickEvent = switch (action) {
            case RUN_COMMAND -> new ClickEvent.RunCommand(command);
            case SUGGEST_COMMAND -> new ClickEvent.SuggestCommand(command);
            default -> null;
        };
        // The hover text appears when the pointer rests on the button and is shown without colour
        // codes unless the caller includes them.
        return Component.literal(text).withStyle(s -> s.withClickEvent(clickEvent)
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(hover))));
    }

    /**
     * Convenience overload used by the boolean buttons, defaulting to RUN_COMMAND so a click
     * applies the value without further typing.
     */
    private MutableComponent createButton(String text, String command, String hover) {
        return createButton(text, command, hover, ClickEvent.Action.RUN_COMMAND);
    }
}
