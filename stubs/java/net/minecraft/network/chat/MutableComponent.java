// Stand-in for Minecraft's MutableComponent (not the real game): text with a style and appended
// parts, changed in place. toString() renders it as a console line: formatting codes dropped, and
// each clickable part followed by its click action.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder line = new StringBuilder(text.replaceAll("§.", ""));
        ClickEvent click = style.clickEvent();
        if (click != null) {
            line.append(" <").append(click.action().name().toLowerCase(Locale.ROOT)).append(' ').append(click.command()).append('>');
        }
        siblings.forEach(line::append);
        return line.toString();
    }
}
